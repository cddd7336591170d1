/*
 * Shows the member's exception orders as a pull-to-refresh list of trade groups, either for one
 * team when roomId is set or for all teams. onCreateView reads the arguments and builds the list,
 * and setUserVisibleHint starts the first load once the view exists. startLoad runs
 * LoadOrdersTask2, which calls loadExceptionOrders off the UI thread to fill orderGroups and then
 * updates the screen. orderGroups and the loading, firstLoad and refreshPending flags are shared
 * with the adapter, the holders and the task. A pay tap in a row arrives as a D_PAY message on
 * handler and opens ShopPayActivity.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.PayStatusSyncTask;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExceptionOrderFragment extends Fragment implements
        OnPullDownListener {
    /**
     * One HashMap per trade group, keyed tradeNo, totalPrice, isOpen, orderList and orderPayNo.
     * The adapter and both holders read and change these maps directly, and a row position is the
     * index into this list.
     */
    ArrayList orderGroups;
    /**
     * Set by onRefresh so the next load replaces the list instead of appending to it. It is
     * cleared in startLoad when offline and by LoadOrdersTask2 when the load is done.
     */
    boolean refreshPending;
    /**
     * True while LoadOrdersTask2 runs; it is set on the task's worker thread and cleared in
     * onPostExecute. While it is true, onRefresh and setUserVisibleHint do not start another task.
     */
    boolean loading;
    /**
     * True until the first load finishes. setUserVisibleHint only starts a load while it is set,
     * and loadExceptionOrders clears the list while it or refreshPending is set.
     */
    boolean firstLoad;
    private boolean viewCreated;
    /**
     * Set when at least one trade number from the server is skipped because a local unpaid record
     * holds it; after parsing it starts a PayStatusSyncTask.
     */
    boolean hasOpenOrders;
    TextView emptyView;
    PullDownListView listView;
    ListView listContent;
    private View rootView;
    private LinearLayout bottomBar;
    private ExceptionOrderAdapter2 adapter;
    private ProgressDialog progressDialog;
    // 团队编号
    private String roomId;

    private final int requestType = 1;
    /**
     * Message code that OrderGroupHolder posts to handler, with arg1 set to the row position.
     */
    final static int D_PAY = 1;

    public ExceptionOrderFragment() {
        this.refreshPending = false;
        this.loading = false;
        this.firstLoad = true;
        this.viewCreated = false;
        this.roomId = "";
        this.hasOpenOrders = false;
    }

    // 获取指定订单包含的所有订单号
    private String getOrderCodes(int position) {
        // Joins the GoodsOrderCode of every order in the group with commas, e.g. codes A and B
        // give "A,B"; an empty orderList gives an empty string.
        ArrayList orderList = (ArrayList) ((HashMap) orderGroups.get(position))
                .get("orderList");
        String orderCodes = "";
        for (int i = 0; i < orderList.size(); i++) {
            if (orderCodes.length() > 0) {
                orderCodes += ",";// 多个订单号之间用英文逗号分隔
            }
            orderCodes += ((HashMap) orderList.get(i)).get("GoodsOrderCode");
        }
        return orderCodes;
    }

    // 计算所有子订单的金额相加(已包含运费)
    private String sumPrices(ArrayList orderList) {
        // Starts from "0" and folds each order's TotalDiscountPrice, which parseOrders already
        // combined with freight, into a running string through NumberUtil.add2.
        String sumPrice = "0";
        for (int i = 0; i < orderList.size(); i++) {
            sumPrice = NumberUtil
                    .add2(sumPrice, ((HashMap) orderList.get(i))
                                    .get("TotalDiscountPrice").toString()
            );
        }
        return sumPrice;
    }

    private ArrayList parseOrders(JSONArray ordersJsonArr){
    	ArrayList orderList = new ArrayList();
    	// Turns each JSON order into a flat HashMap of strings; optString gives an empty string
    	// for an absent field instead of throwing.
    	for (int a = 0, b =ordersJsonArr.length();a<b;a++){
    		JSONObject orderJson = ordersJsonArr.optJSONObject(a);
    		HashMap item = new HashMap();
    		item.put("MemberNo", orderJson.optString("MemberNo"));
            item.put("MemberName", orderJson.optString("MemberName"));
            item.put("NickName", orderJson.optString("NickName"));
            item.put("GoodsOrderCode",
                    orderJson.optString("GoodsOrderCode"));
            
            // The stored price is TotalDiscountPrice combined with OrdersFreightPrice, so
            // sumPrices and the order rows work with amounts that include freight.
            item.put("TotalDiscountPrice", NumberUtil.add2(
            		orderJson.optString("TotalDiscountPrice"),
            		orderJson.optString("OrdersFreightPrice")) );
            item.put("OrderSubmitTime", orderJson.optString("OrderSubmitTime"));
            item.put("TotalGuidePrice",	orderJson.optString("TotalGuidePrice"));
            item.put("GoodsOrderStatus",
                    orderJson.optString("GoodsOrderStatus")
            );
            // 是否收起或展开子订单
            item.put("isOrderOpen", "0");
            item.put("goodsOrderDetailList", parseOrderDetails(orderJson));
    		orderList.add(item);
    	}
    	return orderList;
    }
    
    private ArrayList parseOrderDetails(JSONObject orderJson){
    	JSONArray detailsJsonArr = orderJson.optJSONArray("goodsOrderDetailList");
        ArrayList orderDetails = new ArrayList();
        // Copies only the quantity, discount price, spec and name of each detail, the four keys
        // that OrderItemHolder reads.
        for( int j=0, l = detailsJsonArr.length();j<l;j++)
        {
        	JSONObject detailJson = detailsJsonArr.optJSONObject(j);
            HashMap deItem = new HashMap();
            deItem.put(GoodsInfoKeys.goodsOrderAmtKey,detailJson.optString(GoodsInfoKeys.goodsOrderAmtKey));
            deItem.put(GoodsInfoKeys.goodsDiscountPriceKey,detailJson.optString(GoodsInfoKeys.goodsDiscountPriceKey));
            deItem.put(GoodsInfoKeys.goodsNormsKey,detailJson.optString(GoodsInfoKeys.goodsNormsKey));
            deItem.put(GoodsInfoKeys.goodsNameKey,detailJson.optString(GoodsInfoKeys.goodsNameKey));
            orderDetails.add(deItem);
        }
        return orderDetails;
    }
    
    // 跳转到支付界面
    final void goToPay(int position) {
        Intent intent = new Intent(getActivity(), ShopPayActivity.class);
        // money and tradeNo come from the group map built in loadExceptionOrders; GoodsOrderCode
        // is the comma-joined list from getOrderCodes.
        intent.putExtra("money",
                ((HashMap) orderGroups.get(position)).get("totalPrice")
                        .toString()
        );
        intent.putExtra("tradeNo",
                ((HashMap) orderGroups.get(position)).get("tradeNo")
                        .toString()
        );
        intent.putExtra("GoodsOrderCode", getOrderCodes(position));
        intent.putExtra("roomId", roomId);
        this.startActivity(intent);
        // The hosting activity is finished once the pay screen has been started.
        this.getActivity().finish();
    }

    // 处理异步消息
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only D_PAY is handled; any other message code is ignored.
            switch (msg.what) {
                case D_PAY:
                    goToPay(msg.arg1);
                    break;
            }
        }
    };

    // 后台同步支付状态
    private void prefetchImages() {
        // Starts a PayStatusSyncTask only when a network is available; it is called from
        // onCreateView, before any list load.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            new PayStatusSyncTask(getActivity()).execute();
        }
    }

    private void initViews() {
        rootView.findViewById(R.id.title_div).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.text_title))
                .setText("异常订单");
        this.bottomBar = (LinearLayout) rootView.findViewById(R.id.bottombar);
        // orderGroups is created here, so initViews must run before any load or adapter call.
        this.bottomBar.setVisibility(View.GONE);
        this.orderGroups = new ArrayList();
        this.emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        this.listView = (PullDownListView) rootView
                .findViewById(R.id.pulldownlistview);
        this.listView.setRefreshListioner(this);
      // The adapter goes on the inner ListView of the pull-down widget, while the refresh
      // callbacks come from the outer widget.
      this.listContent = this.listView.listView;
        adapter = new ExceptionOrderAdapter2(this, getActivity());
        this.listContent.setAdapter(adapter);
    }

    // 读取启动参数
    private void readArguments() {
        // roomId comes from the fragment's arguments; an empty value selects the all-teams request
        // in loadExceptionOrders.
        this.roomId = getArguments().getString("roomId");
    }

    // 延迟完成列表刷新状态
    final void scheduleRefreshDone() {
        // Ends the pull-down spinner 100 ms later through RefreshDoneRunnable, posted on the list
        // view.
        this.listView.postDelayed(new RefreshDoneRunnable(this), 100);
    }

    // 加载异常订单列表
    final void loadExceptionOrders() {
        // An empty roomId requests every exception order of the member; otherwise the team
        // endpoint is used and groupNo is sent.
        boolean showAll = roomId.isEmpty();
        final String uriAPI = showAll
                ? "http://app.grouptour.example/GoodSOrderInfo_getAllExceptionOrderList4Member.do"
                : "http://app.grouptour.example/GoodSOrderInfo_getExceptionOrderList4Member.do";
        HttpPost post = new HttpPost(uriAPI);
        try {
            ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

            paramsList.add(
                    new BasicNameValuePair(
                            "memberNo",
                            AppSession.user.getMemberNo()
                    )
            );
            //团队ID
            if (!roomId.isEmpty()) {
                paramsList.add(new BasicNameValuePair("groupNo", roomId));
            }

            // tick carries the current time in milliseconds, so each request body differs.
            paramsList.add(
                    new BasicNameValuePair(
                            "tick",
                            System.currentTimeMillis() + ""
                    )
            );

            post.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
            HttpResponse response = MyApplication.httpClient.execute(post);

            // The list changes only when the HTTP status is 200, statusCode is "1" and orderMap is
            // not empty. Any other reply leaves orderGroups as it was, and an exception is only
            // printed.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(response.getEntity());
                JSONObject jsonObj = new JSONObject(strResult);
                if ("1".equals(jsonObj.optString("statusCode"))) {
                    // 请求和响应都成功了
                    if (!"".equals(jsonObj.optString("orderMap"))) {
                    	// A first load or a pull refresh replaces the list; any other call appends
                    	// the groups after the existing ones.
                    	if(this.firstLoad || this.refreshPending){
                    		this.orderGroups.clear();
                    	}
                    	this.hasOpenOrders = false;
                    	// Trade numbers taken from local unpaid rows; a server key found in this
                    	// set is skipped and is not added as a row.
                    	HashSet hideTradeNos = this.loadPrintedTradeNos();
                    	boolean hasHidden =false;
                    	if(hideTradeNos.size()>0){
                    		hasHidden = true;
                    	}
                        JSONObject ordersJsonMap = (JSONObject) jsonObj.get("orderMap");
                        // Each key of orderMap is a trade number whose value is an array of
                        // orders. One group map is built per key, in the iterator's order.
                        Iterator iterator = ordersJsonMap.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                           
                            // 本地未支付记录中已有的交易号不显示
                            if(hasHidden && hideTradeNos.contains(key)){
                            	this.hasOpenOrders = true;
                            	continue;
                            }
                            
                            String value = ordersJsonMap.getString(key);
                            ArrayList orders = parseOrders(ordersJsonMap.getJSONArray(key));
                            // totalPrice is what sumPrices returns for this group; goToPay passes
                            // it as the money extra.
                            String totalPrice = sumPrices(orders);
                            HashMap item = new HashMap();
                            item.put("tradeNo", key);
                            item.put("orderPayNo", orders);
                            item.put("totalPrice", totalPrice);
                            // Groups start collapsed; OrderGroupHolder flips isOpen between "0"
                            // and "1".
                            item.put("isOpen", "0");
                            item.put("orderList", orders);
                            this.orderGroups.add(item);
                        }
                        // 后台查询支付单付款状态
                        if (this.hasOpenOrders
                                && CommonUtils.isNetworkConnected(getActivity())) {
                            new PayStatusSyncTask(getActivity()).execute();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动订单加载任务
    private void startLoad() {
        // When offline the load is abandoned: refreshPending is reset and the spinner is closed,
        // so the list keeps its current rows.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试",
                    Toast.LENGTH_SHORT
            ).show();
            this.refreshPending = false;
            this.scheduleRefreshDone();
        } else {
            // The progress dialog shown here is dismissed by LoadOrdersTask2.onPostExecute.
            showProgress();
            new LoadOrdersTask2(this).execute();
        }
    }

    private HashSet loadPrintedTradeNos() {

        // Reads tradeNo from the local t_printorderinfo rows with ispay=0 and productType=2. Each
        // value may hold several numbers separated by commas, and each one is added to the set,
        // e.g. "T1,T2" adds T1 and T2.
        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
        HashSet objs = new HashSet();
        try {
            String sql = "select t.tradeNo, t.ordersNo from t_printorderinfo t "
                    + "where t.ispay=0 and t.productType = 2";
              Cursor cursor = db.query(sql, null);
            if (cursor != null && cursor.getColumnCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                  String tradeNo= cursor.getString(
                            cursor.getColumnIndex("tradeNo"));
                  String[] orderNos = new String[]{};
                  // A null or empty tradeNo adds nothing.
                  if(tradeNo != null && tradeNo.length()  >0){
                	  orderNos =  tradeNo.split(",");
                  }
                  for(int a=0, v=orderNos.length; a<v ; a++){
                	  objs.add(orderNos[a]);
                  }
                    cursor.moveToNext();
                }
                // With no rows the set is empty and no trade is hidden; on an exception the
                // numbers gathered so far are returned.
                if (cursor != null) {
                    cursor.close();
                }
                return objs;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return objs;
    }

    @Override
    public void onRefresh() {
        // A pull during a running load only closes the spinner. Otherwise the flags mark a
        // replacing refresh and the load starts.
        if (this.loading) {
            this.scheduleRefreshDone();
        } else {
            this.loading = false;
            this.firstLoad = false;
            this.refreshPending = true;
            this.startLoad();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more starts no request: the gesture is closed only while a load runs, and
        // RefreshDoneRunnable turns hasMore off.
        if (this.loading) {
            this.scheduleRefreshDone();
        }
    }

    protected void showProgress() {
        // Any earlier dialog is dismissed first, so progressDialog holds at most one.
        this.hideProgress();
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setMessage("正在加载...请稍候");
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
    }

    protected void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void refreshList() {
        // Public entry point that goes through onRefresh, so the reload replaces the list.
        this.onRefresh();
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shopping_all_custom_pay_fragment,
                null
        );
        rootView = v;
        // Order matters: readArguments sets roomId, and initViews creates orderGroups and the
        // adapter before viewCreated lets setUserVisibleHint start a load.
        this.prefetchImages();
        this.readArguments();
        this.initViews();
        this.viewCreated = true;
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loads only while firstLoad is set, only once the view exists and not while a load
            // runs; later reloads come from pull refresh.
            if (this.firstLoad && !this.loading && this.viewCreated) {
                this.startLoad();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page name reported to MobclickAgent analytics; onResume starts the same page and onPause
        // ends it.
        MobclickAgent.onPageEnd("我的异常订单页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的异常订单页面");
    }
}
