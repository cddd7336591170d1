/*
 * Lets the user choose a country calling code from a list grouped under single-letter headers,
 * with a letter index for jumping down the list. queryAreaRows reads t_areaphoneinfo into
 * sourceItems and sends message 1 to the handler. buildAreaItems then inserts each source row into
 * areaItems, adding a header row whenever a new first letter appears. buildLetterItems indexes
 * those headers for the side list. Header rows have an empty AreaPhoneCode and cannot be selected.
 * Submitting returns the chosen row's id and code as TableRowID and AreaCode.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.adapter.LetterIndexAdapter;
import com.melvavan.team.db.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectAreaCodeActivity extends Activity implements
		OnClickListener, OnItemClickListener {

	private final int levelOne = 1, levelTwo = 2;
	private int selectedAreaId;
	/**
	 * selectedIndex is a position in areaItems, with -1 meaning nothing is selected.
	 * selectedAreaId is the AreaPhoneID used to mark rows as they are inserted.
	 */
	private int selectedIndex = -1;
	private ListView destList, letterList;
	ArrayList<HashMap> areaItems;// 数据源
	private AreaCodeAdapter destAdapter;// 适配器
	private ArrayList letterItems, sourceItems;
	private LetterIndexAdapter letterAdapter;

	public SelectAreaCodeActivity() {
		this.areaItems = new ArrayList();
		this.letterItems = new ArrayList();
		this.sourceItems = new ArrayList();
		this.selectedIndex = -1;
		this.selectedAreaId = -1;
		this.handler = new SelectAreaCodeHandler(this);
	}

	private void readIdxExtra() {
		// With no "idx" extra, area id 8 starts out selected.
		selectedAreaId = getIntent().getIntExtra("idx", 8);
	}
//选择item
	private void selectItem(int position) {
		// Tapping the already selected row or a header row does nothing. Otherwise the old row's
		// flag is cleared before the new row is flagged, so only one row holds "select" = "1".
		if ((this.selectedIndex != position)
				&& (!this.areaItems.get(position).get(
					"AreaPhoneCode").toString().isEmpty())) {
			if (this.selectedIndex != -1)
				this.areaItems.get(this.selectedIndex).put(
						"select", "0");
			this.selectedIndex = position;
			this.selectedAreaId = Integer.parseInt((String) this.areaItems
					.get(this.selectedIndex).get("AreaPhoneID"));
			this.areaItems.get(this.selectedIndex).put("select",
					"1");
			this.destAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The first letter of the English name becomes the grouping key. An index that is out of
	 * range, such as -1, appends the row.
	 */
	private void insertItem(int index, int idx, HashMap map) {
		String firstLetter = ((String) map.get("AreaPhoneEnglishName"))
				.substring(0, 1);
		HashMap item = new HashMap();
		item.put("AreaPhoneName", map.get("AreaPhoneName"));
		item.put("AreaPhoneEnglishName",
				map.get("AreaPhoneEnglishName"));
		item.put("AreaPhoneCode", map.get("AreaPhoneCode"));
		item.put("AreaPhoneID", map.get("AreaPhoneID"));
		item.put("firstLetter", firstLetter);
		item.put("Idx", Integer.valueOf(idx));
		if (Integer.parseInt((String) map.get("AreaPhoneID")) == this.selectedAreaId)
			item.put("select", "1");
		else
			item.put("select", "0");

		// Appending here is how a row lands at the end of its letter group when the group is the
		// last one in the list.
		if ((index < this.areaItems.size()) && (index >= 0))
			this.areaItems.add(index, item);
		else
			this.areaItems.add(item);
	}

	/**
	 * Scans for the first place where the new row belongs. Within the same letter, it skips the
	 * header and any rows with a smaller or equal Idx. Otherwise it stops at the first row whose
	 * letter sorts after the new one. If nothing matches, insertPos stays -1 and the row is
	 * appended. For example, with [A header, Albania] and a new "Brazil", A sorts before B, so a B
	 * header and Brazil are appended.
	 */
	private void insertSorted(HashMap map, int idx) {
		if (this.areaItems.size() == 0) {
			insertWithLetterHeader(0, idx, map);
			return;
		}

		String firstLetter = ((String) map.get("AreaPhoneEnglishName"))
				.substring(0, 1);

		int insertPos = -1;
		boolean sameLetterFound = false;
		for (int i = 0; i < this.areaItems.size(); i++) {

			if (((String) this.areaItems.get(i).get("firstLetter"))
					.equals(firstLetter)) {
				sameLetterFound = true;
				if ("".equals(this.areaItems.get(i)
						.get("AreaPhoneCode").toString())) {
					continue;
				} else if (idx < ((Integer) this.areaItems.get(i)
						.get("Idx")).intValue()) {
					insertPos = i;
					break;

				}

			} else {
				// 字母顺序
				if (((String) this.areaItems.get(i)
						.get("firstLetter")).compareTo(firstLetter) <= 0)
					continue;
				insertPos = i;
				break;
			}

		}

		if (sameLetterFound)
			insertItem(insertPos, idx, map);
		else
			insertWithLetterHeader(insertPos, idx, map);
		// Insertions shift positions, so the selected position is looked up again instead of being
		// kept.
		selectedIndex = findSelectedIndex();
	}

	private void finishWithResult(boolean refresh) {
		// With no selection nothing is returned. The starting intent is reused as the result data.
		if (refresh && this.selectedIndex != -1) {
			Intent data = getIntent();
			data.putExtra("TableRowID", this.selectedAreaId);
			data.putExtra("AreaCode",
					this.areaItems.get(this.selectedIndex).get(
							"AreaPhoneCode").toString());
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private void initViews() {
		destList = (ListView) findViewById(R.id.listDest);
		this.destAdapter = new AreaCodeAdapter(this, this);
		destList.setAdapter(this.destAdapter);
		destList.setOnItemClickListener(this);
		letterList = (ListView) findViewById(R.id.listLetter);
		this.letterAdapter = new LetterIndexAdapter(this, this.letterItems);
		letterList.setDividerHeight(0);
		letterList.setAdapter(this.letterAdapter);
		letterList.setOnItemClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.submit).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.title)).setText("选择国家区号");
	}

	private void scrollToLetter(int position) {
		// The letter entry's "idx" holds the position of its header row in areaItems.
		int idx = Integer
				.parseInt((String) ((HashMap) this.letterItems.get(position))
						.get("idx"));
		destList.setSelection(idx);
	}

	private void insertWithLetterHeader(int index, int idx, HashMap map) {
		String firstLetter = ((String) map.get("AreaPhoneEnglishName"))
				.substring(0, 1);
		HashMap headerItem = new HashMap();
		headerItem.put("AreaPhoneName", firstLetter);
		headerItem.put("AreaPhoneEnglishName", firstLetter);
		headerItem.put("AreaPhoneID", map.get("AreaPhoneID"));
		// The empty code and the Idx of 0 are what mark this as a header. insertSorted, selectItem
		// and buildLetterItems rely on that marking.
		headerItem.put("AreaPhoneCode", "");
		headerItem.put("firstLetter", firstLetter);
		headerItem.put("Idx", Integer.valueOf(0));
		headerItem.put("select", "0");
		HashMap areaItem = new HashMap();
		areaItem.put("AreaPhoneName", map.get("AreaPhoneName"));
		areaItem.put("AreaPhoneEnglishName",
				map.get("AreaPhoneEnglishName"));
		areaItem.put("AreaPhoneID", map.get("AreaPhoneID"));
		areaItem.put("AreaPhoneCode", map.get("AreaPhoneCode"));
		areaItem.put("firstLetter", firstLetter);
		areaItem.put("Idx", Integer.valueOf(idx));
		if (Integer.parseInt((String) map.get("AreaPhoneID")) == this.selectedAreaId)
			areaItem.put("select", "1");
		else
			areaItem.put("select", "0");

		// The header and its first row are inserted as a pair, so the row always sits directly
		// under its header.
		if ((index < this.areaItems.size()) && (index >= 0)) {
			this.areaItems.add(index, headerItem);
			this.areaItems.add(index + 1, areaItem);

		} else {
			this.areaItems.add(headerItem);
			this.areaItems.add(areaItem);

		}
	}

	/**
	 * Returns the position of the first row flagged "1", or -1 if none is flagged.
	 */
	private int findSelectedIndex() {
		int j;
		for (int i = 0; i < this.areaItems.size(); i++) {
			if (!"1".equals(this.areaItems.get(i).get("select")))
				continue;
			j = i;
			return j;
		}

		j = -1;
		return j;
	}


	final void buildAreaItems() {
		for (int i = 0; i < this.sourceItems.size(); i++) {
			this.insertSorted((HashMap) this.sourceItems.get(i), i);
		}
		this.destAdapter.notifyDataSetChanged();
	}

	final void buildLetterItems() {
		for (int i = 0; i < this.areaItems.size(); i++) {
			// Only header rows become index entries. The positions stay valid only because
			// areaItems is complete before this runs.
			if (!"".equals(this.areaItems.get(i).get("AreaPhoneCode").toString()))
				continue;
			HashMap letterItem = new HashMap();
			letterItem.put("title",
					this.areaItems.get(i).get("AreaPhoneName")
							.toString());
			letterItem.put("idx", "" + i);
			this.letterItems.add(letterItem);
		}
		this.letterAdapter.notifyDataSetChanged();
	}

	private void loadAreaData() {
		SelectAreaCodeLoadTask selectAreaCodeLoadTask = new SelectAreaCodeLoadTask(this);
		selectAreaCodeLoadTask.execute(new Void[0]);
	}

	private Handler handler;


	final void queryAreaRows()
	{
		// DISTINCT removes duplicate rows. Ordering by English name feeds insertSorted rows in
		// alphabetical order, with increasing Idx.
		Cursor cursor = DatabaseHelper.getInstance(getApplicationContext()).query("Select distinct AreaPhoneID, AreaPhoneCode, AreaPhoneName, AreaPhoneEnglishName from t_areaphoneinfo ORDER BY AreaPhoneEnglishName ", null);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				HashMap row = new HashMap();
				row.put("AreaPhoneID", cursor.getString(cursor.getColumnIndex("AreaPhoneID")));
				row.put("AreaPhoneCode", cursor.getString(cursor.getColumnIndex("AreaPhoneCode")));
				row.put("AreaPhoneName", cursor.getString(cursor.getColumnIndex("AreaPhoneName")));
				row.put("AreaPhoneEnglishName", cursor.getString(cursor.getColumnIndex("AreaPhoneEnglishName")));
				this.sourceItems.add(row);
			}
			if (!cursor.isClosed())
				cursor.close();
			// The handler is signalled only when the query returned a cursor.
			if (this.handler != null)
				this.handler.sendEmptyMessage(1);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_storage_destination);

		readIdxExtra();// 接收国家区号
		initViews();// 视图初始化
		loadAreaData();// 区域数据加载
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishWithResult(false);
			break;

		case R.id.submit:
			finishWithResult(true);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener, so the list's id decides whether a tap selects a row or
		// scrolls to a letter.
		switch (parent.getId()) {
		case R.id.listDest:
			selectItem(position);
			break;

		case R.id.listLetter:
			scrollToLetter(position);
			break;
		}
	}
	@Override
	public void onPause()
	{
	    super.onPause();
	    MobclickAgent.onPageEnd("选择地区代码");
	    MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    MobclickAgent.onPageStart("选择地区代码");
	    MobclickAgent.onResume(this);
	}
}
