/*
 * Shows the user's system messages in a pull-down list with refresh and automatic load-more. Loads
 * run through SystemMessageLoader, which reads and writes this fragment's package-private state
 * (messages, paging counters, loading flags, totalCount, updateTime and readStatus) and calls
 * stopLoading and sendUnreadBroadcast when it finishes. A load starts from onCreateView when the
 * argument flag is set, from setUserVisibleHint once views exist, from pull-down refresh, or from
 * load-more. Opening a message starts SystemDetailActivity with request code 10, and the result
 * marks that message as read.
 */
package com.melvavan.team.controller.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemMessageFragment extends Fragment implements AdapterView.OnItemClickListener, OnPullDownListener {

	private Context context;
	PullDownListView pullDownListView;
	MessageAdapter2 adapter;
	ListView listView = null;
	ArrayList messages = new ArrayList();
	HashMap readStatus = new HashMap();// 消息阅读情况列表,在某条详情中修改完后返回列表页面刷新使用
	/**
	 * The map of the last tapped message; onActivityResult marks it as read.
	 */
	private HashMap selectedItem = null;
	View emptyView;
	/**
	 * Server total from the last successful load. While it is 0, onLoadMore does nothing and
	 * StopLoadingRunnable reports no more pages.
	 */
	int totalCount = 0;
	/**
	 * Null until the first load sets it from the server. After that it stays fixed as the baseline
	 * for isNew, even across refreshes.
	 */
	String updateTime = null;
	/**
	 * Created lazily by SystemMessageLoader on its first run.
	 */
	ProgressDialog progressDialog;
	// 分页加载相关变量
	int pageIndex = 0;// 当前页码
	int pageSize = 20;// 每页数量
	boolean loading = false;// 是否正在加载
	boolean initialLoad = true;// 是否第一次加载
	boolean reloading = true;// 下拉刷新中
	/**
	 * setUserVisibleHint can arrive before onCreateView, so loading waits until initViews has
	 * built the list.
	 */
	private boolean viewReady = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.message_system_fragment, container, false);
		initViews(fragment);// 初始化页面
		// The argument key is read exactly as written; without it, the first load waits for
		// setUserVisibleHint.
		if (getArguments() != null && getArguments().getBoolean("needDoadData", false)) {
			loadData();
		}
		return fragment;
	}

	protected void initViews(View view) {
		this.emptyView = view.findViewById(R.id.empty_view);
		// 用于刷新的listview
		pullDownListView = (PullDownListView) view.findViewById(R.id.pulldownlistview);
		pullDownListView.setAutoLoadMore(true);// 设置可以自动加载更多
		pullDownListView.setRefreshListioner(this);
		listView = pullDownListView.listView;
		// The adapter keeps this same messages list, so the loader can change it and then notify
		// the adapter.
		adapter = new MessageAdapter2(SystemMessageFragment.this, context, messages);
		listView.setAdapter(adapter);
		viewReady = true;
	}

	/**
	 * 如果是由包含当前界面的ViewPager使用setUserVisibleHint方法触发，则使用此方法加载数据 ，可在onCreateView中判断当前界面是否为默认显示界面
	 * 
	 * 仅在页面已初始化、首次加载且当前不在加载中时加载
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && viewReady && initialLoad && !loading) {
			loadData();
		}
	}

	protected void initProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Set before the dialog is first shown so that no title bar is added.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("正在加载...... 请稍候");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows come before the data rows: with one header, a tap at position 3 opens
		// messages index 2, and taps on headers give negative values that are ignored.
		position = position - listView.getHeaderViewsCount();
		if (position >= 0) {
			selectedItem = (HashMap) messages.get(position);
			// 新建Bundle,使用Bundle传递数据
			Bundle bundle = new Bundle();
			bundle.putString("SysContent", (String) selectedItem.get("SysContent"));
			bundle.putString("messageUrl", (String) selectedItem.get("messageUrl"));
			Intent intent = new Intent(getActivity(), SystemDetailActivity.class);
			// 将Bundle对象存放到Intent中
			intent.putExtras(bundle);
			// Request code 10 sends the result back to this fragment's onActivityResult.
			getActivity().startActivityFromFragment(this, intent, 10);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from the detail screen, including back, marks
		// the message as read.
		if (10 == requestCode) {
			if (selectedItem != null) {
				selectedItem.put("isNew", "false");
				// Keyed by SysMsgId so the loader can keep the read state when the same message
				// comes back after a refresh or a later page.
				readStatus.put((String) selectedItem.get("SysMsgId"), "false");
				adapter.notifyDataSetChanged();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息页面");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("系统消息页面");
	}

	/**
	 * The loader marks loading itself in onPreExecute. This method only checks the network and
	 * otherwise requests page pageIndex + 1.
	 */
	private void loadData() {
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			stopLoading();
		} else {
			new SystemMessageLoader(this).execute(new String[0]);
		}
	}

	/**
	 * 停止加载动作,含下拉刷新和上拉加载
	 */
	final void stopLoading() {
		// The 100 ms delay posts the indicator reset to the list's message queue.
		pullDownListView.postDelayed(new StopLoadingRunnable(this), 100);
	}

	/**
	 * 广播未读数量变化
	 */
	final void sendUnreadBroadcast() {
		Intent intent = new Intent("SYS_MSG_NUM_CHANGED");
		// newNum is always sent as 0, with the server total as totalNum.
		intent.putExtra("newNum", 0);
		intent.putExtra("totalNum", totalCount);
		if (getActivity() != null) {
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh while a load runs only ends the pull indicator and does not start a second
		// loader.
		if (loading) {
			stopLoading();
		} else if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			stopLoading();
		} else {
			// reloading makes the loader show the dialog and clear the list before adding page 1.
			// updateTime is not reset, so isNew keeps comparing against the first load's time.
			pageIndex = 0;
			initialLoad = false;
			reloading = true;
			new SystemMessageLoader(this).execute(new String[0]);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Skipped while a load runs or once every message reported by the server is loaded.
		if (!loading && messages.size() < totalCount) {
			loadData();
		}
	}
}
