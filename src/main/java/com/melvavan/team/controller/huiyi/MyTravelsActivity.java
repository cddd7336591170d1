/*
 * Shows the signed-in member's travel notes page by page from an HTTP endpoint and lets the user
 * pick one to hand back to the caller. onCreate sets up the views and loads the first page.
 * Pull-to-refresh resets the page counter, and auto load-more asks for the next page only while
 * fewer items are held than the server's total. Loading runs on MyTravelsLoadThread, and
 * finishLoading posts MyTravelsUpdateRunnable; both are given this activity. A tap toggles the
 * selection, and the confirm button returns the chosen entry with result code 1100.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的所有游记
 */
public class MyTravelsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,OnPullDownListener {
	RelativeLayout progressLayout;
	LinearLayout emptyView;

	PullDownListView pullDownListView;
	ListView listView;

	private View confirmButton;	// 完成按钮

	TravelsAdapter adapter;

	/**
	 * onRefresh sets this at the same time as it resets currentPage to 0.
	 */
	boolean isRefreshing = false; // 是否是刷新状态
	boolean isFirstLoad = true; // 是否是首次加载
	boolean isLoading = false; // 是否正在加载中
	/**
	 * Counts pages fetched successfully. fetchTravels requests page currentPage + 1 and increments
	 * this only after a 200 response is parsed, so a failed request retries the same page: after
	 * the first load it is 1 and the next request asks for page=2.
	 */
	private int currentPage = 0; // 当前加载的页
	/**
	 * Taken from the response's "total" field, or 0 if that field is absent. onLoadMore stops once
	 * travelsList.size() reaches it, so with 10 items held and a total of 10 no further request is
	 * made.
	 */
	int totalCount = 0; // 总共的条目数
	ArrayList travelsList = new ArrayList();
	
	/**
	 * Null while nothing is selected; the confirm button refuses to return a result in that state.
	 */
	private HashMap selectedTravel; // 被选中的那一条记录

	/** Handle all the messages */
	Handler handler = new MyTravelsHandler(this);

	private void initViews() {
		// 进度条布局
		progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		// 空列表布局
		emptyView = (LinearLayout) findViewById(android.R.id.empty);

		findViewById(R.id.back).setOnClickListener(this); // 返回按钮
		
		confirmButton = findViewById(R.id.sure); // 完成按钮
		confirmButton.setOnClickListener(this);

		// 下拉列表
		pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		pullDownListView.setAutoLoadMore(true);

		// The inner ListView can hold header rows ahead of the items, which is why onItemClick
		// subtracts getHeaderViewsCount.
		listView = pullDownListView.listView;
		listView.setOnItemClickListener(this);
		// The adapter gets the same travelsList object that onItemClick indexes into.
		adapter = new TravelsAdapter(this, this, travelsList);
		listView.setAdapter(adapter);
	}
	
	/**加载所有游记*/
	private void loadTravels() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			// The offline path still calls finishLoading, so the delayed update runnable runs even
			// when no request is made.
			this.finishLoading();
		} else {
			// The progress layout is shown only on this initial load, not on refresh or load-more.
			progressLayout.setVisibility(View.VISIBLE);
			new MyTravelsLoadThread(this).start();
		}
	}

	final void finishLoading() {
		// The update runs 100 ms later on the list view's thread instead of immediately.
		pullDownListView.postDelayed(new MyTravelsUpdateRunnable(this), 100);
	}

	/** 刷新 */
	@Override
	public void onRefresh() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			this.finishLoading();
		} else {
			// Resetting to 0 makes fetchTravels ask for page 1 again.
			currentPage = 0;
			isFirstLoad = false;
			isRefreshing = true;

			new MyTravelsLoadThread(this).start();
		}
	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		// Before any successful response totalCount is 0, so 0 >= 0 holds and load-more does
		// nothing; it also returns early while isLoading is true.
		if (isLoading || travelsList.size() >= totalCount) {
			finishLoading();
			return;
		}
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			this.finishLoading();
		} else {
			new MyTravelsLoadThread(this).start();
		}
	}
	
	/**从网络获取我的所有游记数据*/
	public ArrayList fetchTravels() {
		ArrayList list = new ArrayList();
		try {
			// limit=10 sets the page size.
			String url = "http://app.tripservice.example/Travelsinfo_getAllTravelsByMemberNo.do?" +
						 "limit=10&page=" + (currentPage + 1) + "&QueryStatus=0&MemberNo=" + AppSession.user.getMemberNo();
			HttpGet request = new HttpGet(url);
			org.apache.http.HttpResponse response = MyApplication.httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(strResult);
				// 总记录数
				totalCount = jsonObject.optInt("total", 0);
				// A missing "rows" key, or a missing field in any row, throws. Parsing stops
				// there, rows already parsed are still returned and currentPage is not advanced.
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject travel = (JSONObject) jsonArray.opt(i); // 解析rows节点下的每条游记
					HashMap map = new HashMap();		
					map.put("TravelsID", travel.getString("TravelsID")); // 游记ID
					map.put("TravelsName", travel.getString("TravelsName")); // 游记名
					map.put("TravelsTime", travel.getString("TravelsTime")); // 游记时间
					map.put("PublishTime", travel.getString("PublishTime")); // 发布时间
					map.put("DestList", travel.getString("DestList")); // 目的地列表
					map.put("TravelsCoverPhoto", travel.getString("TravelsCoverPhoto")); // 封面图
					map.put("TravelStatus", travel.getString("TravelStatus")); // 游记状态
					map.put("UniqueID", travel.getString("UniqueID")); // 本地唯一id
					map.put("TravelsCover", travel.getString("TravelsCover")); // 游记封面
					list.add(map);
				}
				currentPage++;
			}
		} catch (Exception e) {
			// Every failure is swallowed here. The caller gets the list as built so far, and a
			// non-200 response yields an empty list.
			e.printStackTrace();
		}
		return list;
	}
	
	/** 点击某个按钮 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回按钮
			this.finish();
			break;
		case R.id.sure: // 完成按钮
			if (selectedTravel == null) {
				Toast.makeText(MyTravelsActivity.this, "请选择一个游记!", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent data = new Intent();
				data.putExtra("TravelsID", (String)selectedTravel.get("TravelsID"));
				data.putExtra("UniqueID", (String)selectedTravel.get("UniqueID"));
				data.putExtra("TravelsName", (String)selectedTravel.get("TravelsName"));
				data.putExtra("TravelsCoverPhoto", (String)selectedTravel.get("TravelsCoverPhoto"));
				// The caller receives result code 1100 with four string extras taken from the
				// selected map.
				setResult(1100, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.huiyi_travels_list);

		this.initViews();
		// loadTravels must follow initViews because it uses progressLayout and pullDownListView.
		this.loadTravels();
	}
	
	/** 选中某一条游记 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts header rows, so a tap on a header gives a negative index and is ignored.
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0) {
			// 更新选择列表项
			if (index == adapter.getSelectedPosition()) { // 如果已经选择,则清除选择
				adapter.setSelectedPosition(-1);
				selectedTravel = null;
				confirmButton.setVisibility(View.GONE); // 隐藏完成按钮
			} else { // 未被选择则改变选择项
				selectedTravel = (HashMap) travelsList.get(index); // 获取被选游记
				adapter.setSelectedPosition(index); // 设置选择列表项
				confirmButton.setVisibility(View.VISIBLE); // 显示完成按钮
			}

			// 更新蒙层
			for (int i=0;i<listView.getChildCount();i++) {
				Object tag = listView.getChildAt(i).getTag();
				if (tag != null && tag instanceof ViewHolder) {
					ViewHolder vh = (ViewHolder)tag;
					vh.mask.setVisibility(adapter.getSelectedPosition() == vh.position ? View.VISIBLE : View.GONE); // 初始化蒙层
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// This page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("我的游记列表页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的游记列表页面");
		MobclickAgent.onResume(this);
	}
}
