/*
 * Shows a paged, pull-to-refresh list of hot travel entries and opens a detail screen when one is
 * tapped. The first load starts from initViews once the view exists, and setUserVisibleHint can
 * start it again while firstLoad is still set. Pull-down calls onRefresh, which resets page to 1,
 * and reaching the list end calls onLoadMore. Each path checks the network, shows a shared
 * progress dialog and runs a HotTravelListTask, while fetchHotList does the POST, sets totalCount
 * and advances page. RefreshRunnable later reads items and totalCount to close the pull states,
 * and onActivityResult writes counts from the detail screen back into the tapped row.
 */
package com.melvavan.team.controller.hometab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.HotYoujiAdapter;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.service.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotListFragment extends Fragment implements AdapterView.OnItemClickListener, OnPullDownListener{
	
	private final int startPage = 1;
	/**
	 * Next page to request; fetchHotList sends it and increments it only after a 200 response
	 * parses without error, so a failed request asks for the same page again.
	 */
	private int page = startPage;
	PullDownListView pullDownList;
	ListView listView;
	/**
	 * Guards onLoadMore and setUserVisibleHint against starting a load while one is marked as
	 * running.
	 */
	boolean loading = false;
	HotYoujiAdapter adapter;
	/**
	 * Backing list shared with the adapter and read by RefreshRunnable; each row is keyed by the
	 * field names copied in fetchHotList.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	LinearLayout emptyView;
	/**
	 * While true, the page becoming visible triggers a load; onRefresh clears it.
	 */
	boolean firstLoad = true;
	boolean refreshing = false;
	/**
	 * Server-reported total from the last successful fetch; it starts at 0, so onLoadMore does
	 * nothing until a first page has set it.
	 */
	int totalCount;
	private boolean viewCreated = false;
	/**
	 * Index into items of the row last opened, so onActivityResult knows which row to update.
	 */
	private int selectedPosition = 0;
	private View rootView;
	private ProgressDialog progressDialog;
	private boolean showCover = true;
	
	
	public HotListFragment() {
		super();		
	}

	/**
	 * Cancels the dialog if there is one; with clear set it also drops the reference, so the next
	 * showProgress builds a new dialog instead of reshowing this one.
	 */
	final void dismissProgress(boolean clear) {
		if (progressDialog != null) {
			progressDialog.cancel();
			
			if (clear)
				progressDialog = null;
		}
	}
	
	/**
	 * Without a network it only shows a toast and schedules RefreshRunnable so the list's pull
	 * indicators are reset; otherwise it shows progress and starts the task for the current page.
	 */
	private void loadPage(){
		if(!CommonUtils.isNetworkConnected(getActivity())){
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			finishRefreshLater();
			return;
		}
		showProgress();
		new HotTravelListTask(this).execute();
	}
	
	
	/**
	 * Runs RefreshRunnable on the list view's thread 100 ms later instead of at once.
	 */
	final void finishRefreshLater(){
		pullDownList.postDelayed(new RefreshRunnable(this), 100);
	}
	
	/**
	 * Builds the spinner dialog on first use and reuses it after; it is cancelable, so the user
	 * can dismiss it with back.
	 */
	private void showProgress(){
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false); 
			progressDialog.setCancelable(true);
		} 
		progressDialog.show();

	}

	/**
	 * Resets paging to the first page before fetching and clears firstLoad so a later visibility
	 * change does not load again.
	 */
	@Override
	public void onRefresh() {
		if(!CommonUtils.isNetworkConnected(getActivity())){
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			finishRefreshLater();
			return;
		}
		page = 1;
		firstLoad = false;
		refreshing = true;
		showProgress();
		new HotTravelListTask(this).execute();
	}
	
	/**
	 * Stores the given value in the session, then reloads the list.
	 * */
	public void saveAndRefresh(String selected, String city){
		AppSession.user.setHotCity(selected, city);
		onRefresh();
	}
	
	/**
	 * Skips the request while a load is running or once items already holds totalCount rows, e.g.
	 * 30 held of 30 total.
	 */
	@Override
	public void onLoadMore() {
		if(loading){
			return;
		}
		if(items.size() >= totalCount){
			return;
		}
		loadPage();
	}

	/**
	 * Must run after rootView is inflated; it wires the list and adapter, marks the view as
	 * created so setUserVisibleHint may load, then starts the first page.
	 */
	void initViews(){
		emptyView = (LinearLayout) rootView.findViewById(android.R.id.empty);
		pullDownList = (PullDownListView) rootView.findViewById(R.id.pulldownlistview);
		pullDownList.setRefreshListioner(this);
		pullDownList.setAutoLoadMore(true);
		listView = pullDownList.listView;
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		
		adapter = new HotYoujiAdapter(getActivity(), items, showCover);
		listView.setAdapter(adapter);
		viewCreated = true;
		
		loadPage();

	}
	
	/**
	 * Makes a blocking HTTP call, so it must run off the main thread. It posts page, a page size
	 * of 10, the destination code read through getMemberPref, and the current time; it returns up
	 * to one page of rows, or an empty list on a non-200 status or any exception.
	 */
	public ArrayList fetchHotList() {
		@SuppressWarnings("rawtypes")
		ArrayList datas = new ArrayList();
		String reqUrl = "http://app.tourapp.example/Travelsinfo_getHotList.do";
		HttpPost httpPost = new HttpPost(reqUrl);
		try {
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("page", "" + page));
			nvps.add(new BasicNameValuePair("limit", "10"));
			nvps.add(new BasicNameValuePair("destCode", AppSession.user.getMemberPref("hotCitiCode", AppSession.user.getCitiCode())));
			nvps.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));  
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			
			HttpResponse response = MyApplication.httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(retSrc);
				JSONArray travelsInfoList = json.getJSONArray("travelsInfoList");
				// This total drives both onLoadMore's stop check and RefreshRunnable's hasMore
				// flag.
				totalCount = json.getInt("total");
				
				for (int i = 0; i < travelsInfoList.length(); i++) {
					// Every listed key must be present, since getString throws on a missing key
					// and the catch then discards the whole page, including rows already parsed.
					JSONObject traveslInfo = (JSONObject) travelsInfoList.opt(i);
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("travelsID", traveslInfo.getString("travelsID"));
					data.put("travelsName", traveslInfo.getString("travelsName"));
					data.put("travelsCoverPhoto", traveslInfo.getString("travelsCoverPhoto"));
					data.put("uniqueID", traveslInfo.getString("uniqueID"));
					data.put("travelsDesc", traveslInfo.getString("travelsDesc"));
					data.put("travelsTime", traveslInfo.getString("travelsTime"));
					data.put("publishTime", traveslInfo.getString("publishTime"));
					data.put("photoCount", traveslInfo.getString("photoCount"));
					data.put("DestList", traveslInfo.getString("DestList"));
					data.put("BeginTime", traveslInfo.getString("BeginTime"));
					data.put("travelsHot", traveslInfo.getString("travelsHot"));
					data.put("viewCount", traveslInfo.getString("viewCount"));
					data.put("commentCount", traveslInfo.getString("commentCount"));
					data.put("upvoteCount", traveslInfo.getString("upvoteCount"));
					data.put("shareCount", traveslInfo.getString("shareCount"));
					data.put("tttentionCount", traveslInfo.getString("tttentionCount"));
					data.put("tourGuideNo", traveslInfo.getString("tourGuideNo"));
					data.put("tourGuideName", traveslInfo.getString("tourGuideName"));
					data.put("memberNo", traveslInfo.getString("memberNo"));
					data.put("memberName", traveslInfo.getString("memberName"));
					data.put("memberPhoto", traveslInfo.getString("memberPhoto"));
					data.put("tourGuideFirstLevel", traveslInfo.getString("tourGuideFirstLevel"));
					data.put("tourGuideSecondLevel", traveslInfo.getString("tourGuideSecondLevel"));
					data.put("tourGuidePhotoURL", traveslInfo.getString("tourGuidePhotoURL"));
					datas.add(data);
				}
				page++;
				return datas;
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			datas.clear();
		}
		return datas;
	}
	
	/**
	 * Handles the detail screen started with request code 1 from onItemClick: viewCount is
	 * combined with the returned ViewCount through NumberUtil.add2, upvote and comment counts are
	 * replaced by the returned strings, and the adapter is told to redraw.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode && Activity.RESULT_OK == resultCode) {
		
			String viewCounter = NumberUtil.add2(items.get(selectedPosition).get("viewCount"), data.getStringExtra("ViewCount"));
			
			items.get(selectedPosition).put("viewCount", viewCounter);
			items.get(selectedPosition).put("upvoteCount", data.getStringExtra("UpvoteCount"));
			items.get(selectedPosition).put("commentCount", data.getStringExtra("CommentCount"));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.tuijian_hotyoujilist, container, false);
		
		initViews();
		
		return rootView;
	}

	/**
	 * Turns the adapter position into an index into items by removing header rows; with one
	 * header, a tap at position 3 opens items[2], and a tap on the header gives -1 and is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		int position = arg2 - listView.getHeaderViewsCount();
		if (position >= 0) {
			selectedPosition = position;
			HashMap<String, String> val = items.get(position);
			Bundle tData = new Bundle();
			tData.putString("MemberNo", val.get("memberNo"));
			tData.putString("TravelsID", val.get("travelsID"));

			Intent tIntent = new Intent(getActivity(), YoujiDetailActivity.class);
			tIntent.putExtras(tData);
			startActivityForResult(tIntent, 1);
			// The transition is overridden after the start call so it applies to this launch.
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	}

	/**
	 * Loads only when the page becomes visible after initViews has run, no load is marked as
	 * running, and firstLoad is still set.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && viewCreated) {
			if(!loading && firstLoad){
				loadPage();
			}
		}

	}
	
}
