/*
 * Lists the shop orders of the logged-in tour guide's tourists, either unpaid (type 0) or paid
 * (type 1), for every group or for the group given by roomId. onCreate starts a PayStatusSyncTask
 * when online, reads the extras, builds the views and calls loadOrders. loadOrders picks the
 * endpoint and sends an asynchronous GET through MyApplication.sdkHelper with a
 * CustomOrderListCallback. updateTotals sums the adapter's items into the bottom bar for paid
 * lists. loadUnpaidOrderNos collects unpaid order numbers from the local database. The firstLoad,
 * retryPending and refreshRequested flags steer pull-down refresh.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.OrderListAdapter;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.PayStatusSyncTask;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ShoppingAllCustomOrderListActivity extends Activity implements OnClickListener, OnPullDownListener {
    PullDownListView pullDownView;
    ListView listView;
    OrderListAdapter orderAdapter;
    TextView emptyView;

    /**
     * Defaults to 0 (unpaid) when the Intent has no "type" extra.
     */
    int type;// 0 未支付, 1 已支付
    private TextView totalPriceView, goodsPriceView, freightPriceView;
    private LinearLayout bottomBar;
    /**
     * loadOrders calls isEmpty on this, so the Intent must carry a non-null "roomId". An empty
     * string selects every group.
     */
    private String roomId;

    // 仅在网络可用时启动后台任务
    private void loadPictures() {
        if (CommonUtils.isNetworkConnected(this)) {
            PayStatusSyncTask task = new PayStatusSyncTask(this);
            task.execute();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        roomId = intent.getStringExtra("roomId");
    }

    /**
     * Runs a CustomOrderListRefreshRunnable holding this activity after 100 ms on the pull-down
     * view's queue.
     */
    final void scheduleRefresh() {
        pullDownView.postDelayed(new CustomOrderListRefreshRunnable(this), 100);
    }

    /**
     * Within this class retryPending is only ever assigned false. The other two flags are written
     * in onRefresh and loadOrders. All three are package-private, so other classes in this package
     * can read or set them.
     */
    boolean firstLoad = true;
    boolean retryPending = false;
    boolean refreshRequested = false;

    @Override
    public void onRefresh() {
        // While retryPending is true a pull only reschedules the runnable. Otherwise it marks the
        // load as pull-triggered and reloads the whole list.
        if (retryPending) {
            scheduleRefresh();
        } else {
            retryPending = false;
            firstLoad = false;
            refreshRequested = true;
            loadOrders();
        }
    }

    @Override
    public void onLoadMore() {
    }

    public void initViews() {
        totalPriceView = (TextView) findViewById(R.id.total_price);
        freightPriceView = (TextView) findViewById(R.id.total_freight_price);
        goodsPriceView = (TextView) findViewById(R.id.total_goods_price);
        bottomBar = (LinearLayout) findViewById(R.id.bottombar);
        findViewById(R.id.back)
                .setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.empty_view);

        // 列表
        pullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
        pullDownView.setRefreshListioner(this);
        // The list comes from the pull-down view's own listView field, not from a separate layout
        // id.
        listView = pullDownView.listView;
        // The adapter receives type, so readIntentExtras must run before initViews.
        orderAdapter = new OrderListAdapter(this, type);
        listView.setAdapter(orderAdapter);
    }

    private ProgressDialog progressDialog;

    /**
     * Any earlier dialog is dismissed first, so at most one dialog is held at a time.
     */
    protected void showProgress() {
        hideProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("正在加载...请稍候");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Only paid lists (type 1) are totalled, and for any other type the views are left untouched.
     * Both running sums start at "0.0" and are combined through NumberUtil.add2. For two items the
     * goods total is add2(add2("0.0", p1), p2), and the grand total is add2 of the goods and
     * freight sums.
     */
    public void updateTotals() {
        String productTotalPrice = "0.0";
        String freightPrice = "0.0";
        int count = 0;
        if (1 == type) {
            // Every item must hold both TotalDiscountPrice and OrdersFreightPrice, or toString on
            // the missing value throws.
            for (HashMap item : (ArrayList<HashMap>) orderAdapter.getItems()) {
                productTotalPrice = NumberUtil.add2(productTotalPrice,
                        item.get("TotalDiscountPrice").toString());

                freightPrice = NumberUtil.add2(freightPrice,
                        item.get("OrdersFreightPrice").toString());
                count++;
            }
        } else {
            return;
        }
        final String totalPrice = NumberUtil.add2(productTotalPrice, freightPrice);
        this.totalPriceView.setText("总金额: ￥" + totalPrice);
        goodsPriceView.setText("总商品: ￥" + productTotalPrice);
        freightPriceView.setText("总运费: ￥" + freightPrice);
        // The bar is hidden when the paid list has no items.
        bottomBar.setVisibility((count > 0 ? View.VISIBLE : View.GONE));
    }

    private void loadOrders() {
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
                    .show();
            // Clears the pull-down marker set by onRefresh and still schedules the runnable,
            // though no request is made.
            refreshRequested = false;
            scheduleRefresh();
            return;
        }

        String url = null;
        // An empty roomId selects the all-groups endpoint with only tourGuideNo. Otherwise
        // groupNo=roomId is appended to the per-group endpoint. Any type other than 0 or 1 returns
        // before any spinner is shown.
        if (type == 0) {// 未支付
            url = roomId.isEmpty() ? "http://app.shopapi.example/GoodSOrderInfo_getAllNoPayOrderList2member4Tourguide.do?tourGuideNo="
                    + AppSession.user.getTourGuideNo()
                    : "http://app.shopapi.example/GoodSOrderInfo_getNoPayOrderList2member4Tourguide.do?tourGuideNo="
                    + AppSession.user.getTourGuideNo() + "&groupNo=" + roomId;
        } else if (type == 1) {
            url = roomId.isEmpty() ? "http://app.shopapi.example/GoodSOrderInfo_getAllPayedOrderList2member4Tourguide.do?tourGuideNo="
                    + AppSession.user.getTourGuideNo()
                    : "http://app.shopapi.example/GoodSOrderInfo_getPayedOrderList2member4Tourguide.do?tourGuideNo="
                    + AppSession.user.getTourGuideNo() + "&groupNo=" + roomId;
        } else {
            return;
        }
        // The spinner is shown just before the asynchronous GET, and CustomOrderListCallback
        // receives this activity for the response.
        showProgress();
        MyApplication.sdkHelper.get(url,
                new CustomOrderListCallback(this));
    }

    /**
     * 加载本地数据库中未支付订单号
     */
    final HashSet loadUnpaidOrderNos() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        HashSet ordersNoList = new HashSet();
        try {
            final String sql = "select t.tradeNo, t.ordersNo from t_printorderinfo t where t.ispay=0 and t.productType = 2";
            Cursor cursor = db.query(sql, null);
            if (cursor != null && cursor.getColumnCount() > 0) {
                // For an empty result moveToFirst leaves the cursor after the last row, so the
                // loop body never runs.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                        .moveToNext()) {
                    String ordersNos = cursor.getString(cursor.getColumnIndex("ordersNo"));
                    String[] ordersNoArray = new String[0];
                    if (ordersNos != null && ordersNos.length() > 0) {
                        ordersNoArray = ordersNos.split(",");
                    }
                    for (int i = 0; i < ordersNoArray.length; i++) {
                        String ordersNo = ordersNoArray[i];
                        ordersNoList.add(ordersNo);// 去除重复
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ordersNoList;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_all_custom_pay_fragment);
        // readIntentExtras must come before initViews and loadOrders, because both read type and
        // loadOrders also reads roomId.
        loadPictures();
        readIntentExtras();
        initViews();
        loadOrders();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("游客全部商城订单页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("游客全部商城订单页面");
        MobclickAgent.onResume(this);
    }
}
