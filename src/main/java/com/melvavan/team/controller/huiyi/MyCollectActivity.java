/*
 * Shows the member's collected travel notes page by page from a remote service in a pull-down list
 * that loads more automatically, and returns one chosen note with result code 1100. loadCollects
 * requests page pageIndex+1 with 25 per page, answered by MyCollectResponseHandler. The flags
 * isRequesting and isRefreshing, together with totalCount, decide whether onRefresh or onLoadMore
 * may send a new request. A tap selects one row by its adapter index; tapping the same row again
 * clears the selection and hides the confirm button.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.CollectAdapter;
import com.melvavan.team.adapter.CollectItemHolder;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.GeoTimeZone;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,OnPullDownListener{

	ArrayList items = new ArrayList();

	CollectAdapter adapter;
	ListView listView;
	
	/**
	 * Zero-based count of loaded pages; the request sends pageIndex + 1, so the first request asks
	 * for page 1. onRefresh resets it to 0.
	 */
	int pageIndex = 0;
	int totalCount = 0;

	private String destCode = "";
	private String longitude = "";
	private String latitude = "";
	private String memberNo = "";

	private ProgressDialog progressDialog;
	private View sureButton;
	
	PullDownListView pullDownListView;
	/**
	 * Set false by onRefresh; isRefreshing is set true there and blocks onLoadMore while it stays
	 * true.
	 */
	boolean isInitialLoad = true;
	boolean isRequesting = false;
	boolean isRefreshing = false;
	View emptyView;
	HashMap selectedItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_collect_list);
		findViewById(R.id.back).setOnClickListener(this);
		sureButton = findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		emptyView = findViewById(android.R.id.empty);
		pullDownListView = (PullDownListView)findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		pullDownListView.setAutoLoadMore(true);
		listView = (ListView) findViewById(R.id.listview_collect);
		adapter = new CollectAdapter(this, items);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
		
		destCode = "";
		// Coordinates are read once from GeoTimeZone when the screen opens and reused for every
		// page request.
		longitude = String.valueOf(GeoTimeZone.longitude);
		latitude = String.valueOf(GeoTimeZone.latitude);
		loadCollects();		
	}

	/**
	 * Posts a RefreshCollectRunnable on the list view, to run 100 ms later; onRefresh uses this
	 * when there is no network.
	 */
	final void scheduleRetry() {
		pullDownListView.postDelayed(new RefreshCollectRunnable(this), 100);
	}

	private void loadCollects() {
		RequestParams params = new RequestParams();
		// AppSession.user must already be set, since its member number is read here.
		params.put("memberNO", AppSession.user.getMemberNo());
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("destCode", destCode);
		params.put("page", String.valueOf(pageIndex + 1));
		params.put("limit", "25");

		MyApplication.sdkHelper.get("http://app.service.example/MemberCollect_getCollectBymemberNO.do",
				params, new MyCollectResponseHandler(this));
	}

	@Override
	public void onRefresh() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			scheduleRetry();
		} else if (!isRequesting) {
			pageIndex = 0;
			isInitialLoad = false;
			isRefreshing = true;
			loadCollects();
		}
	}

	
	/**
	 * Builds the dialog only when none exists; hideProgress cancels it and drops the reference, so
	 * the next call creates a fresh one.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.sure:
			// Confirm needs a selected row; its TravelsID, PhotoPath (as cover photo) and
			// TravelsName are returned to the caller.
			if (selectedItem == null) {
				Toast.makeText(this, "请选择一个游记", Toast.LENGTH_SHORT).show();
				return;
			}	
			Intent intent = new Intent();
			intent.putExtra("TravelsID", (String)selectedItem.get("TravelsID"));
			intent.putExtra("TravelsCoverPhoto", (String)selectedItem.get("PhotoPath"));
			intent.putExtra("TravelsName", (String)selectedItem.get("TravelsName"));
			setResult(1100, intent);
			this.finish();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的收藏页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		state.putString("destCode", destCode);
		state.putString("longitude", longitude);
		state.putString("latitude", latitude);
		state.putString("memberNo", memberNo);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的收藏页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos counts header rows too; with one header, pos 3 maps to items index 2.
		int position = pos - listView.getHeaderViewsCount();
		if (adapter.getSelected() == position) {
			sureButton.setVisibility(View.GONE);
			selectedItem = null;
			adapter.setSelected(-1);
		} else {
			selectedItem = (HashMap)items.get(position);
			adapter.setSelected(position);   
			sureButton.setVisibility(View.VISIBLE);
		}

		// Only rows currently on screen are updated here, through their CollectItemHolder tags; a
		// row's mask shows only when its holder position equals the adapter's selection.
		for (int i = 0; i < listView.getChildCount(); i++) {
			Object tag = listView.getChildAt(i).getTag();
			if (tag != null && tag instanceof CollectItemHolder) {
				CollectItemHolder holder = (CollectItemHolder)tag;
				holder.mask.setVisibility(adapter.getSelected() == holder.position ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Loads another page only when idle and not all items are present; for example, with 25
		// shown and totalCount 60 a request is sent, and at 60 of 60 nothing is sent.
		if (!isRequesting && !isRefreshing && adapter.getCount() < totalCount) {
			loadCollects();
		}
	}
}
