/*
 * Shows a single- or multi-select destination picker. Province rows read from the local database
 * are kept only when the caller's destData has their code, and they are grouped under letter
 * headers. Tapping a province opens a city picker, and its result updates the shared selection.
 * That selection is held twice: selectData keeps name/code maps in order, and selectMap maps a
 * code to "true"; both objects are handed to DestSelectAdapter and to the city picker.
 * readIntentExtras must restore earlier choices before initViews builds the adapters, and the list
 * must be built by queryDestinations, then fillFromData, then buildLetterIndex.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.adapter.DestSelectAdapter;
import com.melvavan.team.adapter.LetterIndexAdapter;
import com.melvavan.team.db.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 目的地选择界面
 */
public class DestinationMulByExtDataActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Keyed by province code; each value is a map whose "city" entry is the province's city list,
	 * which insertProvince copies onto the matching database row.
	 */
	private HashMap destData = new HashMap();			//所有目的地数据
	private boolean selectMul;							//true为多选,false为单选
	private String destName;							//选择的目的地名称
	private String destCode;							//选择的目的地名称代号
	private String title;
	private String selectStr;
	/**
	 * Position in destItems of the province whose city picker was last opened; -1 until one is
	 * opened.
	 */
	private int currentIndex = -1;

	private TextView titleView;
	private TextView selectText;
	/**
	 * A code counts as selected only when selectMap maps it to the string "true"; entries here
	 * without that flag are skipped when names and codes are joined.
	 */
	private ArrayList selectData = new ArrayList();		//被选择目的地数据
	private HashMap selectMap = new HashMap();			//目的地选择标志 < code, true/false>
	/**
	 * Mixes letter header rows (flag "letter") and province rows (flag "dest"), kept in order of
	 * initial letter, with each header directly before its provinces.
	 */
	private ArrayList destItems = new ArrayList();		//所有目的地项
	/**
	 * Every province row in query order, including rows that get no city data and never reach
	 * destItems.
	 */
	private ArrayList dbDestList = new ArrayList();		//数据库查询出的目的地项
	private DestSelectAdapter destAdapter;				//目的地数据处理器
	private ListView destListView;						//目的地ListView

	/**
	 * Each entry holds "title" (the letter) and "idx" (the header's position in destItems, as a
	 * string).
	 */
	private ArrayList letterItems = new ArrayList();	//快速滚动字母
	private LetterIndexAdapter letterAdapter;
	private ListView letterMenuView;					//字母滚动菜单ListView

	private final int MODE_SINGLE = 1;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:		//返回
			finishWithResult(false);
			break;
		case R.id.sure:		//确定
			finishWithResult(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView1:	//点击目的地
			onDestClick(position);
			break;
		case R.id.listViewMenu:	//字母选择 事件
			scrollToLetter(position);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.more_destination_mul);
		readIntentExtras();
		initViews();
		loadDestinations();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 1 is handled here; any other result goes to the
		// superclass.
		if(RESULT_OK == resultCode){
			if(1 == requestCode){
				if(selectMul){	//多选
					HashMap map = new HashMap((HashMap) data.getSerializableExtra("selectMap"));
					ArrayList list = new ArrayList((ArrayList) data.getSerializableExtra("selectData"));
					// The existing objects are cleared and refilled rather than replaced, because
					// destAdapter holds references to these same objects and would not see new
					// ones.
					selectMap.clear();
					selectMap.putAll(map);
					selectData.clear();
					selectData.addAll(list);
					destAdapter.notifyDataSetChanged();
					updateSelectText();
				}
				else{	//单选
					// In single-select mode the picker's objects are taken as they are and the
					// screen closes straight away with that choice.
					selectMap = (HashMap) data.getSerializableExtra("selectMap");
					selectData = (ArrayList) data.getSerializableExtra("selectData");
					finishWithResult(true);
				}
			}
		}
		else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	//按下返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The back key behaves like the back button and closes without setting a result.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithResult(false);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return (handled);
	}
	
	//读取目的地列表
	private void loadDestinations(){
		InitDataTask task = new InitDataTask(this);
		task.execute();
	}
	//初始化控件数据
	private void initViews() {
		destListView = (ListView) findViewById(R.id.listView1);							//目的地列表
		letterMenuView = (ListView) findViewById(R.id.listViewMenu);				//字母分类菜单列表
		titleView = (TextView) findViewById(R.id.title);
		selectText = (TextView) findViewById(R.id.textSelect);							//已选目的地
		
		findViewById(R.id.back).setOnClickListener(this);						//返回
		findViewById(R.id.sure).setOnClickListener(this);						//确定
		
		// The adapter shares the list and map objects, so in-place changes followed by
		// notifyDataSetChanged show up in the list.
		destAdapter = new DestSelectAdapter(this, destItems, selectData, selectMap, selectMul);
		destListView.setAdapter(destAdapter);											//初始化目的地数据处理器
		destListView.setOnItemClickListener(this);										//每个目的地数据点击事件处理
		
		letterAdapter = new LetterIndexAdapter(this, letterItems);						//初始化快速滚动字母
		letterMenuView.setDividerHeight(0);
		letterMenuView.setAdapter(letterAdapter);
		letterMenuView.setOnItemClickListener(this);
		
		if(title!=null && !title.isEmpty())
			titleView.setText(title);
		
		// The selected-names bar is hidden in single-select mode unless the caller passed a prefix
		// text.
		if(!selectMul && selectStr.isEmpty()){
			findViewById(R.id.layoutSelect).setVisibility(View.GONE);
		}
		
		updateSelectText();
	}
	
	//目的地点击事件处理
	private void onDestClick(int position) {
		HashMap dataItem = (HashMap) destItems.get(position);
		// Taps on letter headers do nothing; only province rows open the city picker.
		if("dest".equals(dataItem.get("flag"))) {
			openCityPicker(position);
		}
	}
	//打开城市选择界面
	private void openCityPicker(int position) {
		currentIndex = position;
		Intent cityIntent = new Intent(this, StorageDestCityActivity.class);	//切换界面
		ArrayList list = (ArrayList) ((HashMap) destItems.get(position)).get("city");//城市列表数据
		
		String province = (String) ((HashMap)destItems.get(position)).get("DestName");//省份名称
		
		cityIntent.putExtra("data", list);					//城市数据
		cityIntent.putExtra("province", province);			//省份名称
		cityIntent.putExtra("selectMap", selectMap);		//目的地选择标志 < code, true/false>
		cityIntent.putExtra("selectData", selectData);
		cityIntent.putExtra("selectMul", selectMul);		//true为多选,false为单选
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(cityIntent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	//点击下方快速滚动字母事件
	private void scrollToLetter(int position) {
		
		HashMap item = (HashMap) letterItems.get(position);
		// The position is stored as a string by buildLetterIndex, so a header at row 5 gives "5"
		// and scrolls the list to row 5.
		int s = Integer.parseInt((String) item.get("idx"));			
		destListView.setSelection(s);
	}
	
	//查询数据库，上级代码为1208的目的地
	final void queryDestinations() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
			// Each distinct row becomes a "dest" map with DestNum "0"; insertProvince later sets
			// the real city count.
			String sql = "Select distinct a.[DestName], a.[DestEnglishName], a.[DestCode] from t_destinationinfo a "
						+ "Where a.[parentdestcode] = '1208'";
			Cursor cursor = dbHelper.query(sql, null);
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					
					HashMap map = new HashMap();
					map.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
					map.put("DestEnglishName", cursor.getString(cursor.getColumnIndex("DestEnglishName")));
					map.put("DestCode", cursor.getString(cursor.getColumnIndex("DestCode")));
					map.put("flag", "dest");
					map.put("DestNum", "0");		//默认为 0
					
					dbDestList.add(map);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
	}
	
	//按照数据库顺序，为目的地项设置数据
	final void fillFromData() {
		// Only provinces whose code is a key of destData get inserted; insertProvince sorts them
		// itself, so the loop order only matters for rows with equal names.
		for(int i=0; i<dbDestList.size(); i++){
			//获取数据库省份数据
			HashMap item = (HashMap) dbDestList.get(i);
			String code = item.get("DestCode").toString();
			//获取传入的目的地数据
			if(!code.isEmpty() && destData.containsKey(code)){
				insertProvince(i, (HashMap)destData.get(code));
			}
		}
		destAdapter.notifyDataSetChanged();
	}
	
	//按照首字母将省份有序插入目的地项
	private void insertProvince(int index, HashMap province){
		HashMap item = (HashMap) dbDestList.get(index);
		// The group letter is the first character of the upper-cased English name.
		String letter = item.get("DestEnglishName").toString().toUpperCase().substring(0, 1);
		ArrayList cityList = (ArrayList) province.get("city");
		
		item.put("city", cityList);
		// DestNum is the city count as text, e.g. three cities give "3".
		item.put("DestNum", ""+cityList.size());	//省下面的城市个数
		
		//在destItems中插入，找到对应的位置才插入
		boolean isFind = false;
		int idx = -1;
		// The first province inserted creates the first header at the top of the list.
		if(this.destItems.size() == 0){
			insertLetterHeader(0, item);
			return;
		}
		 
		// Default is the end of the list, used when no existing header sorts after the new letter.
		idx = this.destItems.size();
			
		// Example: headers A and G exist and the new letter is C; A is less than C so the scan
		// goes on, G is greater so idx is G's position and isFind stays false, and a new C header
		// plus the province go in before G.
		for(int i=0; i< this.destItems.size(); i++) {

			//匹配到有相应的字母
			String isLetter = (String) ((HashMap) this.destItems.get(i)).get("flag");
			if("letter".equals(isLetter.toString())) {
				String letter2 = (String) ((HashMap) this.destItems.get(i)).get("DestEnglishName");
				if(letter2.compareTo(letter)==0){ //在字母下面插入当前省份
					idx = i;
					isFind = true;
					break;
				}
				else if(letter2.compareTo(letter)>0){ //有序插入
					idx = i;
					break;
				}
			}

		}

		if(isFind){
			// Defaults to the end of the list when no later row sorts after the new province.
			int s = this.destItems.size();
			// The new province goes before the first row whose upper-cased name sorts after its
			// own, or before the next header, so a group keeps its English name order.
			for(int i2=idx+1; i2< this.destItems.size(); i2++) {
					//匹配到有相应的字母
				String isLetter = (String) ((HashMap) this.destItems.get(i2)).get("DestEnglishName");
				if(isLetter.toString().toUpperCase().compareTo(item.get("DestEnglishName").toString().toUpperCase())>0){ //在Letter下面插入当前省份
					s = i2;
					break;
				}
			}
			
			insertItemAt(s, item);
		}
		else {	//插入当前字母和省份
			insertLetterHeader(idx, item);
		}
	}
	//在特定位置上插入省份
	private void insertItemAt(int idx, HashMap item){
		if(idx < this.destItems.size()) {
			this.destItems.add(idx, item);
		}
		else {	
			this.destItems.add(item);
		}
	}
	//在特定位置上插入 当前省首字母与省份
	private void insertLetterHeader(int idx, HashMap item) {

		String letter = item.get("DestEnglishName").toString().toUpperCase().substring(0, 1);
		HashMap hm = new HashMap();
		hm.put("DestName", letter);
		hm.put("DestEnglishName", letter);
		hm.put("DestCode", "");
		hm.put("DestNum", "0");
		hm.put("flag", "letter");

		// The header and its province are always placed next to each other, header first.
		if(idx < this.destItems.size()) {
			this.destItems.add(idx, hm);
			this.destItems.add(idx+1, item);
		}
		else {
			this.destItems.add(hm);
			this.destItems.add(item);
		}
	}
	
	//设置字母快速滚动，需先调用 fillFromData()
	final void buildLetterIndex() {
		String flag;
		HashMap map;
		// Positions are read after all inserts, because each insert shifts the rows after it.
		for(int i=0; i<destItems.size(); i++){
			 flag = ((HashMap) destItems.get(i)).get("flag").toString();
			 if("letter".equals(flag)){
				 map = new HashMap();
				 map.put("title", ((HashMap) destItems.get(i)).get("DestName").toString());
				 map.put("idx", ""+i);
				 letterItems.add(map);
			 }
		}
		letterAdapter.notifyDataSetChanged();
	}
	
	//解析上个界面传过来的值
	private void readIntentExtras() {
		Intent intent = getIntent();

		destData= (HashMap) intent.getSerializableExtra("destData");
		selectMul = intent.getBooleanExtra("selectMul", false);		//是 为多选,否 为单选
		destName = intent.getStringExtra("destName");
		destCode = intent.getStringExtra("destCode");
		title = intent.getStringExtra("title");
		selectStr = intent.getStringExtra("selectStr");
		
		restoreSelection();
	}
	
	//初始化之前选择的目的地
	private void restoreSelection(){											
		// Names and codes are split on commas and must have equal counts, or nothing is restored.
		// Example: names "X,Y" and codes "1,2" give two maps and selectMap {1:"true", 2:"true"};
		// in single-select mode only the first pair is kept.
		if((selectMul || !selectStr.isEmpty()) && destCode!=null && !destCode.isEmpty()){
			String[] names = destName.split(",");
			String[] codes = destCode.split(",");
			if(codes.length == names.length){
				HashMap hm;
				for(int i=0; i<codes.length; i++){
					hm = new HashMap();
					hm.put("DestName", names[i]);
					hm.put("DestCode", codes[i]);
					selectData.add(hm);
					selectMap.put(codes[i], "true");
					if(!selectMul)
						break;
				}
			}
		}
	}
	
	//更新已选名称
	private void updateSelectText() {		
		
		if(selectMul || !selectStr.isEmpty()){
			String mText="";
			// With no prefix from the caller a fixed default label is used; names follow it,
			// separated by a full-width space.
			if(selectMul || !selectStr.isEmpty()){
				if(selectStr.isEmpty())
					mText = "已选城市:";
				else
					mText = selectStr;
				mText += joinSelectedNames("　");
			}
			selectText.setText(mText);
		}
	}
	
	//拼接已选的目的地fullName
	private String joinSelectedNames(String m){
		String mName = "";
		String code = "";
		// Order follows selectData. Example: entries X (code 1) and Y (code 2) with selectMap
		// {1:"true", 2:"false"} give just "X".
		for (int i = 0; i < selectData.size(); i++) {
			code = (String) ((HashMap) selectData.get(i)).get("DestCode");
			if (selectMap.containsKey(code) && "true".equals(selectMap.get(code))) {
				if (!mName.isEmpty()) {
					mName += m;				//中间分隔符
				}
				mName += (String) ((HashMap) selectData.get(i)).get("DestName");
			}
		}
		return mName;
	}
	
	//拼接已选的目的地code
	private String joinSelectedCodes(){
		String mCode = "";
		String code = "";
		for (int i = 0; i < selectData.size(); i++) {
			code = (String) ((HashMap) selectData.get(i)).get("DestCode");
			if (selectMap.containsKey(code) && "true".equals(selectMap.get(code))) {
				if (!mCode.isEmpty()) {
					mCode += ",";				//中间分隔符
				}
				mCode += (String) ((HashMap) selectData.get(i)).get("DestCode");
			}
		}
		return mCode;
	}
	
	//结束当前界面，并返回数据
	private void finishWithResult(boolean isOk){
		// When isOk is false no result is set, so the caller gets the default cancelled result.
		if(isOk){
			if(selectMul){	//多选
				Intent intent = new Intent();
				intent.putExtra("DestName", joinSelectedNames(","));
				intent.putExtra("DestCode", joinSelectedCodes());
				setResult(RESULT_OK, intent);
			}
			else{
				String mCode = joinSelectedCodes();
				// An empty single selection shows a message and returns early, leaving the screen
				// open.
				if(mCode.isEmpty()){
					Toast.makeText(getApplication(), "地址不能为空!", Toast.LENGTH_LONG).show();
					return;
				}
				else{
					Intent intent = new Intent();
					intent.putExtra("DestName", joinSelectedNames(","));
					intent.putExtra("DestCode", mCode);
					setResult(RESULT_OK, intent);
				}
			}
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause so the analytics
		// library pairs them.
		MobclickAgent.onPageStart("订购导游常驻地选择页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订购导游常驻地选择页面");
		MobclickAgent.onPause(this);
	}
}
