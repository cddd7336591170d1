/*
 * Shows a letter-indexed list of destinations to pick from and returns the choice to the host
 * activity. onCreateView binds the two list views and starts DestinationLoadTask2, which reads
 * rows from t_destinationinfo into destinationList off the UI thread. Back on the UI thread,
 * attachCityData copies into provinceItems only the rows that have an entry in cityDataByCode,
 * adding a one-letter header row before each new initial, and buildLetterIndex records each
 * header's position for the side menu. Tapping a destination opens StorageDestCityActivity; its
 * result replaces the selection and, in single-select mode, ends the activity.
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

/**
 * 国内目的地选择，包括省(直辖)+市
 */
public class DestinationChnFragment extends Fragment implements
        android.widget.AdapterView.OnItemClickListener, android.view.View.OnClickListener {
    private LetterIndexAdapter menuAdapter;
    private ListView cityListView;
    private ListView letterMenuListView;
    /**
     * Keyed by DestCode; each value must hold an ArrayList under "city". It starts empty, so rows
     * attach only if setCityData runs before loading finishes.
     */
    private HashMap cityDataByCode;// 返回的城市分类
    /**
     * Maps DestCode to "true" for chosen entries; the join methods count only that exact string.
     */
    private HashMap selectedMap;// 返回的选择结果是否点击过
    /**
     * HashMaps with DestCode and DestName; their order sets the order of the joined names and
     * codes.
     */
    private ArrayList selectedData;// 返回的选择的数据
    private boolean multiSelect;
    private View rootView;
    /**
     * Rows for cityListView: dest rows plus one-letter header rows flagged "letter". Dest rows are
     * the same map objects held in destinationList.
     */
    private ArrayList provinceItems;// 省列表
    private ArrayList destinationList;// all dest including non-province
    /**
     * Each item holds a header's "title" and its provinceItems position as the string "idx".
     */
    private ArrayList letterIndexItems;// 索引列表
    private DestSelectAdapter destAdapter;
    private final int defaultIndex = 1;
    private String pendingText;// 目前未用
    private int provinceIndex;// 点击了第几个，如果为-1表示未点击

    public DestinationChnFragment() {
        pendingText = "";
        provinceIndex = -1;
        cityDataByCode = new HashMap();
        selectedData = new ArrayList();
        selectedMap = new HashMap();
        provinceItems = new ArrayList();
        destinationList = new ArrayList();
        letterIndexItems = new ArrayList();
    }

    /**
     * Appends the DestName of each selectedData entry whose code maps to "true", putting the
     * separator only between names. Example: X (code 1) and Y (code 2) with {1:"true", 2:"false"}
     * give "X"; both true give "X,Y"; none give "".
     */
    private String joinSelectedNames(String separator) {
        String selectedNames = "";
        for (int i = 0; i < selectedData.size(); i++) {
            String code = (String) ((HashMap) selectedData.get(i)).get("DestCode");
            if (selectedMap.containsKey(code) && "true".equals(selectedMap.get(code)))
                selectedNames = (new StringBuilder(String.valueOf(
                        !selectedNames.isEmpty() ? (new StringBuilder(String.valueOf(selectedNames))).append(separator).toString() : selectedNames)))
                        .append((String) ((HashMap) selectedData.get(i)).get("DestName")).toString();
        }

        return selectedNames;
    }

    private void scrollToLetter(int position) {
        // idx comes from buildLetterIndex, so it is right only while provinceItems has not changed
        // since the index was built.
        int target = Integer.parseInt((String) ((HashMap) letterIndexItems.get(position)).get("idx"));
        cityListView.setSelection(target);
    }

    /**
     * Uses the same filter and order as joinSelectedNames, so the n-th code matches the n-th name.
     */
    private String joinSelectedCodes() {
        String selectedCodes = "";
        for (int i = 0; i < selectedData.size(); i++) {
            String code = (String) ((HashMap) selectedData.get(i)).get("DestCode");
            if (selectedMap.containsKey(code) && "true".equals(selectedMap.get(code)))
                selectedCodes = (new StringBuilder(String.valueOf(
                        !selectedCodes.isEmpty() ? (new StringBuilder(String.valueOf(selectedCodes))).append(",").toString() : selectedCodes)))
                        .append((String) ((HashMap) selectedData.get(i)).get("DestCode")).toString();
        }

        return selectedCodes;
    }

    /**
     * Moves destinationList row insertPosition into provinceItems under the header for its
     * initial, keeping each group sorted by uppercased DestEnglishName. The row map itself gains
     * the entry's city list, and its size as DestNum. substring(0, 1) throws on an empty
     * DestEnglishName.
     */
    private void insertDestination(int insertPosition, HashMap destinationEntry) {
        HashMap destMap = (HashMap) destinationList.get(insertPosition);
        String destEnglishName = destMap.get("DestEnglishName").toString().toUpperCase();
        destEnglishName = destEnglishName.substring(0, 1);// A~Z
        boolean inserted = false;

        // add cities
        ArrayList cities = (ArrayList) destinationEntry.get("city");
        destMap.put("city", cities);
        destMap.put("DestNum", (new StringBuilder()).append(cities.size()).toString());
        if (provinceItems.size() == 0) {
            insertWithLetterHeader(0, destMap);
            return;
        }
        // Stays at the list size when every header sorts before this initial, so the new group
        // goes last.
        int targetIndex = provinceItems.size();
        // Only headers are compared, and each side is one uppercase letter. An equal header means
        // the group exists; the first larger one marks where a new group goes. Example: headers A
        // and C with initial B stop at C, and the B group takes C's place.
        for (int i = 0; i < provinceItems.size(); i++)
            if (((HashMap) provinceItems.get(i)).get("flag").toString().equals("letter")) {
                String letter = ((HashMap) provinceItems.get(i))
                        .get("DestEnglishName").toString();
                int comparisonResult = letter.compareTo(destEnglishName);
                if (comparisonResult == 0) {
                    inserted = true;
                    targetIndex = i;
                    break;
                }
                if (comparisonResult > 0) {
                    inserted = false;
                    targetIndex = i;
                    break;
                }
            }

        // The scan below also stops at the next header, because a single letter like "B" sorts
        // after any name starting with "A". Example: [A, ANHUI, B] with AOMEN stops at index 2,
        // the end of group A.
        if (inserted) {
            int insertIndex = provinceItems.size();
            // Finds the first row after the header whose uppercased DestEnglishName sorts after
            // this entry's. The entry goes there, or at the end when no row does.
            for (int j = targetIndex + 1; j < provinceItems.size(); j++)
                if (((HashMap) provinceItems.get(j)).get("DestEnglishName").toString().toUpperCase().compareTo(
                        destMap.get("DestEnglishName").toString().toUpperCase()) > 0) {
                    insertIndex = j;
                    break;
                }

            insertItem(insertIndex, destMap);
            return;
        } else {
            insertWithLetterHeader(targetIndex, destMap);
            return;
        }
    }

    /**
     * With refresh true a result is set first. Multi-select returns the joined names and codes.
     * Single-select also adds the name and code of provinceItems at provinceIndex; with no tapped
     * row or no selected code it shows a toast and returns without closing. With refresh false the
     * activity closes and no result is set.
     */
    private void finishSelection(boolean refresh) {
        if (refresh) {
            if (multiSelect) {
                Intent intent = new Intent();
                intent.putExtra("DestName", joinSelectedNames(","));
                intent.putExtra("DestCode", joinSelectedCodes());
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                String destCode = joinSelectedCodes();
                if (provinceIndex == -1 || destCode.isEmpty()) {
                    Toast.makeText(getActivity(), "地址不能为空!", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("DestName", joinSelectedNames(","));
                intent.putExtra("DestCode", destCode);
                intent.putExtra("ProvinceName",
                        ((HashMap) provinceItems.get(provinceIndex)).get(
                                "DestName").toString());
                intent.putExtra("ProvinceCode",
                        ((HashMap) provinceItems.get(provinceIndex)).get(
                                "DestCode").toString());
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * Runs on the load task's worker thread. Appends distinct DestKind '3' rows whose parent code
     * is not '1208', sorted by DestEnglishName. The list is not cleared first, and a null cursor
     * adds nothing.
     */
    final void queryDestinations() {
        String sql = "Select distinct DestName, DestCode, DestEnglishName from t_destinationinfo  Where (parentdestcode != '1208' and DestKind = '3') ORDER BY DestEnglishName";
        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
        Cursor cursor = db.query(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap provinceMap = new HashMap();
                provinceMap.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
                provinceMap.put("DestEnglishName", cursor.getString(cursor.getColumnIndex("DestEnglishName")));
                provinceMap.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
                provinceMap.put("flag", "dest");
                provinceMap.put("DestNum", "0");
                destinationList.add(provinceMap);
            }
            if (!cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Taps on header rows, which are flagged "letter", are ignored.
     */
    private void onProvinceClick(int position) {
        if ("dest".equals(((HashMap) provinceItems.get(position)).get("flag"))) {
            openCityActivity(position);
            return;
        } else {
            return;
        }
    }

    private void insertItem(int insertIndex, HashMap mapData2) {
        if (insertIndex < provinceItems.size())
            provinceItems.add(insertIndex, mapData2);
        else
            provinceItems.add(mapData2);
    }

    /**
     * Runs after inflation because it needs rootView. Both lists use this fragment as click
     * listener. The adapters receive the list objects themselves, which are filled in place later.
     */
    private void initViews() {
        cityListView = (ListView) rootView.findViewById(R.id.listView1);
        letterMenuListView = (ListView) rootView.findViewById(R.id.listViewMenu);
        destAdapter = new DestSelectAdapter(getActivity(), provinceItems, selectedData,
                selectedMap, multiSelect);
        cityListView.setAdapter(destAdapter);
        menuAdapter = new LetterIndexAdapter(getActivity(), letterIndexItems);
        letterMenuListView.setDividerHeight(0);
        letterMenuListView.setAdapter(menuAdapter);
        letterMenuListView.setOnItemClickListener(this);
        cityListView.setOnItemClickListener(this);
    }

    /**
     * Records the position first, since finishSelection reads the province from provinceItems at
     * that index. Request code 1 is the only one onActivityResult acts on.
     */
    private void openCityActivity(int position) {
        // 点击后取得城市列表
        provinceIndex = position;
        Intent intent = new Intent(getActivity(), StorageDestCityActivity.class);
        ArrayList cities = (ArrayList) ((HashMap) provinceItems.get(position)).get("city");
        String destName = (String) ((HashMap) provinceItems.get(position)).get("DestName");
        intent.putExtra("data", cities);
        intent.putExtra("province", destName);
        intent.putExtra("selectMap", selectedMap);
        intent.putExtra("selectData", selectedData);
        intent.putExtra("selectMul", multiSelect);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Puts a header built from the uppercased initial, with an empty DestCode, directly before the
     * entry. Example: "beijing" gives a header named "B".
     */
    private void insertWithLetterHeader(int insertIndex, HashMap mapData2) {
        String islandName = mapData2.get("DestEnglishName").toString();
        islandName = islandName.toUpperCase();
        islandName = islandName.substring(0, 1);// A~Z
        HashMap mapData1 = new HashMap();
        mapData1.put("DestName", islandName);
        mapData1.put("DestEnglishName", islandName);
        mapData1.put("DestCode", "");
        mapData1.put("DestNum", "0");
        mapData1.put("flag", "letter");
        if (insertIndex < provinceItems.size()) {
            provinceItems.add(insertIndex, mapData1);
            provinceItems.add(insertIndex + 1, mapData2);
        } else {
            provinceItems.add(mapData1);
            provinceItems.add(mapData2);
        }
    }

    private void startLoading() {
        (new DestinationLoadTask2(this)).execute(new Void[0]);
    }
    
    
	/**
	 * Runs on the UI thread after queryDestinations. Rows with an empty code or no entry in
	 * cityDataByCode never reach provinceItems, so an empty map leaves the list empty.
	 */
	void attachCityData() {
		for (int i = 0; i < destinationList.size(); i++){
			String destCode = ((HashMap) destinationList.get(i)).get("DestCode").toString();
			if (!destCode.isEmpty() && cityDataByCode.containsKey(destCode))
	            insertDestination(i, (HashMap) cityDataByCode.get(destCode));
		}
        destAdapter.notifyDataSetChanged();
    }

    /**
     * Must follow attachCityData, because it saves each header's current index for scrollToLetter.
     * Items are appended, so a second run repeats them.
     */
    void buildLetterIndex() {
        for (int i = 0; i < provinceItems.size(); i++)
            if ("letter".equals(((HashMap) provinceItems.get(i)).get("flag").toString())) {
                HashMap indexItem = new HashMap();
                indexItem.put("title", ((HashMap) provinceItems.get(i)).get("DestName").toString());
                indexItem.put("idx", (new StringBuilder()).append(i).toString());
                letterIndexItems.add(indexItem);
            }

        menuAdapter.notifyDataSetChanged();
    }
    

    public ArrayList getSelectedData() {
        return selectedData;
    }

    /**
     * With reset true this calls destAdapter, which exists only after onCreateView. attachCityData
     * reads the map when loading ends, not here.
     */
    public void setCityData(HashMap newCityData, boolean reset) {
        cityDataByCode = newCityData;
        if (reset)
            destAdapter.notifyDataSetChanged();
    }

    public HashMap getSelectedMap() {
        return selectedMap;
    }

    /**
     * Acts only on RESULT_OK with request code 1; other OK results are dropped and non-OK ones go
     * to super. The returned extras become new selection objects, and single-select then finishes
     * at once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (1 == requestCode) {
                if (multiSelect) {
                    selectedMap = (HashMap) data.getSerializableExtra("selectMap");
                    selectedData = (ArrayList) data.getSerializableExtra("selectData");
                } else {
                    selectedMap = (HashMap) data.getSerializableExtra("selectMap");
                    selectedData = (ArrayList) data.getSerializableExtra("selectData");
                    finishSelection(true);
                }
            }
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    public void onClick(View v) {
    }

    /**
     * initViews needs rootView, and startLoading needs the adapters that initViews creates.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.more_destination_chn, container, false);
        initViews();
        startLoading();
        return rootView;
    }

    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        switch (parent.getId()) {
        default:
            break;
        case R.id.listViewMenu:
            scrollToLetter(position);
            return;
        case com.melvavan.team.R.id.listView1:
            onProvinceClick(position);
            break;
        }
        return;
    }
}
