/*
 * Builds a two-level destination list for DestinationMulActivity off the UI thread. queryProvinces
 * reads every row whose parent code is '1208', then loadCityLists fills each row's "city" list
 * from its child rows, and doInBackground returns the filled list. On the UI thread showProvinces
 * then dismisses the activity's progress indicator, adds the rows and builds its index, in that
 * order.
 */
package com.melvavan.team.controller.more;

import android.database.Cursor;
import android.os.AsyncTask;

import com.melvavan.team.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加载所有目的地
 */
class LoadDestinationsTask extends AsyncTask {

    final DestinationMulActivity activity;

    LoadDestinationsTask(DestinationMulActivity destinationMulActivity) {
        super();
        activity = destinationMulActivity;
    }

    /**
     * Runs one query per top-level row, using its DestCode as the parent code, and stores the
     * children under "city". A row with no children gets itself as its only city, so each list is
     * non-empty unless the cursor is null, which leaves an empty list.
     */
    private void loadCityLists(ArrayList provinces) {
        // step 2:根据省地区代码，从国内表中取得每个省下面的城市
        for (int i = 0; i < provinces.size(); i++) {
            String provinceCode = ((HashMap) provinces.get(i)).get("DestCode").toString();
            String sql = "Select distinct a.[DestName], a.[DestCode] from t_destinationinfo a " +
                    " Where a.[parentdestcode] = '" + provinceCode + "' ";
            DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
            Cursor cursor = db.query(sql, null);
            ArrayList listCity = new ArrayList();
            if (cursor != null) {
                HashMap city = null;
                while (cursor.moveToNext()) {
                    city = new HashMap();
                    city.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
                    city.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
                    listCity.add(city);
                }
                // city is still null only when the loop ran zero times. Example: a row with no
                // children yields a city list holding just its own name and code.
                if (city == null) {
                    city = new HashMap();
                    city.put("DestName", ((HashMap) provinces.get(i)).get("DestName").toString());
                    city.put("DestCode", ((HashMap) provinces.get(i)).get("DestCode").toString());
                    listCity.add(city);
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            ((HashMap) provinces.get(i)).put("city", listCity);
        }
    }

    /**
     * Takes rows whose parent code is '1208', each flagged "dest". There is no ORDER BY, so rows
     * come in whatever order the database returns. addPreselected runs per row on the worker
     * thread when useNameMatching is set.
     */
    protected ArrayList queryProvinces(Void params[]) {
        ArrayList<HashMap> mapDataList = new ArrayList<HashMap>();
        // step 1：从国内表中取得所有省名、代码
        String sql = "Select distinct a.[DestName], a.[DestCode], a.[DestEnglishName] from t_destinationinfo a " +
                " Where a.[parentdestcode] = '1208' ";
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        Cursor cursor = db.query(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap map = new HashMap();
                map.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
                map.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
                map.put("DestEnglishName", cursor.getString(cursor.getColumnIndex("DestEnglishName")));
                map.put("flag", "dest");
                if (activity.useNameMatching)
                    activity.addPreselected(map.get("DestCode").toString(), map.get("DestName").toString());
                mapDataList.add(map);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        // step 2:根据省地区代码，从国内表中取得每个省下面的城市
        loadCityLists(mapDataList);
        return mapDataList;
    }

    /**
     * Runs on the UI thread; buildIndex is called only after the rows are added.
     */
    protected void showProvinces(ArrayList provinces) {
    	activity.dismissProgress(false);
        activity.addProvinces(provinces);
        activity.buildIndex();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The execute arguments are ignored; queryProvinces never reads its parameter.
        return queryProvinces(null);
    }

    @Override
    protected void onPostExecute(Object result) {
        showProvinces((ArrayList) result);
    }
}
