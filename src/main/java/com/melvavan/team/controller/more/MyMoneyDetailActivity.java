/*
 * Shows a refreshable list of monthly settlement rows for the signed-in guide, fetched from an
 * HTTP JSON service. The type extra picks the endpoint and the server field that fills the bonus
 * column. onCreate reads the extras, binds the views and starts a MyMoneyDetailLoadTask when the
 * network is up; pull-to-refresh starts the same task. loadDetail parses the reply into maps in
 * loadedList, and notifyDataChanged copies them into dataList, which the adapter shares.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.defineView.RefreshableView;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.AppSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyMoneyDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener{
    
    /**
     * The adapter shares this list. notifyDataChanged refills it in place on the UI thread from the
     * rows that loadDetail read.
     */
    private ArrayList dataList;
    /** Rows that the load task read off the UI thread; notifyDataChanged moves them into dataList. */
    private ArrayList loadedList;
    private ListView listView;
    private MyMoneyDetailAdapter adapter;
    
    /**
     * The values 1 and 2 each select an endpoint in loadDetail; it defaults to 1 when the extra is
     * missing.
     */
    private int type;
    private String date;
    
    RelativeLayout progressBar;
    
    RefreshableView refreshView;
    
    boolean isLoading = false;
    
    private void initViews()
    {
        // Must exist before the adapter is built, since the adapter is handed this list.
        dataList = new ArrayList();
        findViewById(R.id.back).setOnClickListener(this);
        progressBar = (RelativeLayout) findViewById(R.id.progressBarDiv);
        refreshView = (RefreshableView) findViewById(R.id.myMoneyDetailRefreshView);
        listView = (ListView)findViewById(R.id.listView1);
        adapter = new MyMoneyDetailAdapter(this, dataList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView.setOnRefreshListener(this);
    }
    
    private void loadArguments()
    {
        // Unlike the other detail screen, date is passed through without being shortened.
        type = getIntent().getIntExtra("type", 1);
        date = getIntent().getStringExtra("date");
    }
    
    private void loadData()
    {
        if (!CommonUtils.isNetworkConnected(MyMoneyDetailActivity.this))
        {
            Toast.makeText(MyMoneyDetailActivity.this, "亲，网络不稳定，请稍候再试...", Toast.LENGTH_LONG).show();
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
            new MyMoneyDetailLoadTask(MyMoneyDetailActivity.this).execute();
        }
    }
    
    final void notifyDataChanged()
    {
        // Null means no successful load since the last move; the existing rows stay and the
        // adapter only redraws.
        if (loadedList != null)
        {
            dataList.clear();
            dataList.addAll(loadedList);
            loadedList = null;
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * A blocking call, so it must run off the main thread, with notifyDataChanged following on the
     * UI thread.
     */
    final void loadDetail()
    {
        String HOST = "http://api.guideapp.example/";
        // Any type other than 1 or 2 leaves the bare host as the request path, with only the query
        // appended.
        String URL = HOST;
        if (type == 1)
        {
            URL = HOST + "GoodSOrderInfo_getSettlementDetail.do";
        }
        else if (type == 2)
        {
            URL = HOST + "GoodSOrderInfo_getInviteGuidePriceDetail.do";
        }
        URL += ("?tourGuideNo=" + AppSession.user.getTourGuideNo());
        URL += ("&month=" + date);
        
        HttpGet get = new HttpGet(URL);
        try {
            HttpResponse response = MyApplication.httpClient.execute(get);
            // Non-200 replies and status codes other than "1" leave loadedList untouched and
            // report nothing to the user.
            if (response.getStatusLine().getStatusCode() == 200) {
                String s = EntityUtils.toString(response.getEntity());
                JSONObject jo = new JSONObject(s);
                if ("1".equals(jo.getString("statusCode")))
                {
                    // A new list is built for each success; an empty groupList yields an empty
                    // list that clears the screen on the next notifyDataChanged.
                    loadedList = new ArrayList();
                    JSONArray json = jo.getJSONArray("groupList");
                    for (int i = 0; i < json.length(); i++) {
                        
                        JSONObject j = (JSONObject)json.opt(i);
                        HashMap map = new HashMap();
                        // The server's TourGuideNo is stored under guideNo, unlike the key used by
                        // the other detail screen.
                        map.put("guideNo", j.getString("TourGuideNo"));
                        map.put("groupName", j.getString("groupName"));
                        map.put("date", j.getString("AccountPeriod"));
                        map.put("month", j.getString("AccountPeriodMonth"));
                        map.put("year", j.getString("AccountPeriodYear"));
                        // For example, type 1 fills bonus from TotalGuidePrice, while type 2, or
                        // any other value, reads TotalInviteGuidePrice.
                        if (type == 1)
                        {
                            map.put("bonus", j.getString("TotalGuidePrice"));
                        }
                        else
                        {
                            map.put("bonus", j.getString("TotalInviteGuidePrice"));
                        }
                        map.put("total", j.getString("TotalDiscountPrice"));
                        
                        loadedList.add(map);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; a row missing a field stops parsing with the
            // earlier rows already in the new loadedList.
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRefresh() {
        
        // Requests made while isLoading is set are ignored.
        if (!isLoading)
        {
            try {
                if (!CommonUtils.isNetworkConnected(MyMoneyDetailActivity.this))
                {
                    runOnUiThread(new MyMoneyDetailNetErrorRunnable(MyMoneyDetailActivity.this));
                    refreshView.startRefresh();
                } else {
                    runOnUiThread(new MyMoneyDetailShowLoadingRunnable(MyMoneyDetailActivity.this));
                    new MyMoneyDetailLoadTask(MyMoneyDetailActivity.this).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
            {
                finish();
            }
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_detail_list);
        // The arguments and views must be ready before loadData starts the request and shows
        // progressBar.
        loadArguments();
        initViews();
        loadData();
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("结算详情页面");
        MobclickAgent.onPause(MyMoneyDetailActivity.this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("结算详情页面");
        MobclickAgent.onResume(MyMoneyDetailActivity.this);
    }
}
