/*
 * Lists travel entries for one destination, given by DestCode and DestName from the starting
 * Intent, from saved state or from a later DestinationActivity pick. YoujiQueryLoadTask runs each
 * load, and searchTravels fetches one page of 25 while advancing page and total. PullDownListView
 * triggers refresh, which resets page to 0, and automatic load-more, which continues while
 * dataList holds fewer than total items. The loading flag keeps refresh and load-more from
 * starting a task while one runs. Choosing a new destination clears the list and reloads.
 */
package com.melvavan.team.controller.youji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.HotTripAdapter;
import com.melvavan.team.controller.more.DestinationActivity;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class YoujiQueryActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnPullDownListener {

	/**
	 * 定义成员变量
	 */
	ListView listView;
	HotTripAdapter adapter;
	private LinearLayout backButton;
	private LinearLayout queryButton;
	PullDownListView pullDownListView;
	RelativeLayout progressBarLayout;
	/**
	 * Sent as cityCode; onActivityResult replaces it, and searchTravels compares it by reference
	 * to notice a change during a request.
	 */
	private String destCode;
	private String destName;
	private TextView titleView;
	LinearLayout emptyView;

	// 存放数据集的List
	ArrayList dataList = new ArrayList();

	/**
	 * Count of pages received for the current destination; searchTravels requests page + 1 and
	 * increments page on success.
	 */
	private int page = 0;
	// 总共获取到多少条数据
	int total = 0;

	// 是否第一页的数据
	boolean firstPage = true;

	/**
	 * 是否正在下拉刷新操作
	 */
	boolean refreshing = false;

	/**
	 * 是否正在加载数据
	 */
	boolean loading = false;

	/**
	 * 延迟100毫秒执行刷新任务
	 */
	final void scheduleInitialLoad() {
		// Posts YoujiQueryRefresher to the UI thread through the list view to run after 100 ms;
		// onRefresh uses this when offline.
		pullDownListView.postDelayed(new YoujiQueryRefresher(this), 100);
	}


	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// 检测网络状况
		boolean status = CommonUtils.isNetworkConnected(this);
		if (!status) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
					.show();
			scheduleInitialLoad();
		} else {
			// A refresh is skipped while a load runs. refreshing marks this load as a refresh, and
			// page 0 makes searchTravels ask for page 1.
			if(loading == false){
				this.page = 0;
				this.refreshing = true;
				new YoujiQueryLoadTask(this).execute();
			}
		}
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// Example: with 25 of 60 items a load starts; at 60 of 60 none does. total is 0 until the
		// first response, so nothing loads before then.
		if(loading == false && dataList.size()<total){
			new YoujiQueryLoadTask(this).execute();
		}
	}

	/**
	 * 初始化方法
	 */
	void initView() {
		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(this);
		listView = pullDownListView.listView;
		adapter = new HotTripAdapter(YoujiQueryActivity.this, dataList);
		listView.setAdapter(adapter);
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		emptyView = (LinearLayout) findViewById(android.R.id.empty);
		// 检测网络状况
		boolean status = CommonUtils.isNetworkConnected(this);
		// Offline, the adapter is still bound, but the title, the query button and the first load
		// are skipped.
		if (!status) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
					.show();
		} else {
			progressBarLayout.setVisibility(View.VISIBLE);
			titleView = (TextView) findViewById(R.id.titlename);
			titleView.setText(destName);
			listView.setTextFilterEnabled(true);
			queryButton = (LinearLayout) findViewById(R.id.query);
			queryButton.setOnClickListener(YoujiQueryActivity.this);
			new YoujiQueryLoadTask(this).execute();
		}
	}

	/**
	 * Returns only the items of the requested page as a new list. On a non-200 status or any
	 * exception it returns what was parsed so far, possibly empty. When another destination is
	 * picked while it loads, it returns an empty list and leaves page and total to the new load.
	 */
	public ArrayList searchTravels() {
		ArrayList result = new ArrayList();
		// The code is captured before the request so a destination picked in the meantime can be
		// detected below.
		String code = destCode;
		// Example: with page at 1, the request asks for page=2.
		String httpUrl = "http://app.travel.example/Travelsinfo_searchInfoLikeWord.do?limit=25&page="
				+ (this.page+1) + "&cityCode="+destCode;
		HttpGet getMethod = new HttpGet(httpUrl);
		try {
			HttpResponse response = MyApplication.httpClient.execute(getMethod);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String tmpResult = EntityUtils.toString(entity);
				JSONObject tmpObject = new JSONObject(tmpResult);
				JSONArray tmpDataArray = tmpObject.getJSONArray("data");
				// Reference comparison: if onActivityResult assigned a new destCode during the
				// request, this response is discarded.
				if (code != destCode) {
					return result;
				}
				// page and total move only for a response that belongs to the current destination.
				this.page++;
				this.total = tmpObject.getInt("total");
				for (int i = 0; i < tmpDataArray.length(); i++) {
					JSONObject tmpData = (JSONObject) tmpDataArray.opt(i);
					Map tmpDataMap = new HashMap();
					tmpDataMap.put("TravelsID", tmpData.getString("TravelsID"));
					tmpDataMap.put("TravelsName",
							tmpData.getString("TravelsName"));
					tmpDataMap.put("TravelsTime",
							tmpData.getString("TravelsTime"));
					tmpDataMap.put("PublishTime",
							tmpData.getString("PublishTime"));
					tmpDataMap.put("Dest", tmpData.getString("Dest"));
					tmpDataMap.put("CoverPhoto",
							tmpData.getString("CoverPhoto"));
					tmpDataMap.put("memberNo", tmpData.getString("memberNo"));
					result.add(tmpDataMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The code and name are stored before the network check, so they change even when offline,
		// and the next load uses them.
		if (requestCode == 400) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				this.destCode = extras.getString("DestCode");
				this.destName = extras.getString("DestName");
				
				boolean status = CommonUtils.isNetworkConnected(this);
				if (!status) {
					Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
							.show();
				} else {
					titleView.setText(destName);
					// The visible list is emptied before the new destination's first page loads.
					firstPage = true;
					this.page = 0;
					dataList.clear();
					adapter.notifyDataSetChanged();
					new YoujiQueryLoadTask(this).execute();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (!CommonUtils.isRapidClick()) {
			switch (view.getId()) {
			case R.id.back:
				YoujiQueryActivity.this.finish();
				break;
			case R.id.query:
				Intent intent = new Intent(YoujiQueryActivity.this,
						DestinationActivity.class);
				intent.putExtra("flag", "all");
				startActivityForResult(intent, 400);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_youjilist);
		// Saved state takes precedence over the Intent, so a destination picked on this screen
		// survives recreation; onSaveInstanceState writes both keys.
		if(savedInstanceState!=null){
			destCode = savedInstanceState.getString("DestCode");
			destName = savedInstanceState.getString("DestName");
		}else{
			destCode = this.getIntent().getStringExtra("DestCode");
			destName = this.getIntent().getStringExtra("DestName");
		}
		initView();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Header rows are subtracted so idx indexes dataList; a negative idx from a header tap is
		// ignored.
		int idx = position - listView.getHeaderViewsCount();
		if (idx >= 0) {
			Map tmpDataMap = (Map) dataList.get(idx);
			Bundle bundle = new Bundle();
			bundle.putString("MemberNo", (String) tmpDataMap.get("memberNo"));
			bundle.putString("TravelsID", (String) tmpDataMap.get("TravelsID"));

			Intent tmpIntent = new Intent(YoujiQueryActivity.this,
					YoujiDetailActivity.class);
			tmpIntent.putExtras(bundle);
			startActivity(tmpIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("DestCode", destCode);
		outState.putString("DestName", destName);
	}

}
