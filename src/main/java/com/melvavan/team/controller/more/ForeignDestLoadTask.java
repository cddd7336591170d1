/*
 * Loads destinations and their cities from the local database on a background thread, with
 * destinations sorted by English name, then hands the list to DestForeignActivity on the main
 * thread. loadDestinations reads the destinations first and then calls loadCities. loadCities runs
 * one query per destination and stores that destination's cities and their count in its map. When
 * the activity's nameMatchMode is set, each destination is also passed to addSelectedCity as it is
 * read, on the background thread.
 */
package com.melvavan.team.controller.more;

import android.database.Cursor;
import android.os.AsyncTask;

import com.melvavan.team.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

class ForeignDestLoadTask extends AsyncTask {
    final DestForeignActivity activity;

    ForeignDestLoadTask(DestForeignActivity destForeignActivity) {
        super();
        activity = destForeignActivity;
    }

    /**
     * Every map gets a "city" list, even when its query returns no rows or no cursor. DestNum is
     * set only when a cursor comes back.
     */
    private void loadCities(ArrayList dests) {
        int i = 0;
        for (; i < dests.size(); i++) {
            String s = ((HashMap) dests.get(i)).get("DestCode").toString();
            Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext())
                    .query((new StringBuilder()).append("Select distinct a.[DestName], a.[DestCode] from t_destinationinfo a  Where a.[parentdestcode] = '")
                            .append(s).append("' ").toString(), null);
            ArrayList cities = new ArrayList();
            if (cursor != null) {
                HashMap city = null;
                while (cursor.moveToNext()) {
                    city = new HashMap();
                    city.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
                    city.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
                    cities.add(city);
                }
                // city stays null only when the query returned no rows, giving "0". Otherwise
                // the count is the number of rows read, e.g. "3".
                if (city == null)
                    ((HashMap) dests.get(i)).put("DestNum", "0");
                else
                    ((HashMap) dests.get(i)).put("DestNum", (new StringBuilder()).append("").append(cities.size())
                            .toString());
                if (!cursor.isClosed())
                    cursor.close();
            }
            ((HashMap) dests.get(i)).put("city", cities);
        }
    }

    protected ArrayList loadDestinations(Void params[]) {
        ArrayList dests = new ArrayList();
        Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext())
                .query("Select distinct DestName, DestCode, DestEnglishName from t_destinationinfo  Where (parentdestcode != '1208' and DestKind = '3') ORDER BY DestEnglishName",
                        null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap dest = new HashMap();
                dest.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
                dest.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
                dest.put("DestEnglishName", cursor.getString(cursor.getColumnIndex("DestEnglishName")));
                dest.put("flag", "dest");
                if (activity.nameMatchMode)
                    activity.addSelectedCity(dest.get("DestCode").toString(), dest.get("DestName").toString());
                dests.add(dest);
            }

            if (!cursor.isClosed())
                cursor.close();
        }
        loadCities(dests);
        return dests;
    }

    /**
     * Runs on the main thread. It dismisses the progress display, inserts the items, and only then
     * builds the letter index.
     */
    protected void applyResult(ArrayList dests) {
        activity.dismissProgress(false);
        activity.insertSortedItems(dests);
        activity.buildLetterIndex();
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return loadDestinations((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((ArrayList) result);
    }
}
