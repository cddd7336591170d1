/*
 * Shows destinations grouped under alphabetical letter headers, with a side letter index, and
 * returns the user's choice to the hosting activity. A background task reads destinations from the
 * local database into destList. bindCities then moves each destination that has an entry in
 * cityData into provinceList under its letter header, and buildLetterIndex records where each
 * header sits so the index can jump to it. Tapping a destination opens StorageDestCityActivity
 * with its cities and the current selection. The selection that comes back is turned into
 * comma-joined names and codes and set as the activity result. Destinations with no cityData entry
 * when loading finishes are never shown.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.adapter.DestSelectAdapter;
import com.melvavan.team.adapter.LetterIndexAdapter;
import com.melvavan.team.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DestinationSelectFragment extends Fragment implements
        android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    /**
     * Maps a destination code to a map whose "city" entry is the list of that destination's
     * cities; it is filled only through setCityData.
     */
    private HashMap cityData;
    /**
     * Position in provinceList of the destination opened last, or -1 until one is opened; the
     * single-select result reads it.
     */
    private int selectedProvince;
    private final int requestCode = 1;
    private DestSelectAdapter destAdapter;
    /**
     * Entries carry "DestCode" and "DestName"; an entry counts as chosen only when selectedMap
     * maps its code to the exact string "true".
     */
    private ArrayList selectedData;
    private HashMap selectedMap;
    private ListView menuListView;
    private LetterIndexAdapter letterAdapter;
    private boolean multiSelect;
    /**
     * Rows shown by destAdapter: letter headers (flag "letter"), each followed by the destinations
     * of that letter (flag "dest").
     */
    private ArrayList provinceList;
    private ArrayList destList;
    /**
     * Index rows holding "title" and "idx", where idx is the header's position in provinceList.
     */
    private ArrayList letterList;
    private View rootView;
    private String placeholder;
    private ListView destListView;

    /**
     * Joins the names of the chosen entries in selectedData order, with the separator only between
     * them. E.g. chosen Paris and Rome give "Paris,Rome", and nothing chosen gives an empty
     * string.
     */
    private String joinNames(String separator) {
        String result = "";
        for (int i = 0; i < selectedData.size(); i++) {
            String code = (String) ((HashMap) selectedData.get(i)).get("DestCode");
            if (selectedMap.containsKey(code) && "true".equals(selectedMap.get(code))) {
                if (!result.isEmpty()) {
                    result = (new StringBuilder(result)).append(separator).toString();
                }
                result = (new StringBuilder(result)).append((String) ((HashMap) selectedData.get(i)).get("DestName")).toString();
            }
        }

        return result;
    }

    private void scrollToLetter(int position) {
        // idx was stored as a string by buildLetterIndex and is the header's row, so the main list
        // jumps to that header.
        int i = Integer.parseInt((String) ((HashMap) letterList.get(position)).get("idx"));
        destListView.setSelection(i);
    }

    // Inserts the destination after the entries of its initial letter, adding a letter header if none exists yet.
    private void placeCityUnderLetter(int index, HashMap cityMap) {
        HashMap destItem = (HashMap) destList.get(index);
        // Only the first character of the English name, uppercased, picks the group; an empty name
        // throws here.
        String letter = destItem.get("DestEnglishName").toString().toUpperCase().substring(0, 1);
        ArrayList cityList = (ArrayList) cityMap.get("city");
        destItem.put("city", cityList);
        // DestNum holds the city count as a string, e.g. "4" for four cities.
        destItem.put("DestNum", (new StringBuilder("")).append(cityList.size()).toString());
        if (provinceList.size() == 0) {
            insertWithLetterHeader(0, destItem);
            return;
        } else {
            // Headers are compared as strings. The first header greater than the letter marks
            // where a new group goes, and if no header is greater the new group is appended. E.g.
            // headers [A, D] and letter C put the group before D.
            int insertPos = provinceList.size();
            int idx = 0;
            boolean found = false;
            while (idx < provinceList.size()) {
                if (((HashMap) provinceList.get(idx)).get("flag").toString().equals("letter")) {
                    String existingLetter = ((HashMap) provinceList.get(idx)).get("DestEnglishName").toString();
                    if (existingLetter.compareTo(letter) == 0) {
                        found = true;
                        break;
                    } else if (existingLetter.compareTo(letter) > 0) {
                        insertPos = idx;
                        break;
                    }
                }
                idx++;
            }
            // The scan stops at the next header, so the entry goes after the group's entries.
            // E.g. [B, Berlin, C] plus Bonn gives [B, Berlin, Bonn, C].
            if (found) {
                int insertIdx = provinceList.size();
                idx++;
                while (idx < provinceList.size()) {
                    if (((HashMap) provinceList.get(idx)).get("flag").toString().equals("letter")) {
                        insertIdx = idx;
                        break;
                    }
                    idx++;
                }
                insertItem(insertIdx, destItem);
            } else {
                insertWithLetterHeader(insertPos, destItem);
            }
        }
    }

    /**
     * Sets a result only when confirmed, then finishes the host activity with a slide animation.
     * In single-select mode, an empty selection or no opened destination shows a toast and returns
     * without finishing.
     */
    private void finishWithResult(boolean confirmed) {
        if (confirmed) {
            if (multiSelect) {
                Intent intent = new Intent();
                intent.putExtra("DestName", joinNames(","));
                intent.putExtra("DestCode", joinCodes());
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                String codes = joinCodes();
                if (selectedProvince == -1 || codes.isEmpty()) {
                    Toast.makeText(getActivity(), "\u5730\u5740\u4E0D\u80FD\u4E3A\u7A7A!", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("DestName", joinNames(","));
                data.putExtra("DestCode", codes);
                // The province fields come from the row opened last, so selectedProvince must
                // still point at that row in provinceList.
                data.putExtra("ProvinceName", ((HashMap) provinceList.get(selectedProvince)).get("DestName").toString());
                data.putExtra("ProvinceCode", ((HashMap) provinceList.get(selectedProvince)).get("DestCode").toString());
                getActivity().setResult(Activity.RESULT_OK, data);
            }
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void onProvinceClicked(int position) {
        // Header rows have flag "letter" and are ignored, so only destination rows open a city
        // list.
        if ("dest".equals(((HashMap) provinceList.get(position)).get("flag"))) {
            openCityActivity(position);
        }
    }

    /**
     * Inserts at the position, or appends when the position is at or past the end, so callers may
     * pass provinceList.size().
     */
    private void insertItem(int position, HashMap item) {
        if (position < provinceList.size()) {
            provinceList.add(position, item);
        } else {
            provinceList.add(item);
        }

    }


    private void initViews() {
        destListView = (ListView) rootView.findViewById(R.id.listView1);
        menuListView = (ListView) rootView.findViewById(R.id.listViewMenu);
        destAdapter = new DestSelectAdapter(getActivity(), provinceList, selectedData, selectedMap, multiSelect);
        destListView.setAdapter(destAdapter);
        letterAdapter = new LetterIndexAdapter(getActivity(), letterList);
        menuListView.setDividerHeight(0);
        menuListView.setAdapter(letterAdapter);
        menuListView.setOnItemClickListener(this);
        // Both lists share this fragment as click listener, and onItemClick tells them apart by
        // view id.
        destListView.setOnItemClickListener(this);
    }

    /**
     * The city list and the whole current selection are passed as extras, and the reply comes back
     * to onActivityResult under requestCode.
     */
    private void openCityActivity(int position) {
        selectedProvince = position;
        Intent intent = new Intent(getActivity(), StorageDestCityActivity.class);
        ArrayList cityData = (ArrayList) ((HashMap) provinceList.get(position)).get("city");
        String province = (String) ((HashMap) provinceList.get(position)).get("DestName");
        intent.putExtra("data", cityData);
        intent.putExtra("province", province);
        intent.putExtra("selectMap", selectedMap);
        intent.putExtra("selectData", selectedData);
        intent.putExtra("selectMul", multiSelect);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * The header uses the item's first letter, an empty code and a count of "0". The item goes
     * directly after the header, either at the given position or at the end.
     */
    private void insertWithLetterHeader(int position, HashMap item) {
        String letter = item.get("DestEnglishName").toString().toUpperCase().substring(0, 1);
        HashMap header = new HashMap();
        header.put("DestName", letter);
        header.put("DestEnglishName", letter);
        header.put("DestCode", "");
        header.put("DestNum", "0");
        header.put("flag", "letter");
        if (position < provinceList.size()) {
            provinceList.add(position, header);
            provinceList.add(position + 1, item);
        } else {
            provinceList.add(header);
            provinceList.add(item);
        }
    }

    private void loadData() {
        new DestinationLoadTask(this).execute(new Void[0]);
    }

    /**
     * Runs on the task's background thread and only fills destList; each row starts with flag
     * "dest" and count "0". A null cursor leaves the list unchanged.
     */
    final void loadDestList() {
        Cursor cursor = DatabaseHelper.getInstance(getActivity())
                .query("Select distinct a.[DestName], a.[DestEnglishName], a.[DestCode] from t_destinationinfo a Where a.[parentdestcode] = '1208'",
                        null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap map = new HashMap();
                map.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
                map.put("DestEnglishName", cursor.getString(cursor.getColumnIndex("DestEnglishName")));
                map.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
                map.put("flag", "dest");
                map.put("DestNum", "0");
                destList.add(map);
            }
            if (!cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Walks destList in query order. Each destination whose code is non-empty and has a cityData
     * entry is placed into the display list; the others are left out.
     */
    final void bindCities() {
        for (int i = 0; i < destList.size(); i++) {
            String code = ((HashMap) destList.get(i)).get("DestCode").toString();
            if (!code.isEmpty() && cityData.containsKey(code)) {
                placeCityUnderLetter(i, (HashMap) cityData.get(code));
            }
        }
        destAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after all inserts, because each idx is a position in provinceList and any later
     * insert would shift it. E.g. headers at rows 0 and 3 give idx "0" and "3".
     */
    final void buildLetterIndex() {
        for (int i = 0; i < provinceList.size(); i++) {
            if ("letter".equals(((HashMap) provinceList.get(i)).get("flag").toString())) {
                HashMap item = new HashMap();
                item.put("title", ((HashMap) provinceList.get(i)).get("DestName").toString());
                item.put("idx", (new StringBuilder("")).append(i).toString());
                letterList.add(item);
            }
        }
        letterAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same walk as joinNames with a comma separator, so codes and names line up entry for
     * entry.
     */
    private String joinCodes() {
        String codes = "";
        for (int i = 0; i < selectedData.size(); i++) {
            String code = (String) ((HashMap) selectedData.get(i)).get("DestCode");
            if (selectedMap.containsKey(code) && "true".equals(selectedMap.get(code))) {
                if (!codes.isEmpty()) {
                    codes = (new StringBuilder(codes)).append(",").toString();
                }
                codes = (new StringBuilder(codes)).append((String) ((HashMap) selectedData.get(i)).get("DestCode")).toString();
            }
        }

        return codes;
    }

    /**
     * Starts with no opened destination (-1) and empty collections, so both joins return empty
     * strings before anything is chosen.
     */
    public DestinationSelectFragment() {
        placeholder = "";
        selectedProvince = -1;
        cityData = new HashMap();
        selectedData = new ArrayList();
        selectedMap = new HashMap();
        provinceList = new ArrayList();
        destList = new ArrayList();
        letterList = new ArrayList();
    }

    public ArrayList getSelectedData() {
        return selectedData;
    }

    /**
     * Replaces the city map by reference. Passing refresh as true uses destAdapter, so the views
     * must already be created.
     */
    public void setCityData(HashMap data, boolean refresh) {
        cityData = data;
        if (refresh) destAdapter.notifyDataSetChanged();
    }

    public HashMap getSelectedMap() {
        return selectedMap;
    }

    @Override
    public void onActivityResult(int request, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, goes to the superclass and leaves the
        // selection unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == request) {
                // Multi-select keeps this screen open for more choices, while single-select
                // finishes at once with the returned selection.
                if (multiSelect) {
                    selectedMap = (HashMap) data.getSerializableExtra("selectMap");
                    selectedData = (ArrayList) data.getSerializableExtra("selectData");
                } else {
                    selectedMap = (HashMap) data.getSerializableExtra("selectMap");
                    selectedData = (ArrayList) data.getSerializableExtra("selectData");
                    finishWithResult(true);
                }
            }
            return;
        } else {
            super.onActivityResult(request, resultCode, data);
            return;
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.more_destination_chn, container, false);
        initViews();
        loadData();
        return rootView;
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap in the letter index scrolls the main list, and a tap in the main list opens a
        // destination.
        switch (parent.getId()) {
        case R.id.listViewMenu:
            scrollToLetter(position);
            return;

        case R.id.listView1:
            onProvinceClicked(position);
            return;
        }
    }

}
