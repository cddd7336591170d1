/*
 * Shows a refreshable list of per-guide reward rows for one month, fetched from an HTTP JSON
 * service. onCreate reads the type and date extras, binds the views and, when the network is up,
 * shows the progress bar and starts a MyMoneyDYJHDetailLoadTask; pull-to-refresh starts the same
 * task. The two loader methods run a blocking GET and parse the reply into maps held in
 * loadedList. notifyDataChanged then copies those maps into dataList, which the adapter shares.
 * Every row carries the keys TourGuideNo, TourGuideName and date.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.defineView.RefreshableView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyMoneyDYJHDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener{
    
    /**
     * The adapter holds this same list. notifyDataChanged clears and refills it in place from the
     * loaders' rows, so it must never be reassigned after initViews.
     */
    private ArrayList dataList;
    /** Rows that the load task read off the UI thread; notifyDataChanged moves them into dataList. */
    private ArrayList loadedList;
    private ListView listView;
    private MyMoneyDYJHDetailAdapter adapter;
    
    private String date;
    /**
     * Sent to the server as the type query parameter; it defaults to 0 when the intent has no
     * "type" extra.
     */
    int type;
    
    private final int startPage = 1;
    
    RelativeLayout progressBar;
    
    RefreshableView refreshView;
    
    /**
     * onRefresh does nothing while this is true.
     */
    boolean isLoading = false;
    
    /**
     * Receives what-1 messages carrying the server's msg text when a loader gets a status code
     * other than "1".
     */
    private Handler handler = new DetailHandler(this);

    private void loadArguments()
    {
        type = getIntent().getIntExtra("type", 0);
        date = getIntent().getStringExtra("date");
        // Keeps only the first 10 characters, so a 19-character timestamp-style value is cut to
        // its date part before it becomes the month parameter; shorter values pass unchanged.
        if (date.length() > 10)
        {
            date = date.substring(0, 10);
        }
    }
    
    private void loadData()
    {
        // With no connection only a toast appears; no task starts and the list stays empty.
        if (!CommonUtils.isNetworkConnected(MyMoneyDYJHDetailActivity.this)) {
            Toast.makeText(MyMoneyDYJHDetailActivity.this, "亲，网络不稳定，请稍候再试...", Toast.LENGTH_LONG).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new MyMoneyDYJHDetailLoadTask(MyMoneyDYJHDetailActivity.this).execute();
        }
    }
    
    private void initViews()
    {
        // Created here, before the adapter, because the adapter is given this exact list.
        dataList = new ArrayList();
        findViewById(R.id.back).setOnClickListener(this);
        progressBar = (RelativeLayout) findViewById(R.id.progressBarDiv);
        refreshView = (RefreshableView) findViewById(R.id.myMoneyDetailRefreshView);
        listView = (ListView)findViewById(R.id.listView1);
        adapter = new MyMoneyDYJHDetailAdapter(this, dataList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView.setOnRefreshListener(this);
    }

    /**
     * This is a blocking HTTP call that reads the rows into loadedList, so it must run off the main
     * thread. notifyDataChanged must follow on the UI thread.
     */
    final void loadActiveGuideDetail()
    {
        String HOST = "http://api.guideapp.example/";
        String URL = HOST + "GoodSOrderInfo_getTotalActiveGuidePriceDetail.do";
        
        // Parameters are concatenated as given, so with the default type the query ends in
        // &type=0.
        URL += ("?tourGuideNo=" + AppSession.user.getTourGuideNo());
        URL += ("&month=" + date);
        URL += ("&type=" + type);
        
        try
        {
            HttpGet get = new HttpGet(URL);
            HttpResponse response = MyApplication.httpClient.execute(get);
            // A non-200 reply falls through silently and leaves loadedList as it was.
            if (response.getStatusLine().getStatusCode() == 200) {
                String s = EntityUtils.toString(response.getEntity());
                JSONObject jo = new JSONObject(s);
                // Only status "1" replaces loadedList, and a fresh list is built so rows from an
                // earlier load are never mixed in; an empty guideList yields an empty list, which
                // clears the screen.
                if ("1".equals(jo.getString("statusCode")))
                {
                    loadedList = new ArrayList();
                    JSONArray json = jo.getJSONArray("guideList");
                    for (int i = 0; i < json.length(); i++) {
                        
                        JSONObject j = (JSONObject)json.opt(i);
                        HashMap map = new HashMap();

                        map.put("TourGuideNo", j.getString("TourGuideNo"));
                        map.put("TourGuideName", j.getString("TourGuideName"));
                        // The server's ActiveTime is stored under the shared key date, as
                        // loadRegPriceDetail does with CreateTime, so one adapter can show either
                        // result.
                        map.put("date", j.getString("ActiveTime"));
                        loadedList.add(map);
                    }
                }
                else
                {
                    String msg = jo.getString("msg");
                    handler.sendMessage(handler.obtainMessage(1, msg));
                }
            }
        }
        catch (Exception e)
        {
            // Network or JSON failures are printed and swallowed; a row missing a field ends the
            // loop with the earlier rows already in the new loadedList.
            e.printStackTrace();
        }
    }
    
    /**
     * Same request and parsing as loadActiveGuideDetail, but against the registration price
     * endpoint; it reads totalRegPriceDetail rows and takes date from CreateTime, under the same
     * threading rule.
     */
    final void loadRegPriceDetail()
    {
        String HOST = "http://api.guideapp.example/";
        String URL = HOST + "GoodSOrderInfo_getTotalRegPriceDetail.do";
        
        URL += ("?tourGuideNo=" + AppSession.user.getTourGuideNo());
        URL += ("&month=" + date);
        URL += ("&type=" + type);
        
        try
        {
            HttpGet get = new HttpGet(URL);
            HttpResponse response = MyApplication.httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                String s = EntityUtils.toString(response.getEntity());
                JSONObject jo = new JSONObject(s);
                if ("1".equals(jo.getString("statusCode")))
                {
                    loadedList = new ArrayList();
                    JSONArray json = jo.getJSONArray("totalRegPriceDetail");
                    for (int i = 0; i < json.length(); i++) {
                        
                        JSONObject j = (JSONObject)json.opt(i);
                        HashMap map = new HashMap();

                        map.put("TourGuideNo", j.getString("TourGuideNo"));
                        map.put("TourGuideName", j.getString("TourGuideName"));
                        map.put("date", j.getString("CreateTime"));
                        loadedList.add(map);
                    }
                }
                else
                {
                    String msg = jo.getString("msg");
                    handler.sendMessage(handler.obtainMessage(1, msg));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    final void notifyDataChanged()
    {
        // Null means no successful load since the last move, so the current rows stay and the
        // adapter only redraws.
        if (loadedList != null)
        {
            dataList.clear();
            dataList.addAll(loadedList);
            // Cleared so each loaded batch is moved only once; afterwards the null check above
            // tells a failed reload apart from a new result.
            loadedList = null;
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onRefresh() {
        
        // Refresh requests that arrive while isLoading is set are dropped.
        if (!isLoading)
        {
            try {
                if (!CommonUtils.isNetworkConnected(MyMoneyDYJHDetailActivity.this))
                {
                    // Both runnables are posted through runOnUiThread, which runs them at once
                    // when already on the UI thread.
                    runOnUiThread(new MyMoneyDYJHDetailNetErrorRunnable(MyMoneyDYJHDetailActivity.this));
                    refreshView.startRefresh();
                } else {
                    runOnUiThread(new MyMoneyDYJHDetailShowLoadingRunnable(MyMoneyDYJHDetailActivity.this));
                    new MyMoneyDYJHDetailLoadTask(MyMoneyDYJHDetailActivity.this).execute();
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
        // Order matters: the arguments must be read before loadData builds requests, and initViews
        // must create progressBar and the adapter before loadData uses them.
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
        MobclickAgent.onPageEnd("导游激活奖励详情页面");
        MobclickAgent.onPause(MyMoneyDYJHDetailActivity.this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("导游激活奖励详情页面");
        MobclickAgent.onResume(MyMoneyDYJHDetailActivity.this);
    }
}
