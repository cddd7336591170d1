/*
 * Lets the user choose several shopping destinations, provinces and their cities, for a group and
 * saves the choice to a server. Selection state starts from the Intent and lives in two shared
 * structures: an entry in selectedItems counts only while its DestCode maps to "true" in
 * selectedMap. Province rows come from the local database into destList and are matched with
 * history and area data fetched over HTTP into areaMap; refreshLists and buildLetterIndex then
 * turn them into the grouped rows of destItems and their letter index. Background steps report to
 * StorageDestinationHandler with message codes 1 to 5.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.LetterIndexAdapter;
import com.melvavan.team.adapter.StorageDestAdapter2;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class StorageDestinationActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private ProgressDialog progressDialog;
	private ListView destListView;
	private ListView letterListView;
	private LinearLayout historyLayout;
	private TextView selectAreaText,selectNumText,historyNumText;
	private View headView;
	private StorageDestAdapter2 destAdapter;
	private LetterIndexAdapter letterAdapter;
	private final int typeDest = 1,typeLetter = 2,typeHistory = 3,typeCity = 4,typeSelect = 5,typeDefault = 1;
	private String destCode,roomId,roomName;
	/**
	 * Rows shown by destAdapter: a letter header row (flag "letter") followed by the province rows
	 * (flag "dest") whose English name starts with that letter, with groups and rows kept in
	 * ascending order.
	 */
	private ArrayList destItems = new ArrayList();
	/**
	 * Province rows in query order; only those with an areaMap entry are copied into destItems.
	 */
	private ArrayList destList = new ArrayList();
	/**
	 * One entry per header row of destItems: title is the letter and idx the header's position in
	 * destItems, stored as a string.
	 */
	private ArrayList letterIndex = new ArrayList();
	/**
	 * Province code to a map holding the province name, its code and "city", the list of city rows
	 * from the server.
	 */
	private HashMap areaMap = new HashMap();
	private ArrayList historyItems = new ArrayList();
	/**
	 * Count of active selections, reset and recounted on every joinSelectedNames call.
	 */
	private int selectedCount = 0;
	private ArrayList selectedItems = new ArrayList();
	/**
	 * A code mapped to "false" marks an entry the user turned off; it stays in selectedItems but
	 * is skipped everywhere.
	 */
	private HashMap selectedMap = new HashMap();

	/**
	 * Set to null in onDestroy, which makes sendToHandler drop any later result.
	 */
	private Handler handler = new StorageDestinationHandler(this);
	
	/**
	 * Attaches the province's city list and city count to destList entry index, then places that
	 * entry in destItems: under a new header if destItems is empty, after the existing header for
	 * its first letter, or as a new group before the first header with a later letter. Example:
	 * with [G, Guangdong], inserting Hebei finds no header H or later, so i ends at 2 and header H
	 * plus Hebei are appended.
	 */
	private void insertIntoLetterGroup(int index,HashMap userarea){
		HashMap currentdest = (HashMap) destList.get(index);
		String code = currentdest.get("DestEnglishName").toString().toUpperCase().substring(0, 1);
		
		ArrayList citylist = (ArrayList) userarea.get("city");
		currentdest.put("city", citylist);
		// Stored as a string because onDestClick compares it with "0"; an empty city list
		// therefore makes the row unclickable.
		currentdest.put("DestNum",""+citylist.size());
		if(destItems.size()==0){
			insertLetterGroup(0, currentdest);
		}else{
			int listsize = destItems.size();
			boolean isTitleExist = false;
			int i ;
			// Only header rows are compared; the loop stops at the matching header (found) or at
			// the first later one, so i is where a new group belongs, or the list size when none
			// is later.
			for ( i = 0; i < destItems.size(); i++) {
				if(((HashMap)destItems.get(i)).get("flag").toString().equals("letter")){
					String current = ((HashMap)destItems.get(i)).get("DestEnglishName").toString();
					if(current.compareTo(code)==0){
						isTitleExist=true;
						break;
					}else if(current.compareTo(code)>0){
						break;
					}
				} 
			}
			
			if(isTitleExist){
				int t ;
				// Finds the first row after the header whose upper-cased English name sorts after
				// the new one. Example: under header G with Guangdong, inserting Gansu stops at
				// Guangdong and goes before it; the next group's one-letter header, such as "H",
				// also sorts after any G name, so the row never leaves its group.
				for(t=i+1;t < destItems.size();t++){
					String current = ((HashMap)destItems.get(t)).get("DestEnglishName").toString();
					if(current.toUpperCase().compareTo(currentdest.get("DestEnglishName").toString().toUpperCase())>0){
						break;
					}
				}
				addItem(t, currentdest);
			}else{
				insertLetterGroup(i, currentdest);
				
			}
		}
	}
	
	/**
	 * Appends one letterIndex entry per header row in destItems, then refreshes the letter list;
	 * existing entries are kept, so each call adds another full set.
	 */
	final void buildLetterIndex(){
		for (int i = 0; i < destItems.size(); i++) {
			/** 检测头信息标签 **/
			if ("letter".equals(((HashMap) destItems.get(i)).get("flag").toString())) {
				/** 获取当前项头信息 **/
				String key = ((HashMap) destItems.get(i)).get("DestName").toString();
				/** 存入分组信息 **/
				HashMap item = new HashMap();
				item.put("title", key);
				item.put("idx", i + "");
				letterIndex.add(item);
			}
		}
		letterAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds one clickable view per history item and shows the count, or hides the history frame
	 * when there is none, then inserts each database province whose non-empty DestCode has area
	 * data. Both destList and areaMap must be filled first; a province missing from areaMap never
	 * appears.
	 */
	final void refreshLists(){
		if (historyItems.size() > 0) {
			for (int i = 0; i < historyItems.size(); i++) 
				addHistoryView(i);
			historyNumText.setText("(" + historyItems.size() + ")");
		}
		else
			headView.findViewById(R.id.layoutHistoryFrame).setVisibility(
					View.GONE);
		for (int i = 0; i < destList.size(); i++) {
			String code = ((HashMap) destList.get(i)).get("DestCode").toString();
			if (!code.isEmpty() && areaMap.containsKey(code))
				this.insertIntoLetterGroup(i, (HashMap) areaMap.get(code));
		}
		destAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Inserts a header row for data's first letter followed by data at index, or appends both when
	 * index is at or past the end. The header reuses the letter as DestName and DestEnglishName so
	 * the scans in insertIntoLetterGroup can compare it, and DestNum "0" keeps onDestClick from
	 * acting on it.
	 */
	private void insertLetterGroup(int index,HashMap data){
		String key = data.get("DestEnglishName").toString().toUpperCase().substring(0,1);
		HashMap item = new HashMap();
		item.put("DestName", key);
		item.put("DestEnglishName", key);
		item.put("DestCode", "");
		item.put("DestNum", "0");
		item.put("flag", "letter");
		if(index<destItems.size()){
			destItems.add(index,item);
			destItems.add(index+1, data);
		}else{
			destItems.add(item);
			destItems.add(data);
		}
	}
	
	/**
	 * Appends when index is at or past the end, which happens when the new row sorts after every
	 * row in the list.
	 */
	private void addItem(int index,HashMap data){
		if(index < destItems.size()){
			destItems.add(index,data);
		}else{
			destItems.add(data);
		}
	}

	/**
	 * The frame's tag holds the historyItems index so onClick can map a tap back to its entry; the
	 * listener goes on the frame, not the inflated root.
	 */
	private void addHistoryView(int idx) {
		HashMap map = (HashMap) historyItems.get(idx);
		View view = LayoutInflater.from(this).inflate(R.layout.dest_select_item, null);
		((TextView) view.findViewById(R.id.textView1)).setText((CharSequence) map.get("DestName"));
		view.findViewById(R.id.frame).setTag(idx);
		historyLayout.addView(view);
		view.findViewById(R.id.frame).setOnClickListener(this);
	}

	/**
	 * Joins the DestName of each active selection with joinstr, in selectedItems order, and
	 * recounts selectedCount as it goes. Example: items with codes a and b, selectedMap {a:
	 * "true", b: "false"}, gives just a's name and a count of 1.
	 */
	private String joinSelectedNames(String joinstr){
		String changedarea = "";
		selectedCount = 0;
		for (int i = 0; i < selectedItems.size(); i++) {
			String itemcode = (String) ((HashMap) selectedItems.get(i)).get("DestCode");
			if (selectedMap.containsKey(itemcode)
					&& "true".equals(selectedMap.get(itemcode))) {
				changedarea += !changedarea.isEmpty() ? joinstr : "";
				changedarea += (String) ((HashMap) selectedItems.get(i)).get("DestName");
				selectedCount += 1;
			}
		}
		return changedarea;
	}

	private void loadDestinations(){
		StorageDestinationInitTask initTask = new StorageDestinationInitTask(this);
		initTask.execute();
	}
	
	/**
	 * Reads the distinct provinces under the fixed parent code into destList as dest rows with
	 * DestNum "0", then posts message 1; when the query returns null, nothing is posted.
	 */
	final void loadDestFromDb(){
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		Cursor cursor = dbHelper
				.query("Select distinct a.[DestName], a.[DestEnglishName], a.[DestCode] from t_destinationinfo a Where a.[parentdestcode] = '1208'",
						null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap item = new HashMap();
				item.put("DestName",cursor.getString(cursor.getColumnIndex("DestName")));
				item.put("DestEnglishName",cursor.getString(cursor.getColumnIndex("DestEnglishName")));
				item.put("DestCode",cursor.getString(cursor.getColumnIndex("DestCode")));
				item.put("flag","dest");
				item.put("DestNum", "0");			
				destList.add(item);
			}
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
			if(handler!=null){
				sendToHandler(1, null);
			}
		}
	}

	/**
	 * Shows progress and starts StorageDestinationLoadTask only when a connection exists; offline,
	 * only a toast is shown and nothing loads.
	 */
	final void startNetworkLoad() {
		if (CommonUtils.isNetworkConnected(StorageDestinationActivity.this)) {
			showProgress();
			StorageDestinationLoadTask task = new StorageDestinationLoadTask(this);
			task.execute();
		} else
			Toast.makeText(StorageDestinationActivity.this, "网络不稳定，请稍候再试...",Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts the member number and a tick, then fills historyItems from historyDestCodeList and
	 * areaMap from areaCodeList. Success posts 2; a statusCode other than "1" posts 3 with the
	 * server's msg, and a non-200 status or any exception posts 3 with a fixed text. It makes a
	 * blocking HTTP call, so it must run off the UI thread.
	 */
	final void fetchHistoryAndAreas(){
		try{
			HttpClient hc = MyApplication.httpClient;
			HttpPost post = new HttpPost("http://api.tourgroup.example/GoodsInfo_getHistoryDestCode4Tourguide.do");
			List ps = new ArrayList();
			ps.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
			ps.add(new BasicNameValuePair("tick",System.currentTimeMillis()+""));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(ps, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse hr=hc.execute(post);
			if(hr.getStatusLine().getStatusCode()==200){
				String rs=EntityUtils.toString(hr.getEntity()); 
				JSONObject jsonObject = new JSONObject(rs);
				if("1".equals(jsonObject.getString("statusCode"))){
					// optJSONArray gives null for a missing or non-array key, so an absent list is
					// skipped instead of failing the whole reply.
					if(jsonObject.optJSONArray("historyDestCodeList")!=null){
						JSONArray historyDests = jsonObject.getJSONArray("historyDestCodeList");
						for(int i=0;i<historyDests.length();i++){
							JSONObject jo = (JSONObject) historyDests.opt(i);
							HashMap item = new HashMap();
							item.put("DestCode", jo.getString("DestCode"));
							item.put("DestName", jo.getString("DestName"));
							historyItems.add(item);
						}
					}
					if(jsonObject.optJSONArray("areaCodeList")!=null){
						JSONArray areas = jsonObject.getJSONArray("areaCodeList");
						
						for(int i=0;i<areas.length();i++){
							JSONObject jo = (JSONObject) areas.opt(i);
							HashMap mp = new HashMap();
							
							String pcode = jo.getString("proviceDestCode");
							
							mp.put("proviceDestName", jo.getString("proviceDestName"));
							mp.put("proviceDestCode", pcode);
							
							ArrayList citylist = new ArrayList();
							// cityList is required: a province without it throws, and the catch
							// below reports the whole load as failed.
							JSONArray city = jo.getJSONArray("cityList");
							for(int j=0;j<city.length();j++){
								JSONObject jocity = (JSONObject) city.opt(j);
								HashMap item = new HashMap();
								item.put("DestName", jocity.getString("cityName"));
								item.put("DestCode", jocity.getString("cityCode"));
								citylist.add(item);
							}
							mp.put("city", citylist);
							// Keyed by province code so refreshLists can look provinces up by
							// their DestCode.
							areaMap.put(pcode, mp);
						}
					}
					if(handler!=null){
						sendToHandler(2, null);
					}
				}else{
					String descr= jsonObject.getString("msg");
					if(handler!=null){
						sendToHandler(3, descr);
					}
				}
			}else{
				if(handler!=null){
					sendToHandler(3, "请求服务器失败!");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			// sendToHandler itself ignores a null handler, so no extra check is needed here.
			sendToHandler(3, "请求服务器失败!");
		}	
	}
	
	/**
	 * Sends the group code and name with the active selection's comma-joined codes and names.
	 * Reports 4 when status is the string "true", otherwise 5 with the server's msg or a fixed
	 * text; a blocking call that must run off the UI thread.
	 */
	final void submitGroupArea(){
		try{
			HttpClient hc = MyApplication.httpClient;
			HttpPost post = new HttpPost("http://api.tourgroup.example/Openfire_saveOrUpdateGroupShopAreaInfo.do");
			List ps = new ArrayList();
			ps.add(new BasicNameValuePair("groupCode", roomId));
			ps.add(new BasicNameValuePair("groupName", roomName));
			ps.add(new BasicNameValuePair("areaCode", getSelectedCodes()));
			// Codes and names come from the same filter in the same order, so they line up
			// position by position.
			ps.add(new BasicNameValuePair("areaName", joinSelectedNames(",")));
			ps.add(new BasicNameValuePair("tick",System.currentTimeMillis()+""));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(ps, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse hr=hc.execute(post);
			if(hr.getStatusLine().getStatusCode()==200){
				String rs=EntityUtils.toString(hr.getEntity()); 
				JSONObject jsonObject = new JSONObject(rs);
				if("true".equals(jsonObject.getString("status"))){
					if(handler!=null){
						sendToHandler(4, null);
					}
				}else{
					String descr= jsonObject.getString("msg");
					if(handler!=null){
						sendToHandler(5, descr);
					}
				}
			}else{
				if(handler!=null){
					sendToHandler(5, "请求服务器失败!");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			if(handler!=null){
				sendToHandler(5, "更改目的地失败!");
			}
		}	
	}
	
	/**
	 * Compares the current comma-joined codes with the codes passed in through the Intent.
	 * Different lengths mean changed; otherwise every new code must appear among the old ones.
	 * Example: old "a,bb" and new "bb,a" match, but old "a" and new "b" have the same length and
	 * "b" is missing, so changed. Two empty strings count as unchanged.
	 */
	private boolean hasSelectionChanged(){
		boolean rs = false;
		String changedCode = getSelectedCodes();
		if(changedCode.length()!=destCode.length()){
			rs = true;
		}else if(!destCode.isEmpty()){
			String[] OldArr = destCode.split(",");
			String[] newArr = changedCode.split(",");
			for (int i =0; i < newArr.length; i++){
				boolean isContained = false;
				for (int j =0; j < OldArr.length; j++){
					if (newArr[i].equals(OldArr[j])){
						isContained = true;
						break;
					}
				}
				if(!isContained){
					rs = true;
					break;
				}
			}
		}
		return rs;
	}
	
	/**
	 * Reading the field into a local means a handler cleared between the check and the send is
	 * never dereferenced; after destruction messages are dropped.
	 */
	private void sendToHandler(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			h.sendMessage(h.obtainMessage(what, obj));
		}
	}

	/**
	 * Builds the spinner dialog once and reuses it until dismissProgress(true) drops the
	 * reference.
	 */
	private void showProgress() {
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
		// Request code 1 is the city picker from openCityActivity; its result replaces both
		// selection structures with the ones it returns, then the summary is redrawn. OK results
		// for other codes are ignored.
		if (RESULT_OK == resultCode) {
			if (1 == requestCode) {
				selectedMap = (HashMap) data.getSerializableExtra("selectMap");
				selectedItems = (ArrayList) data.getSerializableExtra("selectData");
				updateSummary();
			}
		} else 
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit and back both go through onConfirm, so leaving the screen always returns or saves
		// the selection.
		case R.id.submit:
			onConfirm();
			break;
		case R.id.back:
			onConfirm();
			break;
		// Toggles a history entry: a known code flips between "true" and "false" with matching
		// colour and background, while an unknown code is added to selectedItems as selected.
		// Turning an entry off only marks it "false" and never removes it from selectedItems.
		case R.id.frame:
			int index = (Integer) v.getTag();
			String code = (String) ((HashMap) historyItems.get(index)).get("DestCode");
			if (selectedMap.containsKey(code)) {
				if ("true".equals(selectedMap.get(code))) {
					selectedMap.put(code, "false");
					((TextView)v.findViewById(R.id.textView1)).setTextColor(Color.parseColor("#7d7d7d"));
					v.setBackgroundResource(R.drawable.button_background_gray);
				} else {
					selectedMap.put(code, "true");
					((TextView)v.findViewById(R.id.textView1)).setTextColor(Color.parseColor("#0099cc"));
					v.setBackgroundResource(R.drawable.button_background_normal);
				}
			} else {
				selectedMap.put(code, "true");
				selectedItems.add((HashMap) historyItems.get(index));
				((TextView)v.findViewById(R.id.textView1)).setTextColor(Color.parseColor("#0099cc"));
				v.setBackgroundResource(R.drawable.button_background_normal);
			}
			updateSummary();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_storage_destination);
		// getIntentExtras must run first, because initViews ends with updateSummary, which reads
		// the selection built from the Intent; loading starts only once the adapters exist.
		getIntentExtras();
		initViews();
		loadDestinations();
	}

	/**
	 * Pairs the comma-separated names and codes by position into selectedItems and selectedMap. A
	 * missing name or the fixed placeholder name becomes empty, and if the counts differ no
	 * selection is restored. Example: names "" and codes "a" split to one element each, giving one
	 * entry with an empty name. destCode must be present, since isEmpty is called on it.
	 */
	private void getIntentExtras() {
		String tempDestName = getIntent().getStringExtra("destName");
		destCode = getIntent().getStringExtra("destCode");
		roomId = getIntent().getStringExtra("roomId");
		roomName = getIntent().getStringExtra("roomName");
		if (tempDestName == null || tempDestName.equals("未指定"))
			tempDestName = "";
		if (!destCode.isEmpty()) {
			String[] destnames = tempDestName.split(",");
			String[] destcodes = destCode.split(",");
			if (destcodes.length == destnames.length)
				for (int i = 0; i < destcodes.length; i++) {
					HashMap map = new HashMap();
					map.put("DestName", destnames[i]);
					map.put("DestCode", destcodes[i]);
					selectedItems.add(map);
					selectedMap.put(destcodes[i], "true");
				}
		}

	}
	

	
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		destListView = (ListView) findViewById(R.id.listDest);
		letterListView = (ListView) findViewById(R.id.listLetter);
		// Adds the header, which must happen before setAdapter on older platform versions, and
		// creates the text views updateSummary writes.
		initHeadView();

		destAdapter = new StorageDestAdapter2(this, destItems);
		destListView.setAdapter(destAdapter);
		destListView.setOnItemClickListener(this);
		letterAdapter = new LetterIndexAdapter(this, letterIndex);
		letterListView.setDividerHeight(0);
		letterListView.setAdapter(letterAdapter);
		letterListView.setOnItemClickListener(this);
		updateSummary();
	}

	
	private void initHeadView() {
		headView = LayoutInflater.from(this).inflate(R.layout.more_storage_dest_head, null);
		selectAreaText = (TextView) headView.findViewById(R.id.textSelectArea);
		selectNumText = (TextView) headView.findViewById(R.id.textSelectNum);
		historyNumText = (TextView) headView.findViewById(R.id.textHistoryNum);
		historyLayout = (LinearLayout) headView.findViewById(R.id.layoutHistory);
		destListView.addHeaderView(headView);
	}

	
	/**
	 * The join recounts selectedCount, so the count line must come after it.
	 */
	private void updateSummary() {
		selectAreaText.setText(joinSelectedNames("  "));
		selectNumText.setText("(" + selectedCount + ")");
	}

	/**
	 * Finishes with the slide-out animation, optionally first returning the active selection's
	 * comma-joined names and codes with RESULT_OK.
	 */
	void finishSelection(boolean withResult) {
		if (withResult) {
			Intent intent = new Intent();
			intent.putExtra("DestName", joinSelectedNames(","));
			intent.putExtra("DestCode", getSelectedCodes());
			setResult(RESULT_OK, intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * An unchanged selection is returned at once; a changed one is first saved by
	 * StorageDestinationRefreshTask behind the progress dialog, and offline the screen stays open
	 * with only a toast.
	 */
	private void onConfirm(){
		
			if ( !hasSelectionChanged()) {
				Intent intent = new Intent();
				intent.putExtra("DestName", joinSelectedNames(","));
				intent.putExtra("DestCode", getSelectedCodes());
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}else{
				if (CommonUtils.isNetworkConnected(StorageDestinationActivity.this)) {
					showProgress();
					StorageDestinationRefreshTask task = new StorageDestinationRefreshTask(this);
					task.execute();
				}else
					Toast.makeText(StorageDestinationActivity.this, "网络不稳定，请稍候再试...",Toast.LENGTH_LONG).show();
			}

	}
	
	/**
	 * Only rows with a nonzero DestNum open the city picker; header rows and provinces with an
	 * empty city list do nothing.
	 */
	private void onDestClick(int position){
		if (!"0".equals(((HashMap) destItems.get(position)).get("DestNum"))) {
			openCityActivity(position);
		}
	}

	/**
	 * idx is a destItems position; the +1 skips the header view, which sits at list position 0.
	 */
	private void scrollToLetter(int intex){
		int position = Integer.parseInt((String) ((HashMap) letterIndex.get(intex)).get("idx"));
		destListView.setSelection(position + 1);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listDest:
			// position 0 is the header view
			if(position > 0)
				onDestClick(position - 1);
			break;
		case R.id.listLetter:
			scrollToLetter(position);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passing true also drops the dialog reference so showProgress builds a new one next time.
	 */
	void dismissProgress(boolean isCacel) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (isCacel)
				progressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing handler makes sendToHandler drop results that background work delivers after
		// the activity is gone.
		if(handler!=null){
			handler = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through onConfirm instead of closing directly, and the event is consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onConfirm();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Passes the province's city rows and both selection structures to StorageDestCityActivity
	 * with multiple selection on; its answer returns as request code 1.
	 */
	private void openCityActivity(int position){
		Intent intent = new Intent(this, StorageDestCityActivity.class);
		ArrayList destChilds = (ArrayList) ((HashMap) destItems.get(position)).get("city");
		String name = (String) ((HashMap) destItems.get(position)).get("DestName");
		intent.putExtra("data", destChilds);
		intent.putExtra("province", name);
		intent.putExtra("selectMap", selectedMap);
		intent.putExtra("selectData", selectedItems);
		intent.putExtra("selectMul", true);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	/**
	 * Joins active codes with commas using the same filter and order as joinSelectedNames.
	 */
	private String getSelectedCodes() {
		String destcode = "";
		for (int i = 0; i < selectedItems.size(); i++) {
			String item = (String) ((HashMap) selectedItems.get(i)).get("DestCode");
			if (selectedMap.containsKey(item)
					&& "true".equals(selectedMap.get(item))) {
				destcode += !destcode.isEmpty() ? "," : "";
				destcode += (String) ((HashMap) selectedItems.get(i)).get("DestCode");
			}
		}
		return destcode;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics page tracking is ended on pause and started on resume so each visible period
		// is paired.
		MobclickAgent.onPageEnd("商城目的地设置页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商城目的地设置页面");
		MobclickAgent.onResume(this);
	}
}
