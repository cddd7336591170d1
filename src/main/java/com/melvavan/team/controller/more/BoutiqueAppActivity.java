/*
 * Paged list of recommended apps with pull-to-refresh and load-more. onCreate resets the paging
 * counters and, if the network is up, connects the PullDownListView to this activity and loads the
 * first page. onRefresh starts over from the first page, and onLoadMore asks for the next one
 * while fewer items are held than totalCount. Each response goes to AppListCallback, which is
 * given this activity.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.BoutiqueAppAdapter;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品APP推荐Activity
 */
public class BoutiqueAppActivity extends Activity implements View.OnClickListener,
		OnPullDownListener {

	/**
	 * Static, so these values outlive a single instance; onCreate resets both so each new screen
	 * starts at zero.
	 */
	static int currentPage = 0;							// 获取的页号
	static int totalCount = 0;							// 总数
	BoutiqueAppAdapter adapter;
	PullDownListView pullDownListView;
	private ListView listView;
	List appList = new ArrayList();						// APP列表
	boolean firstLoad = true;							// 是否第一次加载
	boolean isLoading = false;							// 是否正在加载中
	boolean isRefreshing = false;						// 是否在刷新中
	
	// 获取精品app热推列表
	private void loadAppList(){
		RequestParams params = new RequestParams();
		params.put("memberNo", AppSession.user.getMemberNo());
		// Pages are counted from 1 in the request: currentPage 0 asks for page 1, with ten items
		// per page. platform is always sent as 0.
		params.put("page", String.valueOf(currentPage + 1));
		params.put("limit", String.valueOf(10));
		params.put("platform", String.valueOf(0));
		MyApplication.sdkHelper.post("http://app.tourapp.example/AppInfo_getAppRecommendList.do",
		   params,
		   new AppListCallback(this));
	}
	
	@Override
	public void onRefresh() {
		if(!isLoading){
			// The counters reset before the request, but appList itself is not cleared here.
			currentPage = 0;
			totalCount = 0;
			isRefreshing = true;
			loadAppList();
		}
	}

	@Override
	public void onLoadMore() {
		// With 10 items loaded and totalCount 25, another page is requested; once 25 are held,
		// nothing happens. While totalCount is still 0, load-more never fires.
		if(!isLoading && appList.size() < totalCount){
			loadAppList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_boutique_app);

		totalCount = 0;	
		currentPage = 0;
		// When offline, only a toast is shown. No listener, adapter or request is set up, so even
		// the back button is not wired.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			findViewById(R.id.back).setOnClickListener(this);
			
			pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
			pullDownListView.setRefreshListioner(this);
			// 列表adapter适配
			adapter = new BoutiqueAppAdapter(this, appList);
			listView = pullDownListView.listView;
			listView.setAdapter(adapter);
			loadAppList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("精品APP推荐页面");
		MobclickAgent.onPause(this);
		}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("精品APP推荐页面");
		MobclickAgent.onResume(this);
		}
}
