/*
 * Lists the user's Sina Weibo friends with paged loading. init gives the friends list to
 * SinaInviteAdapter, adds a "more data" footer, resets WeiboManager.nextCursor and, when online,
 * starts the first SinaFriendsLoadTask. As the user scrolls, the footer is removed once the list
 * reaches its end while nextCursor is 0. Another load starts when scrolling stops with the footer
 * row in view and no load is running.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.R;
import com.melvavan.team.adapter.SinaInviteAdapter;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;

public class SinaFriendsActivity extends Activity implements OnClickListener, OnScrollListener, OnItemClickListener {

	ListView listView;
	SinaInviteAdapter friendsAdapter;
	WeiboManager shareService;
	RelativeLayout progressLayout;
	View footerView;
	/**
	 * Index of the last row on screen, counting the footer, taken from onScroll and read in
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;

	/**
	 * Read before starting another page, so a second task does not start while one is running.
	 */
	boolean loading = false;
	boolean hasMore = true;

	/**
	 * Raw list handed to the adapter, into which loaded friends are expected to go.
	 */
	ArrayList friends = new ArrayList();

	Handler handler = new SinaFriendsHandler(SinaFriendsActivity.this);

	void init() {
		this.progressLayout = (RelativeLayout) this.findViewById(R.id.progressBarDiv);
		((LinearLayout)findViewById(R.id.back)).setOnClickListener(this);
		this.listView = (ListView) findViewById(R.id.sina_list);
		
		this.shareService = WeiboManager.getInstance();
		this.shareService.init(this);
		
		this.friendsAdapter = new SinaInviteAdapter(SinaFriendsActivity.this, friends, shareService);
		addLoadingFooter();
		
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);

		listView.setAdapter(friendsAdapter);
		
		// Resets the shared static cursor before the first page, since it may still hold a value
		// from an earlier visit.
		WeiboManager.nextCursor = -1;
		
		// Offline start leaves the adapter and footer in place but loads nothing and does not show
		// the progress layout.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		progressLayout.setVisibility(View.VISIBLE);
		new SinaFriendsLoadTask(SinaFriendsActivity.this).execute();
	}
	
	public void addLoadingFooter(){
		footerView = getLayoutInflater().inflate(R.layout.moredata,null);
		listView.addFooterView(footerView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_friends);
		init();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新浪微博好友页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新浪微博好友页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first row 15 with 6 rows visible gives index 20.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		
		if(totalItemCount > 0){
			// Only once the last row is on screen and the cursor is 0 is the footer taken off, so
			// it is not removed while more pages can come.
			if(firstVisibleItem + visibleItemCount == totalItemCount && WeiboManager.nextCursor == 0){
				
				//此时listview已经滑动到最后无法滑动
				listView.removeFooterView(footerView);
			}
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.friendsAdapter != null && this.friendsAdapter.getCount() != 0) {
			// The footer sits at index getCount() of the adapter, so with 20 friends, index 20
			// means the footer is visible and the next page is asked for.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == friendsAdapter.getCount() && !loading) {
				
				footerView.setVisibility(View.VISIBLE);
				
				new SinaFriendsLoadTask(SinaFriendsActivity.this).execute();
			}
		}
	}
}
