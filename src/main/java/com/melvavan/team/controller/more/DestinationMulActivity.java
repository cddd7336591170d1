/*
 * Shows provinces in letter-grouped order with a side letter index, opens StorageDestCityActivity
 * for a tapped province's cities, and returns the chosen destinations joined by commas. Launch
 * extras give the mode and any preselection; onCreate builds the views, shows a progress dialog
 * and starts LoadDestinationsTask. addProvinces turns loaded rows into a sorted list of "letter"
 * header rows and "dest" rows, and buildIndex records where each header sits. selectedList (order
 * and names) and selectedMap (code to "true"/"false") are shared with the adapter and sent to the
 * child; a child result replaces their contents, and in single mode it also finishes this screen
 * with the province attached.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.adapter.DestSelectAdapter;
import com.melvavan.team.adapter.LetterIndexAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多选目的地界面
 */
public class DestinationMulActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ProgressDialog progressDialog;//进度条
	private ListView resultList;
	private ListView menuList;//左侧字母列表
	private TextView titleText;
	private DestSelectAdapter cityAdapter;
	private LetterIndexAdapter indexAdapter;

	private String destName;
	private String destCode;
	private TextView selectText;
	private boolean selectMul;//是否支持多选

	/**
	 * onActivityResult handles only results carrying this code.
	 */
	private final int requestCode = 1;//跳转请求号
	private ArrayList provinceList = new ArrayList();
	private ArrayList selectedList = new ArrayList();//选择列表
	private ArrayList indexList = new ArrayList();
	/**
	 * DestCode to "true"/"false"; only codes mapped to "true" are output, in selectedList order.
	 */
	private HashMap selectedMap = new HashMap();//用于存储选择
	private String title = "";
	/**
	 * Single-mode results read the province name and code from the row at this position.
	 */
	private int selectedProvinceIndex = -1;//跳转前的省份选中索引,跳转后继续保持

	/**
	 * Set when names but no codes were passed in; addPreselected then matches loaded destinations
	 * by name.
	 */
	boolean useNameMatching = false;

	/**
	 * 获得已选城市名
	 * @return
	 */
	private String joinSelectedNames(String separator) {
		// separator is "," for the result and a full-width space for the on-screen text.
		String result = "";
		// With selectedList [A, B] and selectedMap {A: "true", B: "false"}, the result is just A's
		// name.
		for (int i = 0; i < selectedList.size(); i++) {
			String destCode = (String) ((HashMap) selectedList.get(i)).get("DestCode");
			if (selectedMap.containsKey(destCode)) {
				if ("true".equals(selectedMap.get(destCode))) {
					if (!result.isEmpty()) {
						result += separator;
					}
					result += ((HashMap) selectedList.get(i)).get("DestName");
				}
			}
		}
		return result;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		resultList = (ListView) findViewById(R.id.listView1);
		menuList = (ListView) findViewById(R.id.listViewMenu);
		titleText = ((TextView) findViewById(R.id.title));
		selectText = ((TextView) findViewById(R.id.textSelect));

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);

		// The adapter gets these same list and map objects, so its rows reflect changes made to
		// them here.
		cityAdapter = new DestSelectAdapter(this, provinceList, selectedList, selectedMap, selectMul);
		resultList.setAdapter(cityAdapter);
		resultList.setOnItemClickListener(this);

		indexAdapter = new LetterIndexAdapter(this, indexList);
		menuList.setDividerHeight(0);
		menuList.setAdapter(indexAdapter);
		menuList.setOnItemClickListener(this);

		if ((title != null) && (!title.isEmpty()))
			titleText.setText(title);

		if (!selectMul) {
			findViewById(R.id.layoutSelect).setVisibility(View.GONE);
		}
		refreshSelectedText();
	}

	/**
	 * 打开城市列表
	 * @param position
	 */
	private void openCityList(int position) {
		selectedProvinceIndex = position;
		Intent intent;
		intent = new Intent(this, StorageDestCityActivity.class);
		// The province row's "city" value is the list the child screen displays.
		ArrayList data = (ArrayList) ((HashMap) provinceList.get(position)).get("city");
		String province = (String) ((HashMap) provinceList.get(position)).get("DestName");
		intent.putExtra("data", data);
		intent.putExtra("province", province);
		// The current selection goes out as extras, and the child's edited copy comes back through
		// onActivityResult.
		intent.putExtra("selectMap", selectedMap);
		intent.putExtra("selectData", selectedList);
		intent.putExtra("selectMul", selectMul);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void insertProvince(int newPosition, HashMap provinceInfo) {
		// Positions at or past the end append.
		if (newPosition < provinceList.size()) {
			provinceList.add(newPosition, provinceInfo);
		} else {
			provinceList.add(provinceInfo);
		}
	}

	/**
	 * 初始化列表预选项
	 * @param destCode
	 * @param destName
	 */
	void addPreselected(String destCode, String destName) {
		// Acts only in name-matching mode: a name equal to any comma-separated part of the launch
		// destName becomes a ticked entry, e.g. launch "X,Y" and a call with "Y" adds {Y, code}.
		if (useNameMatching) {
			String[] destNameArray = this.destName.split(",");
			for (int i = 0; i < destNameArray.length; i++) {
				if (destName.equals(destNameArray[i])) {
					HashMap hashMap = new HashMap();
					hashMap.put("DestName", destName);
					hashMap.put("DestCode", destCode);
					selectedList.add(hashMap);
					selectedMap.put(destCode, "true");
				}
			}
		}
	}

	/**
	 * 添加省份
	 * @param destList
	 */
	void addProvinces(ArrayList destList) {
		// Each row needs DestEnglishName, and every list row a "flag", since both are read with
		// toString. Headers are scanned in order: an equal letter marks an existing group, and the
		// first greater letter is where a new header goes (the end if none). For example, [A,
		// ANHUI, C, CHONGQING] plus BEIJING finds header C at 2 and becomes [A, ANHUI, B, BEIJING,
		// C, CHONGQING].
		int lastFirstLetterMatchedPosition;
		for (int i = 0; i < destList.size(); i++) {
			HashMap destInfo = (HashMap) destList.get(i);
			// 每个省份都要加入拼音的首字母类型到HashMap中
			String destEnglishName = destInfo.get("DestEnglishName").toString().toUpperCase();
			String FirstLetter = destEnglishName.substring(0, 1);
			if (provinceList.size() != 0) {
				// 用来判断底下的省/直辖市是否该排在大类的区域
				boolean hasLetterHeader = false;
				// 记住有同样开头英文字母的列表中是从哪里开始的,没有时为首字母分组头的插入位置
				lastFirstLetterMatchedPosition = provinceList.size();
				for (int j = 0; j < provinceList.size(); j++) {
					if (((HashMap) provinceList.get(j)).get("flag").toString().equals("letter")) {
						// 检测现存列表上的与现在读上来的省份首个英文字母是否相同
						String s = ((HashMap) provinceList.get(j)).get("DestEnglishName").toString();
						if (s.compareTo(FirstLetter) == 0) {
							hasLetterHeader = true;
							lastFirstLetterMatchedPosition = j;
							break;
						} else if (s.compareTo(FirstLetter) > 0) {
							hasLetterHeader = false;
							lastFirstLetterMatchedPosition = j;
							break;
						}
					}
				}
				if (hasLetterHeader) {
					// 当省列表上已有这个首字母，新添加的省的插入位置
					int insertPosition = provinceList.size();
					// 找出同一个首字母中，这个省应该插入的位置
					for (int k = lastFirstLetterMatchedPosition + 1; k < provinceList.size(); k++) {
						// The scan stops at the first row whose upper-cased name sorts after the
						// new one; the next group's single-letter header sorts after every name in
						// this group, so insertion stays inside the group.
						if (((HashMap) provinceList.get(k)).get("DestEnglishName").toString().toUpperCase().compareTo(destEnglishName) <= 0) {
							continue;
						}
						insertPosition = k;
						break;
					}
					insertProvince(insertPosition, destInfo);
				} else {
					insertLetterHeader(lastFirstLetterMatchedPosition, destInfo);
				}
			} else {
				// 因为刚进来时，列表为空，所以要在第一次加入省时标示出它的首拼，并加入该省
				insertLetterHeader(0, destInfo);
			}
		}
		// Only the province list is refreshed here; the letter index is built separately by
		// buildIndex.
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * 返回上一页面,并赋予数据
	 * @param hasResult
	 */
	private void finishWithResult(boolean hasResult) {
		// Without a result the screen just finishes, so the caller receives RESULT_CANCELED.
		if (hasResult) {
			// Takes the adapter's current list, map and group as the values to return.
			this.selectedList = cityAdapter.getSelectedList();
			this.selectedMap = cityAdapter.getSelectedMap();
			this.selectedProvinceIndex = cityAdapter.getSelectedGroup();
			if (selectMul) {
				Intent result = new Intent();
				String destNames = joinSelectedNames(",");
				result.putExtra("DestName", destNames);
				String destCodes = joinSelectedCodes();
				result.putExtra("DestCode", destCodes);
				setResult(RESULT_OK, result);
			} else {
				String selectCode = joinSelectedCodes();
				// Single mode needs a code; an empty one shows a toast and keeps the screen open.
				if (selectCode.isEmpty()) {
					Toast.makeText(getApplication(), "地址不能为空!", Toast.LENGTH_LONG).show();
					return;
				}
				Intent result = new Intent();
				String destNames = joinSelectedNames(",");
				result.putExtra("DestName", destNames);
				result.putExtra("DestCode", selectCode);
				// Reads the province row at the group index taken from the adapter.
				result.putExtra("ProvinceName", ((HashMap) provinceList.get(selectedProvinceIndex)).get("DestName").toString());
				result.putExtra("ProvinceCode", ((HashMap) provinceList.get(selectedProvinceIndex)).get("DestCode").toString());
				setResult(RESULT_OK, result);
			}
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 加载启动参数
	 */
	private void loadIntentExtras() {
		selectMul = getIntent().getBooleanExtra("selectMul", false);
		destName = getIntent().getStringExtra("destName");
		destCode = getIntent().getStringExtra("destCode");
		title = getIntent().getStringExtra("title");
		parseInitialSelection();
	}

	/**
	 * Always cancels the dialog; finished also drops it, so the next showProgress builds a new
	 * one.
	 */
	void dismissProgress(boolean finished) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (finished) {
				progressDialog = null;
			}
		}
	}

	/**
	 * 省份点击
	 * @param position
	 */
	private void onProvinceClick(int position){
		// Header rows do nothing when tapped.
		if ("dest".equals(((HashMap) provinceList.get(position)).get("flag"))) {
			openCityList(position);
		}
	}

	/**
	 * 插入省份分组头
	 * @param position
	 * @param destInfo
	 */
	private void insertLetterHeader(int position,HashMap destInfo){
		// The header uses its letter as both name and English name, has an empty code and "flag"
		// letter, and is followed directly by the province.
		String firstLetter = destInfo.get("DestEnglishName").toString().toUpperCase().substring(0, 1);
		HashMap newRowMap = new HashMap();
		newRowMap.put("DestName", firstLetter);
		newRowMap.put("DestEnglishName", firstLetter);
		newRowMap.put("DestCode", "");
		newRowMap.put("DestNum", "0");
		newRowMap.put("flag", "letter");
		if (position < provinceList.size()) {
			provinceList.add(position, newRowMap);
			provinceList.add(position + 1, destInfo);
		} else {
			provinceList.add(newRowMap);
			provinceList.add(destInfo);
		}
	}

	/**
	 * 解析已选列表
	 */
	private void parseInitialSelection() {
		// Names and codes are paired by position only when their counts match, e.g. "X,Y" and
		// "1,2" give {X,1} and {Y,2}; a mismatch preselects nothing. Names without codes switch on
		// name matching.
		if(selectMul){
			if ((destCode != null) && (!destCode.isEmpty())) {
				String[] destNameArray = this.destName.split(",");
				String[] destCodeArray = this.destCode.split(",");
				if (destCodeArray.length == destNameArray.length) {
					for (int i = 0; i < destCodeArray.length; i++) {
						HashMap hashMap = new HashMap();
						hashMap.put("DestName", destNameArray[i]);
						hashMap.put("DestCode", destCodeArray[i]);
						selectedList.add(hashMap);
						selectedMap.put(destCodeArray[i], "true");
					}
					useNameMatching = false;
				}
			} else {
				if ((destName != null) && (!destName.isEmpty()))
					useNameMatching = true;
			}
		}
	}

	/**
	 * 根据字母跳转
	 * @param position
	 */
	private void scrollToLetter(int position){
		// "idx" is the header's position in provinceList, stored as a string by buildIndex.
		int idx = Integer.parseInt(((String) ((HashMap) indexList.get(position)).get("idx")));
		resultList.setSelection(idx);
	}

	private void refreshSelectedText() {
		String text = "";
		if (selectMul) {
			// The separator here is a full-width space, unlike the commas in the result.
			text += selectMul ? ("已选城市:" + joinSelectedNames("　")) : "";
			selectText.setText(text);
		}
	}

	/**
	 * 获得已选的DestCode
	 * @return
	 */
	private String joinSelectedCodes() {
		// Same filter as joinSelectedNames, but emits codes.
		String result = "";
			for (int i = 0; i < selectedList.size(); i++) {
			String destCode = (String) ((HashMap) selectedList.get(i)).get("DestCode");
			if (selectedMap.containsKey(destCode)) {
				if ("true".equals(selectedMap.get(destCode))) {
					if (!result.isEmpty()) {
						result += ",";
					}
					result += ((HashMap) selectedList.get(i)).get("DestCode");
				}
			}
		}
		return result;
	}

	/**
	 * 创建左边的字母索引
	 */
	final void buildIndex(){
		// Must run after provinceList is filled; it appends to indexList without clearing it.
		for (int idx = 0; idx < provinceList.size(); idx++) {
			if ("letter".equals(((HashMap) provinceList.get(idx)).get("flag").toString())) {
				HashMap row = new HashMap();
				row.put("title", ((HashMap) provinceList.get(idx)).get("DestName").toString());
				row.put("idx", "" + idx);
				indexList.add(row);
			}
		}
		indexAdapter.notifyDataSetChanged();
	}

	private void showProgress() {
		// The dialog is created once and reused until dismissProgress drops it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			if (this.requestCode == requestCode) {
				// Copies the child's data into the existing map and list with clear and putAll, so
				// the adapter keeps referring to the same objects.
				HashMap map = new HashMap((HashMap) data.getSerializableExtra("selectMap"));
				ArrayList list = new ArrayList((ArrayList) data.getSerializableExtra("selectData"));
				selectedMap.clear();
				selectedMap.putAll(map);
				selectedList.clear();
				selectedList.addAll(list);
				// Multi mode stays open and refreshes its label; single mode finishes at once with
				// the result.
				if (selectMul) {
					refreshSelectedText();
				} else {
					finishWithResult(true);
				}
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishWithResult(false);
			break;
		case R.id.sure:
			finishWithResult(true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_destination_mul);
		loadIntentExtras();
		initViews();
		showProgress();
		new LoadDestinationsTask(this).execute();
	}

	/**
	 * 处理列表点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// Both lists share this listener; the parent's id tells a province tap from a letter-index
		// tap.
		switch (parent.getId()) {
		case R.id.listView1:
			onProvinceClick(position);
			break;
		case R.id.listViewMenu:
			scrollToLetter(position);
			break;
		}
	}

	/**
	 * 监听返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key leaves without a result, like the back button.
			finishWithResult(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("多目的地查找页面");
		MobclickAgent.onPause(DestinationMulActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("多目的地查找页面");
		MobclickAgent.onResume(DestinationMulActivity.this);
	}

}
