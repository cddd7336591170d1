/*
 * Shows a city picker split into a domestic and a foreign page. On start, loadData checks the
 * network, shows a progress dialog and starts a background task. fetchTravelsList fills
 * chnProvinces and foreignProvinces from a server response, then posts message 1 to the handler on
 * success or message 2 with an error text. setupViewPager needs those maps filled; it builds one
 * fragment per non-empty region and hides the tab of an empty one. The selection is held in
 * selectedList (name/code maps) and selectedMap (code to "true"): it is first restored from intent
 * extras and, on confirm, replaced by a fragment's selection before the comma-joined names and
 * codes are returned.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 目的地城市选择页面
 */
public class DestinationSelectYoujiCityActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created lazily by showProgress; dismissProgress(true) drops it so the next call builds a new
	 * one.
	 */
	private ProgressDialog progressDialog;
	private boolean selectMul;							//true为多选,false为单选
	private String destName;							//选择的目的地名称
	private String destCode;							//选择的目的地名称代号
	private String title;
	private String selectStr;
	protected FragmentManager fragmentManager;
	private TextView titleView;
	
	private ViewPager viewPager;
	LinearLayout chnLayout;
	LinearLayout foreignLayout;
	TextView chnTab;
	TextView foreignTab;
	
	/**
	 * Stays null until setupViewPager runs; finishWithResult checks it to tell whether pages exist
	 * yet.
	 */
	private ArrayList pageFragments;
	private DestinationSelectFragment chnFragment;		//国内
	private DestinationChnFragment foreignFragment;
	private final int PAGE_CHN = 0x0001;
	private final int PAGE_FOREIGN = 0x0002;
	private final int PAGE_DEFAULT = PAGE_CHN;
	/**
	 * Keyed by province code; each value holds proviceDestName, proviceDestCode and a "city" list
	 * of DestName/DestCode maps.
	 */
	private HashMap chnProvinces = new HashMap();		//国内目的地数据
	private HashMap foreignProvinces = new HashMap();	//国际
	private ArrayList chnCities = new ArrayList();
	
	private HashMap selectedMap = new HashMap();			//目的地选择标志 < code, true/false>
	private ArrayList foreignCities = new ArrayList();
	private ArrayList selectedList = new ArrayList();		//被选择目的地数据
	private ArrayList tempList = new ArrayList();
	
	/**
	 * Index into pageFragments; page 0 is the domestic page whenever that page exists.
	 */
	private int currentPage = 0;
	
	/**
	 * Receives message 1 after a successful fetch, or message 2 with the text to show on failure.
	 */
	private Handler handler = new DestinationSelectHandler(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:		//返回
			finishWithResult(false);
			break;
		case R.id.sure:		//确定
			finishWithResult(true);
			break;
		case R.id.layoutCHN:
			// Tab taps only switch pages when both pages exist; with a single page there is no
			// index 1.
			if(pageFragments.size() > 1){
				currentPage = 0;
				viewPager.setCurrentItem(currentPage);
			}
			break;
		case R.id.layoutForign:
			if(pageFragments.size() > 1){
				currentPage = 1;
				viewPager.setCurrentItem(currentPage);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		parent.getId();
	}
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.more_destination_mul_fragment);

		readIntentExtras();
		initViews();
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode && 1 == requestCode){ // a fragment's own request goes on to it
			if(1 == requestCode){
				if(selectMul){	//多选
					// Only the summary text is refreshed here; once pages exist, confirming takes
					// the selection from a fragment instead of these values.
					selectedMap = (HashMap) data.getSerializableExtra("selectMap");
					selectedList = (ArrayList) data.getSerializableExtra("selectData");
					updateSelectText();
				}
				else{	//单选
					// In single-select mode the returned choice closes the screen at once.
					selectedMap = (HashMap) data.getSerializableExtra("selectMap");
					selectedList = (ArrayList) data.getSerializableExtra("selectData");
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
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithResult(false);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return (handled);
	}
	
	//初始化控件数据
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		
		chnTab = (TextView) findViewById(R.id.textCHN);
		foreignTab = (TextView) findViewById(R.id.textForign);
		chnLayout = (LinearLayout) findViewById(R.id.layoutCHN);
		foreignLayout = (LinearLayout) findViewById(R.id.layoutForign);
		chnLayout.setOnClickListener(this);
		foreignLayout.setOnClickListener(this);
		
		findViewById(R.id.back).setOnClickListener(this);						//返回
		findViewById(R.id.sure).setOnClickListener(this);						//确定
		
		if(title!=null && !title.isEmpty())
			titleView.setText(title);
		
		// The selected-names bar is hidden in single-select mode unless the caller passed a prefix
		// text.
		if(!selectMul && selectStr.isEmpty()){
			findViewById(R.id.layoutSelect).setVisibility(View.GONE);
		}
		
		updateSelectText();
	}
	
	//显示/隐藏fragment
	final void setupViewPager(){
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Pages are added domestic first, so with both regions present index 0 is domestic and
		// index 1 is foreign.
		pageFragments = new ArrayList();

			// An empty or missing region gets no fragment, and its tab is hidden.
			if(chnProvinces==null || chnProvinces.isEmpty()){
				chnLayout.setVisibility(View.GONE);
			}
			else{
				chnFragment = new DestinationSelectFragment();
				chnFragment.setCityData(chnProvinces, false);
				pageFragments.add(chnFragment);
			}
			if(foreignProvinces==null || foreignProvinces.isEmpty()){
				foreignLayout.setVisibility(View.GONE);
			}
			else{
				foreignFragment = new DestinationChnFragment();
				foreignFragment.setCityData(foreignProvinces, false);
				pageFragments.add(foreignFragment);
			}

		fragmentManager = this.getSupportFragmentManager();
		viewPager.setAdapter(new CityPagerAdapter(this, fragmentManager, pageFragments));
		viewPager.setOnPageChangeListener(new TabSwitchListener(this));
		viewPager.setCurrentItem(currentPage);
	}
	
	//解析上个界面传过来的值
	private void readIntentExtras() {
		Intent intent = getIntent();
		selectMul = intent.getBooleanExtra("selectMul", false);		//是 为多选,否 为单选
		destName = intent.getStringExtra("destName");
		destCode = intent.getStringExtra("destCode");
		title = intent.getStringExtra("title");
		selectStr = intent.getStringExtra("selectStr");
		
		restoreSelection();
	}
	
	//初始化之前选择的目的地
	private void restoreSelection(){											
		// Names and codes are split on commas and must have equal counts, or nothing is restored;
		// in single-select mode only the first pair is kept, e.g. codes "1,2" give just code 1.
		if((selectMul || !selectStr.isEmpty()) && destCode!=null && !destCode.isEmpty()){
			String[] names = destName.split(",");
			String[] codes = destCode.split(",");
			if(codes.length == names.length){
				HashMap hm;
				for(int i=0; i<codes.length; i++){
					hm = new HashMap();
					hm.put("DestName", names[i]);
					hm.put("DestCode", codes[i]);
					selectedList.add(hm);
					selectedMap.put(codes[i], "true");
					if(!selectMul)
						break;
				}
			}
		}
	}
	
	//拼接已选名称文字
	private void updateSelectText() {
		String mText="";
		if((selectMul || !selectStr.isEmpty())){
				// With no prefix from the caller a fixed default label is used; names follow it,
				// separated by a full-width space.
				if(selectMul || !selectStr.isEmpty()){
					if(selectStr.isEmpty())
						mText = "已选城市:";
					else
						mText = selectStr;
					mText += joinSelectedNames("　");
				}
				((TextView) findViewById(R.id.textSelect)).setText(mText);
		}
	}
	
	//拼接已选的目的地name
	private String joinSelectedNames(String m){
		String mName = "";
		String code = "";
			// Order follows selectedList, and only codes flagged "true" in selectedMap are used.
			// Example: entries X (code 1) and Y (code 2) with only 2 flagged give "Y".
			for (int i = 0; i < selectedList.size(); i++) {
				code = (String) ((HashMap) selectedList.get(i)).get("DestCode");
				if (selectedMap.containsKey(code) && "true".equals(selectedMap.get(code))) {
					if (!mName.isEmpty()) {
						mName += m;				//中间分隔符
					}
					mName += (String) ((HashMap) selectedList.get(i)).get("DestName");
				}
			}
		return mName;
	}
	
	//拼接已选的目的地code
	private String joinSelectedCodes(){
		String mCode = "";
		String code = "";
			for (int i = 0; i < selectedList.size(); i++) {
				code = (String) ((HashMap) selectedList.get(i)).get("DestCode");
				if (selectedMap.containsKey(code) && "true".equals(selectedMap.get(code))) {
					if (!mCode.isEmpty()) {
						mCode += ",";				//中间分隔符
					}
					mCode += (String) ((HashMap) selectedList.get(i)).get("DestCode");
				}
			}
		return mCode;
	}
	
	//结束当前界面，并返回数据
	private void finishWithResult(boolean isOk){
		if(isOk){
			// Decides where the returned selection comes from before it is joined into the result.
			if(pageFragments == null){
				// Before the pages are built, the restored selection is returned as it stands.
			}
			else if(pageFragments.size() > 1){
				// With two pages, only the page on screen supplies the selection, and choices made
				// on the other page are not returned.
				currentPage = viewPager.getCurrentItem();
				if(0 == currentPage){
					selectedList = chnFragment.getSelectedData();
					selectedMap = chnFragment.getSelectedMap();
				}
				else{
					selectedList = foreignFragment.getSelectedData();
					selectedMap = foreignFragment.getSelectedMap();
				}
			}
			else{
				// With one page, a non-null chnFragment means the domestic page is the one built.
				if(chnFragment != null){
					selectedList = chnFragment.getSelectedData();
					selectedMap = chnFragment.getSelectedMap();
				}
				else{
					selectedList = foreignFragment.getSelectedData();
					selectedMap = foreignFragment.getSelectedMap();
				}
			}
			
			if(selectMul){	//多选
				Intent intent = new Intent();
				intent.putExtra("DestName", joinSelectedNames(","));
				intent.putExtra("DestCode", joinSelectedCodes());
				setResult(RESULT_OK, intent);
			}
			else {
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
		// When isOk is false no result is set, so the caller gets the default cancelled result.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	//加载数据------------------------------------------------------
	private boolean loadData(){
		boolean isForceLoad = false;
		
		// Without a connection no dialog is shown and no task starts; message 2 carries the
		// warning text and the method returns false.
		if(!CommonUtils.hasNetworkConnection(this)){
			handler.sendMessage(handler.obtainMessage(2, "网络不稳定，请检查网络..."));
		}
		else{
			showProgress();
			
			LoadCityTask cityTask = new LoadCityTask(this);		//目的地城市列表
			cityTask.execute(new Void[0]);
			isForceLoad = true;
		}	
		
		return isForceLoad;
	}
	
	//查询目的地列表
	final void fetchTravelsList(){
		HttpPost request = new HttpPost("http://app.demo-site.example/Travelsinfo_getHaveTravelsList.do");
		// Any exception in the request or the parsing, including a missing JSON key, ends the
		// method with message 2 sent to the handler.
		try {
			HttpResponse resp;
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// The form carries a single field, the current time in milliseconds.
			nameValuePairs.add(new BasicNameValuePair("tick",System.currentTimeMillis() + ""));
			
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			resp = MyApplication.httpClient.execute(request);
			// Anything other than HTTP 200 is reported as a connection failure through message 2.
			if(resp.getStatusLine().getStatusCode()==200){
				String body = EntityUtils.toString(resp.getEntity());

				JSONObject json = new JSONObject(body);
				String statusCode = json.getString("statusCode");  
				// A statusCode other than "1" forwards the server's "msg" text through message 2.
				if("1".equals(statusCode)){	//查询成功
					
					// Each map is cleared before it is refilled. If the foreign list then fails to
					// parse, the domestic map stays filled, but message 2 is still sent.
					chnProvinces.clear();
					JSONArray areaArray = json.getJSONArray("areaCodeList");
					
					for (int i = 0; i < areaArray.length(); i++) {
						JSONObject jo2 = (JSONObject) areaArray.opt(i);
						HashMap map2 = new HashMap();
						String proviceDestCode = jo2.getString("proviceDestCode");
						map2.put("proviceDestName", jo2.getString("proviceDestName"));
						map2.put("proviceDestCode", proviceDestCode);
						
						ArrayList cityList = new ArrayList();
						JSONArray cityArray = jo2.getJSONArray("cityList");
						for (int j = 0; j < cityArray.length(); j++) {
							JSONObject jo3 = (JSONObject) cityArray.opt(j);
							HashMap map3 = new HashMap();
							map3.put("DestName", jo3.getString("cityName"));
							map3.put("DestCode", jo3.getString("cityCode"));
							// Every city starts unselected, with "select" set to the string
							// "false".
							map3.put("select", "false");
							cityList.add(map3);
						}
						map2.put("city", cityList);
						// Provinces are keyed by code, so a repeated code replaces the earlier
						// entry.
						chnProvinces.put(proviceDestCode, map2);
					}
					
					
					foreignProvinces.clear();
					JSONArray areaArray2 = json.getJSONArray("areaCodeListForign");
					
					for (int i = 0; i < areaArray2.length(); i++) {
						JSONObject jo4 = (JSONObject) areaArray2.opt(i);
						HashMap map2 = new HashMap();
						String proviceDestCode = jo4.getString("proviceDestCode");
						map2.put("proviceDestName", jo4.getString("proviceDestName"));
						map2.put("proviceDestCode", proviceDestCode);
						
						ArrayList cityList = new ArrayList();
						JSONArray cityArray = jo4.getJSONArray("cityList");
						for (int j = 0; j < cityArray.length(); j++) {
							JSONObject jo3 = (JSONObject) cityArray.opt(j);
							HashMap map3 = new HashMap();
							map3.put("DestName", jo3.getString("cityName"));
							map3.put("DestCode", jo3.getString("cityCode"));
							map3.put("select", "false");
							cityList.add(map3);
						}
						map2.put("city", cityList);
						foreignProvinces.put(proviceDestCode, map2);
					}
					
					handler.sendMessage(handler.obtainMessage(1, ""));
				}
				else{
					handler.sendMessage(handler.obtainMessage(2, json.getString("msg")));
				}
			}
			else{
				handler.sendMessage(handler.obtainMessage(2, "连接服务器失败"));
			}
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(2, "连接服务器失败"));
		}
	}
	
	//显示加载
	private void showProgress() {
		
		// An existing dialog is reused; it stays cancelable by the user.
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
	
	//关闭加载层
	final void dismissProgress(boolean reset) {		
		if (progressDialog != null) {
			// With reset false the dialog object is kept, so a later showProgress shows the same
			// one again.
			progressDialog.cancel();
			if (reset) {
				progressDialog = null;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause so the analytics
		// library pairs them.
		MobclickAgent.onPageStart("游记选择城市页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("游记选择城市页面");
		MobclickAgent.onPause(this);
	}

}
