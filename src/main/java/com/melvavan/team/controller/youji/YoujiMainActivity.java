/*
 * Shows a paged list of hot travel entries, 25 per request, with pull-to-refresh through
 * RefreshableView and a footer row at the end. LoadYoujiListTask starts each load, and loadHotList
 * fetches the next page into dataList while advancing page. onScroll tracks the last visible data
 * row, and onScrollStateChanged starts another load when the footer comes into view and no load is
 * running. onRefresh resets page, firstPage and dataList before loading again. Tapping an item
 * opens YoujiDetailActivity, and picking a destination opens YoujiQueryActivity.
 */
package com.melvavan.team.controller.youji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.HotTripAdapter;
import com.melvavan.team.controller.more.DestinationActivity;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.defineView.RefreshableView;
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

public class YoujiMainActivity extends Activity implements OnClickListener,
		OnScrollListener, OnItemClickListener,OnRefreshListener {

	/**
	 * 定义成员变量
	 */
	ListView listView;
	HotTripAdapter adapter;
	LinearLayout backButton;
	LinearLayout queryButton;
	RefreshableView refreshableView;
	RelativeLayout progressBarLayout;
	LinearLayout emptyView;
	Context context;
	View footerView;
	/**
	 * Zero-based index of the last visible row with header views subtracted; onScroll sets it and
	 * onScrollStateChanged reads it.
	 */
	private int lastVisibleIndex;
	/**
	 * Item count the server reports for the whole list; updated on each response that parses.
	 */
	private int total;
	/**
	 * Number of the last page fetched; 0 means none yet, so the next request asks for page 1.
	 */
	private int page = 0;

	/**
	 * 是否正在加载数据
	 */
	boolean loading = false;

	/**
	 * 存放数据集的List
	 */
	ArrayList dataList = new ArrayList();

	/**
	 * 是否第一页数据
	 */
	boolean firstPage = true;

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		
		// Offline, only a toast is shown and the list is kept. Otherwise paging restarts at 0, the
		// footer is hidden and dataList is emptied before LoadYoujiListTask fetches again.
		try {
			// 检测网络状况
			boolean status = CommonUtils.isNetworkConnected(this);
			if (!status) {
				Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
						.show();
			} else {
				setPage(0);
				firstPage = true;
				if(footerView != null){
					footerView.setVisibility(View.GONE);
				}
				dataList.clear();
				new LoadYoujiListTask(this).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 初始化方法
	 */
	void initView() {
		// Offline, only the back button gets a listener: the footer, the list and refresh
		// listeners and the first load are all skipped.
		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		listView = (ListView) findViewById(R.id.myhome_list);
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// 检测网络状况
		boolean status = CommonUtils.isNetworkConnected(this);
		if (!status) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
					.show();
		} else {
			progressBarLayout.setVisibility(View.VISIBLE);
			addFooterView();
			emptyView = (LinearLayout) findViewById(android.R.id.empty);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(this);
			queryButton = (LinearLayout) findViewById(R.id.query);
			queryButton.setOnClickListener(YoujiMainActivity.this);
			refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
			refreshableView.setOnRefreshListener(this);
			try {
				// Sleeps 100 ms on the calling thread, here the UI thread during onCreate, before
				// the first load starts.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			new LoadYoujiListTask(this).execute();
		}
	}

	/**
	 * 为listView添加FootView样式
	 */
	public void addFooterView() {
		// Inflated with no parent and added once. It starts hidden, and onScroll removes it once
		// every item is present.
		footerView = this.getLayoutInflater().inflate(R.layout.moredata, null);
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
	}

	/**
	 * 加载数据列表
	 */
	public void loadHotList() {
		// The page is advanced before the request and moved back if the request fails, so the
		// next call asks for the same page again.
		setPage(getPage() + 1);
		// Example: on the third successful call page is 3, so the URL ends in limit=25&page=3.
		String httpUrl = "http://app.travel.example/Travelsinfo_hotList.do?limit=25&page="
				+ page;
		HttpGet getMethod = new HttpGet(httpUrl);
		try {
			HttpResponse response = MyApplication.httpClient.execute(getMethod);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String tmpResult = EntityUtils.toString(entity);
				JSONObject tmpObject = new JSONObject(tmpResult);
				JSONArray tmpDataArray = tmpObject.getJSONArray("data");
				// total is read before the items, so it is updated even when an item then fails to
				// parse and the page is undone.
				this.total = tmpObject.getInt("total");
				ArrayList pageItems = new ArrayList();
				for (int i = 0; i < tmpDataArray.length(); i++) {
					// Every field is read with getString. A missing key throws and drops the whole
					// page, so asking for it again adds no item twice.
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
					pageItems.add(tmpDataMap);
				}
				// Items are added only after the whole page has parsed, so this method never adds
				// part of a page.
				dataList.addAll(pageItems);
			} else {
				// A non-200 status undoes the advance, so the same page is requested next time.
				setPage(getPage() - 1);
			}
		} catch (Exception e) {
			setPage(getPage() - 1);
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前的页码
	 * 
	 * @return page
	 */
	public int getPage() {
		return this.page;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 400 is the request code onClick uses for DestinationActivity; without a result Intent
		// nothing happens.
		if (requestCode == 400) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				String destCode = extras.getString("DestCode");
				String destName = extras.getString("DestName");
				Intent tmpIntent = new Intent(this, YoujiQueryActivity.class);
				tmpIntent.putExtra("DestCode", destCode);
				tmpIntent.putExtra("DestName", destName);
				startActivity(tmpIntent);
			}
		}
	}

	public void onClick(View view) {
		// Clicks are ignored while CommonUtils.isRapidClick reports a rapid click.
		if (!CommonUtils.isRapidClick()) {
			switch (view.getId()) {
			case R.id.back:
				YoujiMainActivity.this.finish();
				break;
			case R.id.query:
				Intent intent = new Intent(YoujiMainActivity.this,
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
		context = YoujiMainActivity.this;
		initView();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Header rows are subtracted so idx indexes dataList. Clicks on headers or the footer give
		// an idx outside dataList and are ignored.
		int idx = position - listView.getHeaderViewsCount();
		if (idx >= 0 && idx < dataList.size()) {
			Map tmpDataMap = (Map) dataList.get(idx);
			Bundle bundle = new Bundle();
			bundle.putString("MemberNo", (String) tmpDataMap.get("memberNo"));
			bundle.putString("TravelsID", (String) tmpDataMap.get("TravelsID"));

			Intent tmpIntent = new Intent(YoujiMainActivity.this,
					YoujiDetailActivity.class);
			tmpIntent.putExtras(bundle);
			startActivity(tmpIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 20, 6 visible and 1 header give 24.
		this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - ((ListView)view).getHeaderViewsCount();
		// ListView counts header and footer rows in totalItemCount. So with no headers, total + 1
		// matches once every item plus the footer is present, for example 31 rows for total 30.
		// The footer is then removed, and without it lastVisibleIndex can no longer reach the item
		// count.
		if (this.total + 1 == totalItemCount) {
			footerView.setVisibility(View.GONE);
			listView.removeFooterView(footerView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Runs only once the adapter exists and has items. A load starts when scrolling stops
		 // with lastVisibleIndex equal to the item count, meaning the row just past the last item,
		 // the footer, is visible; with 25 items that is index 25. The loading check stops a
		 // second task while one runs.
		 if ((this.adapter != null) && (this.adapter.getCount() != 0))
		 if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (this.lastVisibleIndex == this.adapter.getCount()) && (!this.loading)) {
			 new LoadYoujiListTask(this).execute();
		 } 
	}
}
