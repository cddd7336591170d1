/*
 * Searches t_destinationinfo for the text in DestinationActivity's search field and shows the
 * matches. On the worker thread, queryDestinations picks a base query from activity.flag, then
 * adds a name prefix filter or, on the first run, an ordering. It turns each row into a map marked
 * with the activity's selection state. On the UI thread, showResults replaces the contents of
 * destList with these rows and refreshes the list.
 */
package com.melvavan.team.controller.more;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvavan.team.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SearchDestinationTask extends AsyncTask<Void, Void, List> {

    final DestinationActivity activity;
    Pattern chinesePattern;

    SearchDestinationTask(DestinationActivity destinationActivity) {
        super();
        // Matches a keyword made only of characters from 一 to 龥, the common CJK ideograph range.
        // Such keywords are matched against DestName, and all others against destEnglishShort.
        chinesePattern = Pattern.compile("^[一-龥]+$");
        activity = destinationActivity;
    }

    protected List queryDestinations(Void[] v) {
        List<HashMap> results = new ArrayList<HashMap>();
        DatabaseHelper db = DatabaseHelper.getInstance(activity
                .getApplicationContext());
        // Single quotes are removed because the keyword is placed inside quoted SQL literals.
        String searchKeyword = activity.searchText
                .getText().toString().replace("'", "").trim();
        // An empty keyword queries nothing and returns an empty list, unless noInitialSearch is
        // set, which lists all rows without a filter.
        if (!"".equals(searchKeyword) || activity.noInitialSearch) {
            Matcher matcher = chinesePattern
                    .matcher(searchKeyword);
            String sql;
            // 如果只是城市
            if ("cityOnly".equals(activity.flag)) {
                sql = (new StringBuilder(
                        "Select distinct a.[DestName], a.[DestFullName], a.[DestCode], a.[DestCenterLng], a.[DestCenterLat] from t_destinationinfo a "))
                        .append(", t_destinationinfo b where ((a.[parentdestcode] = b.[DestCode] and b.parentdestcode = '1208') or (a.[DestName] = '香港' and b.[DestName] = '香港') or (a.[DestName] = '澳门' and b.[DestName] = '澳门'))")
                        .toString();
                // 如果只是省
            } else if ("provinceOnly".equals(activity.flag))
                sql = (new StringBuilder(
                        "Select distinct a.[DestName], a.[DestFullName], a.[DestCode], a.[DestCenterLng], a.[DestCenterLat] from t_destinationinfo a "))
                        .append(" where (a.[parentdestcode] = '1208') ")
                        .toString();

            else
                sql = (new StringBuilder(
                        "Select distinct a.[DestName], a.[DestFullName], a.[DestCode], a.[DestCenterLng], a.[DestCenterLat] from t_destinationinfo a "))
                        .append(", "
                                + "t_destinationinfo b "
                                + "where ("
                                + "(a.[parentdestcode] = '1208' and b.[DestCode] = a.[DestCode]) "
                                + "or "
                                + "(b.[ParentDestCode] = '1208' and a.[ParentDestCode] = b.[DestCode] and a.[DestKind] != '8')"
                                + ") ").toString();
            // 搜索 范围

            if (activity.noInitialSearch) {
                // Cleared here so that only one search runs unfiltered; that search orders by
                // DestFlag and adds no keyword filter.
                activity.noInitialSearch = false;
                sql = (new StringBuilder(String.valueOf(sql))).append(" ORDER BY ").append(" a.[DestFlag] DESC  ").toString();
            } else if (matcher.matches())
                sql = (new StringBuilder(String.valueOf(sql))).append(" and a.[DestName] like '").append(searchKeyword).append("%'").toString();
            else
                sql = (new StringBuilder(String.valueOf(sql))).append(" and a.[destEnglishShort] like '").append(searchKeyword).append("%'").toString();
            Cursor cursor = db.query(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap record = new HashMap();
                    record.put("DestName", cursor.getString(cursor
                            .getColumnIndex("DestName")));
                    record.put("DestFullName", cursor.getString(cursor
                            .getColumnIndex("DestFullName")));
                    record.put("DestCode", cursor.getString(cursor
                            .getColumnIndex("DestCode")));
                    record.put("DestCenterLng", cursor.getString(cursor
                            .getColumnIndex("DestCenterLng")));
                    record.put("DestCenterLat", cursor.getString(cursor
                            .getColumnIndex("DestCenterLat")));
                    // Stores whatever isSelectedInList reports for this row under "select".
                    record.put("select", activity.isSelectedInList(record));
                    results.add(record);
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return results;
    }

    /**
     * Runs on the UI thread. selectedIndex resets to -1 because row positions change. The toast
     * shows only when ignoreTextChange is set and no rows came back.
     */
    protected void showResults(List results) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // The list object is cleared and refilled in place rather than replaced, so anything
        // holding that object sees the new rows.
        activity.destList.clear();
        activity.destList.addAll(results);
        activity.selectedIndex = -1;
        activity.refreshSelectionView();
        activity.adapter.notifyDataSetChanged();
        if (activity.ignoreTextChange && activity.destList.size() == 0)
            Toast.makeText(
                    activity.getApplicationContext(),
                    String.format("没有找到与%s相关的数据。", new Object[] { activity.searchText.getText().toString().trim().replace("'", "") }),
                    0).show();
    }

    @Override
    protected List doInBackground(Void[] params) {
        return queryDestinations(params);
    }

    @Override
    protected void onPostExecute(List results) {
        showResults(results);
    }
}
