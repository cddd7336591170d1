/*
 * Lets the user search destinations and pick either one (single mode, tracked by selectedIndex
 * into destList) or several (multi mode, tracked as DestCode-keyed maps in selectedList whose
 * "select" value is "true" or "false"). Launch extras set the mode, title and preselection, then
 * onCreate wires the views and starts SearchDestinationTask. Row taps change the "select" flags,
 * after which refreshSelectionView shows or hides the confirm layout. Confirming either returns
 * DestName and DestCode to the caller with result code 400 or, when needSaveDest is set, posts the
 * single chosen code to the server instead.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.TextSelectAdapter;
import com.melvavan.team.util.AppSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class DestinationActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	/**
	 * Current result rows as HashMaps with DestName, DestCode and select keys; the adapter is
	 * built on this same list, so in-place changes appear after notifyDataSetChanged.
	 */
	ArrayList destList = new ArrayList();
	/**
	 * Multi-select record keyed by DestCode; entries set to "false" stay in the list but are
	 * skipped when joining fields.
	 */
	private ArrayList selectedList = new ArrayList();
	EditText searchText;
	private InputMethodManager inputMethodManager;
	boolean ignoreTextChange = false;
	private ListView resultList;
	private View sureLayout;
	private String destName;//上一个界面传递过来的地址,单个
	private String destCode;
	private String title; // 标题
	TextSelectAdapter adapter;

	private boolean selectMul; // 是否支持多选
	private TextView selectAreaText;

	boolean noInitialSearch = false;
	private boolean autoSearch;
	boolean needSaveDest = false;
	String flag = "";

	ProgressDialog progressDialog;

	/**
	 * Cleared by setSearchText just before it writes the chosen name into the search box.
	 */
	boolean suppressSearch = true;

	/**
	 * Position in destList of the single-mode choice; -1 means none, which hides the confirm
	 * layout and blocks confirming.
	 */
	int selectedIndex = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sure:
			// Multi mode skips this check, so confirming with nothing ticked returns empty
			// strings.
			if (selectedIndex == -1 && !selectMul) {
				Toast.makeText(DestinationActivity.this, "还没有选择列表一个目的地", Toast.LENGTH_LONG).show();
				return;
			}
			// The save path reads destList at selectedIndex, so it works from the single choice.
			if (needSaveDest) {
				saveDestinationToServer();
				return;
			}
			Intent data = new Intent();
			data.putExtra("DestName", getSelectedField("DestName"));
			data.putExtra("DestCode", getSelectedField("DestCode"));
			// The caller receives 400 as the result code, not RESULT_OK.
			setResult(400, data);
			finish();
			break;
		case R.id.back:
			closeActivity();
			break;
		}

	}

	/**
	 * 获得勾选的字段
	 * @param field
	 * @return
	 */
	private String getSelectedField(String field) {
		// Multi mode joins the field of each ticked entry with commas in selectedList order, with
		// null values as empty, e.g. [A true, B false, C true] gives "A,C"; single mode returns
		// the chosen row's raw value, or "" when nothing is chosen.
		String result = "";
		if (selectMul) {
			for (int i = 0; i < selectedList.size(); i++) {
				if ("true".equals(((HashMap) selectedList.get(i)).get("select"))) {
					if (!result.isEmpty()) {
						result += ",";
					}
					Object value = ((HashMap) selectedList.get(i)).get(field);
					result += value == null ? "" : value;
				}
			}
		} else {
			if (selectedIndex != -1)
				result = (String) ((HashMap) destList.get(selectedIndex)).get(field);
		}
		return result;
	}

	/**
	 * 查找目的地在勾选列表中的勾选状态,并更新其名称
	 */
	String isSelectedInList(HashMap dest) {
		// Finds the entry with the same DestCode, copies dest's DestName into it and returns its
		// stored flag; unknown codes give "false". Entries made by parseInitialSelection have no
		// DestName until they are matched here.
		for (int i = 0; i < selectedList.size(); i++) {
			if (((String) ((HashMap) selectedList.get(i)).get("DestCode")).equals(dest.get("DestCode"))) {
				String temp = (String) ((HashMap) selectedList.get(i)).get("select");
				((HashMap) selectedList.get(i)).put("DestName", (String) dest.get("DestName"));
				return temp;// 有记录的返回记录的勾选状态
			}
		}
		return "false";
	}

	/**
	 * 加载启动参数
	 */
	private void loadIntentExtras() {
		// parseInitialSelection reads selectMul and destCode, so it must run after these
		// assignments.
		needSaveDest = getIntent().getBooleanExtra("needSaveDest", false);
		autoSearch = getIntent().getBooleanExtra("autoSearch", false);
		selectMul = getIntent().getBooleanExtra("selectMul", false);
		destName = getIntent().getStringExtra("destName");
		destCode = getIntent().getStringExtra("destCode");
		title = getIntent().getStringExtra("title");
		flag = getIntent().getStringExtra("flag");
		parseInitialSelection();
	}

	/**
	 * 设置单选搜索关键字
	 * @param text
	 */
	private void setSearchText(String text){
		// Only single mode mirrors the chosen name into the search box.
		if (!selectMul) {
			suppressSearch = false;
			searchText.setText(text);
			// The posted runnable runs after setText has returned, so the text-change callbacks
			// fired by setText have already run.
			searchText.post(new ReenableSearchRunnable(this));
		}
	}

	/**
	 * 添加或更新选中项
	 * @param result
	 */
	private void addOrUpdateSelection(HashMap result){
		// Updates the flag of the entry with the same DestCode, or appends the row map itself,
		// which is the same object held in destList.
		boolean added = true;
		for (int i = 0; i < selectedList.size(); i++) {
			if (((String) ((HashMap) selectedList.get(i)).get("DestCode")).equals(result.get("DestCode"))) {
				((HashMap) selectedList.get(i)).put("select", (String) result.get("select"));
				added = false;
				break;
			}
		}
		if (added) {
			selectedList.add(result);
		}
	}

	/**
	 * 初始化已选列表
	 */
	private void parseInitialSelection() {
		// A destCode of "A,B" yields two ticked entries {DestCode A} and {DestCode B}, with no
		// names yet.
		if (selectMul && destCode != null && !destCode.isEmpty()) {
			String[] destCodeArray = destCode.split(",");
			if (destCodeArray == null || destCodeArray.length == 0)
				return;
			for (int i = 0; i < destCodeArray.length; i++) {
				HashMap hashMap = new HashMap();
				hashMap.put("DestCode", destCodeArray[i]);
				hashMap.put("select", "true");
				selectedList.add(hashMap);
			}
		}
	}

	/**
	 * 刷新勾选视图
	 */
	final void refreshSelectionView() {
		// Only zero versus non-zero matters, so the count stops at the first selected entry.
		int selectCount = 0;
		if (selectMul) {
			for (int i = 0; i < selectedList.size(); i++) {
				if ("true".equals(((HashMap) selectedList.get(i)).get("select"))) {
					selectCount++;
					break;
				}
			}
			// Lists the names of the ticked entries; entries without a name add only their comma.
			selectAreaText.setText("已选地区:" + getSelectedField("DestName"));
			sureLayout.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
		} else {
			if (selectedIndex == -1) {
				sureLayout.setVisibility(View.GONE);
			} else {
				sureLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 关闭Activity并播放返回动画
	 */
	final void closeActivity() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 保存到服务器
	 */
	public void saveDestinationToServer() {
		RequestParams params = new RequestParams();
		params.put("memberNO", AppSession.user.getMemberNo());
		params.put("DestCode", (String) ((HashMap) destList.get(selectedIndex)).get("DestCode"));
		MyApplication.sdkHelper.post("http://app.travel.example/Memberinfo_modifyMemberDest.do", params,
				new SaveDestinationHandler(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_destination);
		loadIntentExtras();
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = (InputMethodManager) DestinationActivity.this.getSystemService("input_method");

		sureLayout = findViewById(R.id.layout_sure);

		// set title
		findViewById(R.id.back).setOnClickListener(this);
		sureLayout.setOnClickListener(this);
		if (needSaveDest) {
			((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.more_modify_attribution));
		}
		// Set after the save-mode title, so a title extra takes precedence over it.
		if (title != null && !title.isEmpty()) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
		selectAreaText = (TextView) findViewById(R.id.textSelectArea);
		if (selectMul) {
			selectAreaText.setVisibility(View.VISIBLE);
		}
		// Runs before the list exists, using only the launch selection: single mode hides the
		// confirm layout, multi mode shows it if any code was preselected.
		refreshSelectionView();
		searchText = (EditText) findViewById(R.id.et_search_text);
		searchText.setOnClickListener(this);
		searchText.addTextChangedListener(new SearchTextWatcher(this));

		resultList = (ListView) findViewById(R.id.search_result_list);
		adapter = new TextSelectAdapter(destList, this);
		resultList.setAdapter(adapter);
		// 1 is ListView.CHOICE_MODE_SINGLE.
		resultList.setChoiceMode(1);
		resultList.setOnItemClickListener(this);

		// Touches anywhere in the window hide the keyboard through onTouch.
		getWindow().getDecorView().setOnTouchListener(this);
		ignoreTextChange = false;

		// 先自动查找出来
		if ((autoSearch) && (destName != null)) {
			// With autoSearch the passed name is prefilled and the cursor placed at its end;
			// noInitialSearch records whether that happened, and the task starts in both cases.
			searchText.setText(destName);
			searchText.setSelection(destName.length());
			noInitialSearch = false;
		} else {
			noInitialSearch = true;
		}
		new SearchDestinationTask(this).execute();
	}

	/**
	 * 选中城市时在上面显示,使用逗号分隔不同的地方
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Multi mode toggles the tapped row and records it; single mode only acts on a different
		// row, clearing the old row's flag so at most one row is "true".
		if (selectMul) {
			if ("true".equals(((HashMap) destList.get(pos)).get("select"))) {
				((HashMap) destList.get(pos)).put("select", "false");
			} else {
				((HashMap) destList.get(pos)).put("select", "true");
			}
			addOrUpdateSelection((HashMap) destList.get(pos));
			adapter.notifyDataSetChanged();
		} else if (selectedIndex != pos) {
			// 更改选中项
			if (selectedIndex != -1) {
				((HashMap) destList.get(selectedIndex)).put("select", "false");
			}
			selectedIndex = pos;
			((HashMap) destList.get(pos)).put("select", "true");
			adapter.notifyDataSetChanged();
			// 搜索框中显示选中项关键字
			setSearchText((String) ((HashMap) destList.get(selectedIndex)).get("DestName"));
		}
		refreshSelectionView();
		if (inputMethodManager.isActive()) {
			// 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 2);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key closes with the same slide animation as the back button.
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("国内目的地查找页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("国内目的地查找页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
		}
		// Returning false lets the touch continue to normal handling.
		return false;
	}
}
