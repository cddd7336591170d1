/*
 * Lists the user's saved spots from a paged web service, either for one destination code or, when
 * none is given, for all of them around the GeoTimeZone position. onCreate resolves the query
 * parameters from the intent or the saved state and sends the first request. requestData asks for
 * the next page, LoadCallback writes the results and flags back into this activity's
 * package-visible fields, and RefreshRunnable later ends the pull-down list's spinners. The
 * loading flags gate onRefresh and onLoadMore so a new request starts only when none is in flight.
 */
package com.melvavan.team.controller.collect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.CollectAdapter2;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.GeoTimeZone;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnPullDownListener {

	ListView listView;
	View emptyView;
	private ProgressDialog progressDialog;
	
	PullDownListView pullDownListView;
	/**
	 * Rows are HashMaps built by LoadCallback; the adapter reads this same list, so it must be
	 * notified after each change.
	 */
	ArrayList items = new ArrayList();
	CollectAdapter2 adapter;
    /**
     * page counts the pages already loaded and total is the server's row count; LoadCallback
     * writes both.
     */
    int page = 0, total = 0;
    /**
     * Starts true so the first successful response clears the list instead of appending to it.
     */
    boolean refreshing = true;
    boolean loading = false; // 是否正在刷新或加载中
    boolean loadingMore =false;
    HashMap currentItem;
    
	private String destCode = "";
	private String longitude = "";
	private String latitude = "";
    private String memberNo = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.collect_list);

		this.findViewById(R.id.back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		
		emptyView = findViewById(android.R.id.empty);
		pullDownListView = (PullDownListView)this.findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		pullDownListView.setAutoLoadMore(true);
		listView = (ListView) this.findViewById(R.id.listview_collect);

		adapter = new CollectAdapter2(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (savedInstanceState == null) {
		    
    		destCode = getIntent().getStringExtra("destCode");
    		longitude = getIntent().getStringExtra("longitude");
    		latitude = getIntent().getStringExtra("latitude");
    		memberNo = AppSession.user.getMemberNo();
    		
            // An empty destination means all saved spots, queried around the current GeoTimeZone
            // coordinates.
            if (destCode == null || destCode.equals("")) {
                destCode = "";
                longitude = String.valueOf(GeoTimeZone.longitude);
                latitude = String.valueOf(GeoTimeZone.latitude);
                tvTitle.setText("我的全部景点收藏");
            } else {
                tvTitle.setText("收藏的景点");
            }
		    
		} else {
		    
		    // Coordinates come back as they were saved, so the GeoTimeZone values are not read
		    // again here.
		    destCode = savedInstanceState.getString("destCode");
		    longitude = savedInstanceState.getString("longitude");
		    latitude = savedInstanceState.getString("latitude");
		    memberNo = savedInstanceState.getString("memberNo");
		    
            if (destCode == null || destCode.equals("")) {
                destCode = "";
                tvTitle.setText("我的全部景点收藏");
            } else {
                tvTitle.setText("收藏的景点");
            }
		}

		this.requestData();
	}
	
	final void refreshLater() {
        // RefreshRunnable runs on the UI thread after 100 ms to stop the list's refresh and
        // load-more indicators.
        pullDownListView.postDelayed(new RefreshRunnable(this), 100);
    }
	
	private void requestData() {
		 RequestParams params = new RequestParams();
	        params.put("memberNO", memberNo);
	        params.put("longitude", longitude);
	        params.put("latitude", latitude);
	        params.put("destCode", destCode);
	        // The server page is one-based: with page 0 the request asks for page 1, and after
	        // LoadCallback increments page the next call asks for page 2.
	        params.put("page", String.valueOf(page + 1));
	        params.put("limit", "25");

	        MyApplication.sdkHelper.get("http://app.service.example/MemberCollect_getCollectBymemberNO.do", params,
	                new LoadCallback(this));
	}

    @Override
    public void onRefresh() {
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
            // Even without a network the pull-down indicators are reset, so the list does not stay
            // in its refreshing state.
            refreshLater();
        } else if (!loading) {
            page = 0;
            // Setting loadingMore to true makes LoadCallback clear the old rows when page 1
            // arrives.
            refreshing = false;
            loadingMore = true;
            requestData();
        }
    }

    @Override
    public void onLoadMore() {
        // Skips while a request is running or once all rows are loaded, e.g. 50 of 50; with 25 of
        // 60 loaded it fetches page 2.
        if (!loading && !loadingMore && adapter.getCount() < total) {
            requestData();
        }
    }
	
	public void showProgress() {
        // Created lazily and discarded by hideProgress, so each request gets a fresh dialog.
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
		    finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header rows shift ListView positions, so they are subtracted before indexing items.
        position = position - listView.getHeaderViewsCount();
        Intent intent = new Intent(CollectActivity.this, YoujiDetailActivity.class);
        intent.putExtra("TravelsID", (String) ((HashMap) items.get(position)).get("TravelsID"));
        intent.putExtra("FragmentID", (String) ((HashMap) items.get(position)).get("FragmentID"));
        startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收藏页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("destCode", destCode);
	    outState.putString("longitude", longitude);
	    outState.putString("latitude", latitude);
	    outState.putString("memberNo", memberNo);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收藏页面");
		MobclickAgent.onResume(this);
	}
}
