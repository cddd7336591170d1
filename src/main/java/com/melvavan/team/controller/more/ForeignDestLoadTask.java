package com.melvavan.team.controller.more;

import android.database.Cursor;
import android.os.AsyncTask;

import com.melvavan.team.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads foreign destinations and their cities in doInBackground. It hands the list to the activity
 * in onPostExecute, on the main thread.
 */
class ForeignDestLoadTask extends AsyncTask {
    final DestForeignActivity activity;

    ForeignDestLoadTask(DestForeignActivity destforeignactivity) {
        super();
        activity = destforeignactivity;
    }

    /**
     * Runs one query per destination, so cost grows with the list. Every entry gets a "city" list,
     * which may be empty. It gets "DestNum" only when its cursor is non-null.
     */
    private void loadCities(ArrayList arraylist) {
        int i = 0;
        for (; i < arraylist.size(); i++) {
            String s = ((HashMap) arraylist.get(i)).get("DestCode").toString();
            Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext())
                    .query((new StringBuilder()).append("Select distinct a.[DestName], a.[DestCode] from t_destinationinfo a  Where a.[parentdestcode] = '")
                            .append(s).append("' ").toString(), null);
            ArrayList arraylist1 = new ArrayList();
            if (cursor != null) {
                HashMap hashmap = null;
                while (cursor.moveToNext()) {
                    hashmap = new HashMap();
                    hashmap.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
                    hashmap.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
                    arraylist1.add(hashmap);
                }
                // hashmap stays null only when the query returned no rows, giving "0". Otherwise
                // the count is the number of rows read, e.g. "3".
                if (hashmap == null)
                    ((HashMap) arraylist.get(i)).put("DestNum", "0");
                else
                    ((HashMap) arraylist.get(i)).put("DestNum", (new StringBuilder()).append("").append(arraylist1.size())
                            .toString());
                if (!cursor.isClosed())
                    cursor.close();
            }
            ((HashMap) arraylist.get(i)).put("city", arraylist1);
        }
    }

    protected ArrayList loadDestinations(Void avoid[]) {
        ArrayList arraylist = new ArrayList();
        // Excludes the parent code that DestinationSelectFragment.loadDestList selects, and keeps
        // only DestKind '3'. Rows come sorted by English name.
        Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext())
                .query("Select distinct DestName, DestCode, DestEnglishName from t_destinationinfo  Where (parentdestcode != '1208' and DestKind = '3') ORDER BY DestEnglishName",
                        null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap hashmap = new HashMap();
                hashmap.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
                hashmap.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
                hashmap.put("DestEnglishName", cursor.getString(cursor.getColumnIndex("DestEnglishName")));
                hashmap.put("flag", "dest");
                // In name-match mode every loaded destination goes to addSelectedCity. This still
                // runs on the background thread.
                if (activity.nameMatchMode)
                    activity.addSelectedCity(hashmap.get("DestCode").toString(), hashmap.get("DestName").toString());
                arraylist.add(hashmap);
            }

            if (!cursor.isClosed())
                cursor.close();
        }
        loadCities(arraylist);
        return arraylist;
    }

    protected void applyResult(ArrayList arraylist) {
        // The progress is dismissed first. The letter index is built after insertSortedItems has
        // placed the rows.
        activity.dismissProgress(false);
        activity.insertSortedItems(arraylist);
        activity.buildLetterIndex();
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadDestinations((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((ArrayList) result);
    }
}
