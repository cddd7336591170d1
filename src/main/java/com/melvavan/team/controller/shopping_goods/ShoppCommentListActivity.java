/*
 * Shows the reviews for one goods item, named by the "GoodsUniqueCode" extra, together with its
 * recommend and not-recommend counts. loadComments checks the network, shows a spinner and starts
 * CommentListLoadTask. requestComments posts for the current page and, on success, advances the
 * page, stores the counts and replaces comments with that page. updateCounts then pushes the
 * counts to the header and hands the page to the adapter. Pull-down refresh and load-more both
 * lead back to loadComments. After the first successful load, a refresh is deferred through
 * CommentListRefreshRunnable.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.CommentListAdapter;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppCommentListActivity extends Activity implements OnClickListener, OnPullDownListener {
    PullDownListView pullDownView;
    private ListView listView;
    com.melvavan.team.adapter.CommentListAdapter commentAdapter;
    /**
     * Sent as the "limit" form field, so each request asks for at most 20 reviews.
     */
    private final String pageSize = "20";
    int totalCount = 0;
    /**
     * The page to request next. It starts at 1, is advanced only after a successful response, and
     * is never reset by anything in this class.
     */
    private int page = 1;
    private TextView goodCountView;
    private TextView badCountView;
    private String goodCount = "0";
    private String badCount = "0";
    private String goodsCode = "";
    private TextView goodsNameView;
    private String goodsName = "";
    private TextView emptyView;
    /**
     * Stays true until the first response whose statusCode is "1".
     */
    private boolean firstLoad = true;
    /**
     * Holds only the most recently fetched page, because requestComments clears it before
     * refilling it.
     */
    private ArrayList comments = new ArrayList();
    private ProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 页面初始化
     */
    private void initViews() {
        goodsCode = this.getIntent().getStringExtra("GoodsUniqueCode");
        goodsName = this.getIntent().getStringExtra("Name");
        pullDownView = (PullDownListView) findViewById(R.id.pullDownViewComment);
        listView = (ListView) findViewById(R.id.listView1);
        goodCountView = (TextView) findViewById(R.id.textgood);
        badCountView = (TextView) findViewById(R.id.textbad);
        goodsNameView = (TextView) findViewById(R.id.textGoodsName);
        emptyView = (TextView) findViewById(R.id.textEmpty);

        goodsNameView.setText(goodsName);

        commentAdapter = new CommentListAdapter(comments, ShoppCommentListActivity.this);
        listView.setAdapter(commentAdapter);

        findViewById(R.id.back).setOnClickListener(this);

        pullDownView.setRefreshListioner(this);
        pullDownView.setHasMore(false);
    }

    /**
     * The counts are shown as the server's strings, so Ytotal "3" gives "推荐 (3)". The empty view
     * depends on the adapter's total count, not on this page alone. A first page with no reviews
     * leaves count 0 and shows textEmpty.
     */
    final void updateCounts() {
        goodCountView.setText("推荐 (" + goodCount + ")");
        badCountView.setText("不推荐 (" + badCount + ")");

        commentAdapter.addComments(comments);

        if (commentAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 延迟100毫秒执行.
     */
    final void scheduleRefresh() {
        // Posts a CommentListRefreshRunnable holding this activity to the pull-down view's queue,
        // to run after 100 ms on the UI thread.
        pullDownView.postDelayed(new CommentListRefreshRunnable(this), 100);
    }

    @Override
    public void onRefresh() {
        // Before any successful load, a pull loads at once. After that, it only schedules the
        // delayed runnable and starts no request.
        if (firstLoad) {
            loadComments();
        } else {
            scheduleRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_comment_list);

        initViews();

        loadComments();
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("处理中...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    public void hideProgress(boolean clearProgress) {
        if (progressDialog != null) {
            progressDialog.cancel();
            if (clearProgress) {
                progressDialog = null;
            }
        }
    }

    private void loadComments() {
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试", Toast.LENGTH_LONG).show();
            // When offline it still schedules the delayed runnable, as after a finished load, and
            // starts no task.
            scheduleRefresh();
            return;
        }

        showProgress();
        CommentListLoadTask task = new CommentListLoadTask(this);
        task.execute();
    }

    /**
     * 调用接口获取评价列表数据
     */
    final void requestComments() {
        HttpPost post = new HttpPost("http://app.shopapi.example/GoodsInfo_getComment.do");
        try {
            ArrayList<NameValuePair> formParams = new ArrayList<NameValuePair>();
            formParams.add(new BasicNameValuePair("goodsUniqueCode", goodsCode));
            formParams.add(new BasicNameValuePair("page", "" + page));
            formParams.add(new BasicNameValuePair("limit", pageSize));
            formParams.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));

            post.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

            HttpResponse httpResp = MyApplication.httpClient.execute(post);
            if (httpResp.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResp.getEntity());
                JSONObject jsonObjs = new JSONObject(strResult);
                String statusCode = jsonObjs.getString("statusCode");
                if ("1".equals(statusCode)) {
                    // firstLoad and page change before the count fields are parsed. If "total" is
                    // not numeric, the NumberFormatException is caught below after page has
                    // already advanced, and comments still holds the previous page.
                    firstLoad = false;
                    page++;

                    goodCount = jsonObjs.getString("Ytotal");
                    badCount = jsonObjs.getString("Ntotal");
                    totalCount = Integer.parseInt(jsonObjs.getString("total"));

                    // The old page is dropped first. If a later entry lacks a field, getString
                    // throws and comments keeps only the entries added before it.
                    comments.clear();
                    JSONArray jArr = jsonObjs.getJSONArray("CommentList");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jArr.opt(i);
                        HashMap map = new HashMap();

                        // Server field names are mapped to the keys the list uses: MemberName
                        // becomes "Name", GoodsEvaTime becomes "Date" and GoodsEvaContent becomes
                        // "Content".
                        map.put("MemberNo", jsonObj.getString("MemberNo"));
                        map.put("Name", jsonObj.getString("MemberName"));
                        map.put("GoodsUniqueCode", jsonObj.getString("GoodsUniqueCode"));
                        map.put("GoodsExtendCode", jsonObj.getString("GoodsExtendCode"));
                        map.put("Date", jsonObj.getString("GoodsEvaTime"));
                        map.put("Content", jsonObj.getString("GoodsEvaContent"));

                        comments.add(map);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and on any failure the fields keep whatever they held when
            // it happened.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Takes the same path as the first load. The request fetches the next page because page
        // was advanced by the last success.
        loadComments();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("查看商品评价页面");

        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("查看商品评价页面");

        MobclickAgent.onResume(this);
    }
}
