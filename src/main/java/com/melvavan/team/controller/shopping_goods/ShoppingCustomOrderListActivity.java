/*
 * Shows the signed-in member's shop orders, optionally limited to one group (room), in a
 * pull-to-refresh list, and runs the per-order actions of cancelling, confirming receipt, paying
 * and having another party pay. Loading and actions start background tasks that call this
 * activity's blocking HTTP methods, which rebuild or patch the shared orders list of HashMaps. The
 * selectedPosition and actionType fields carry the chosen row and pending action from a dialog or
 * click to those tasks and to the pay screen. Unpaid payment records in the local database can
 * mark unpaid orders as status "1" during a load.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.OrderListAdapter3;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.defineView.RefreshableView;
import com.melvavan.team.pic.PayStatusSyncTask;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCustomOrderListActivity extends Activity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, OnRefreshListener
{
    private final int codeZero = 0;
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    private final int codeEight = 8;
    ListView orderListView;
    OrderListAdapter3 orderAdapter;
    TextView moneyText;
    RelativeLayout progressLayout;
    RelativeLayout emptyLayout;
    RefreshableView refreshView;
    /**
     * Each element is a HashMap built in fetchOrderList, holding order fields plus a
     * "goodsOrderDetailList" ArrayList of detail HashMaps; row indexes in the adapter map directly
     * onto this list.
     */
    ArrayList orders;
    private boolean firstLoad = true;
    private String roomId;
    /**
     * -1 means no row is selected; set by dialogs and clicks, read by the network methods and the
     * pay screen launch, then reset.
     */
    int selectedPosition = -1;
    /**
     * 0 means no pending action; onItemClick ignores taps unless this is 0.
     */
    int actionType = 0;
    /**
     * Set to true only after a server call changes or validates an order.
     */
    boolean dataChanged = false;
    OrderPayNoTask statusTask = null;
    private LinearLayout backLayout;
    private LinearLayout totalLayout;
    /**
     * Receives OrderPayNoTask results; loadOrderDetail passes it with code 6.
     */
    Handler handler = new CustomOrderListHandler(this);

    /**
     * Folds each detail's goodsDiscountPrice into a running string with NumberUtil.add2, starting
     * from "0.0"; for prices p0 and p1 the result is add2(add2("0.0", p0), p1), and an order with
     * no details returns "0.0". Freight is not part of this sum.
     */
    private String getOrderTotal(int i)
    {
        ArrayList goodsList = (ArrayList)((HashMap)orders.get(i)).get("goodsOrderDetailList");
        String s = "0.0";
        for(int j = 0; j < goodsList.size(); j++)
            s = NumberUtil.add2(s, (String)((HashMap)goodsList.get(j)).get(GoodsInfoKeys.goodsDiscountPriceKey));

        return s;
    }

    /**
     * Opens the comment screen for detail j of order i, passing that detail HashMap as the "data"
     * extra; both indexes must be in range.
     */
    final void showCommentActivity(int i, int j)
    {
        HashMap goods = (HashMap)((ArrayList)((HashMap)orders.get(i)).get("goodsOrderDetailList")).get(j);
        Intent intent = new Intent(this, com.melvavan.team.controller.shopping_goods.ShoppCommentActivity.class);
        intent.putExtra("data", goods);
        startActivity(intent);
    }

    /**
     * Statuses "0" and "1" start the reload task, "2" starts the "more" task; any other status
     * does nothing and leaves the progress overlay as it was.
     */
    final void handleOrderStatus(int i, String s)
    {
        if("0".equals(s) || "1".equals(s))
        {
            progressLayout.setVisibility(View.VISIBLE);
            (new CustomOrderReloadTask(this)).execute(new Void[0]);
        } else
        if("2".equals(s))
        {
            progressLayout.setVisibility(View.VISIBLE);
            (new CustomOrderMoreTask(this)).execute(new Void[0]);
            return;
        }
    }

    /**
     * Receives the trade number for the selected order; with no network it only clears the
     * selection, so the user must pick the order again.
     */
    final void startPayActivity(String s)
    {
        if(!CommonUtils.isNetworkConnected(this))
        {
            Toast.makeText(this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_LONG).show();
            selectedPosition = -1;
            actionType = 0;
        } else
        {
            Intent intent = new Intent(this, com.melvavan.team.controller.shopping_goods.ShopPayActivity.class);
            intent.putExtra("roomId", roomId);
            // The amount sent is the stored TotalDiscountPrice, which fetchOrderList built from
            // the discount total plus freight.
            intent.putExtra("money", getTotalDiscountPrice(selectedPosition));
            intent.putExtra("tradeNo", s);
            intent.putExtra("GoodsOrderCode", getOrderCode(selectedPosition));
            // Selection is read for the extras above before it is reset, and this activity
            // finishes so the pay screen replaces it.
            selectedPosition = -1;
            actionType = 0;
            startActivity(intent);
            finish();
        }
    }

    private String getOrderCode(int i)
    {
        // Out-of-range indexes yield ""; with three orders, both -1 and 3 return "" rather than
        // throwing.
        return i >= 0 && i < orders.size() ? (String)((HashMap)orders.get(i)).get("GoodsOrderCode") : "";
    }

    private void initExtras()
    {
    }

    /**
     * Stores the action type and row before showing the dialog, so the listeners and tasks it
     * triggers can read them.
     */
    final void showOrderActionDialog(int i, int j)
    {
        if(CommonUtils.isNetworkConnected(this))
        {
            actionType = i;
            selectedPosition = j;
            String s = "";
            String orderStatus = (String)((HashMap)orders.get(j)).get("GoodsOrderStatus");
            // The title depends on order status: "0" or "1" and "2" get different prompts, while
            // any other status leaves the title empty.
            if("0".equals(orderStatus) || "1".equals(orderStatus))
                s = "\u786e\u5b9a\u53d6\u6d88\u8be5\u8ba2\u5355\u5417\uff1f";
            else
            if("2".equals(orderStatus))
                s = "\u5df2\u7ecf\u6536\u5230\u8ba2\u5355\u5168\u90e8\u7269\u54c1\uff0c\u518d\u6b21\u786e\u8ba4";
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(s);
            builder.setIcon(com.melvavan.team.R.drawable.ic_tuanyou);
            // The confirm listener is given the status read above, so it acts on the status the
            // dialog was built for; it sits in the negative button slot and the dismiss listener
            // in the positive one.
            builder.setNegativeButton("\u786e\u5b9a", new CustomOrderConfirmListener(this, orderStatus));
            builder.setPositiveButton("\u53d6\u6d88", new CustomOrderDismissListener(this));
            builder.show();
        } else
        {
            Toast.makeText(this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; the total
     * bar starts hidden.
     */
    private void findViews()
    {
        progressLayout = (RelativeLayout)findViewById(com.melvavan.team.R.id.progressBarDiv);
        emptyLayout = (RelativeLayout)findViewById(com.melvavan.team.R.id.empty_layout);
        backLayout = (LinearLayout)findViewById(com.melvavan.team.R.id.back);
        totalLayout = (LinearLayout)findViewById(com.melvavan.team.R.id.layout_total);
        refreshView = (RefreshableView)findViewById(com.melvavan.team.R.id.listRefreshableView);
        totalLayout.setVisibility(View.GONE);
        orderListView = (ListView)findViewById(com.melvavan.team.R.id.listView1);
        moneyText = (TextView)findViewById(com.melvavan.team.R.id.textMoney);
        backLayout.setOnClickListener(this);
        orderListView.setOnItemClickListener(this);
        refreshView.setOnRefreshListener(this);
    }

    /**
     * Records the action and row, then starts the submit task with the progress overlay shown;
     * without network neither field is changed.
     */
    final void reloadOrder(int i, int j)
    {
        if(!CommonUtils.isNetworkConnected(this))
        {
            Toast.makeText(this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_LONG).show();
        } else
        {
            selectedPosition = j;
            actionType = i;
            progressLayout.setVisibility(View.VISIBLE);
            (new CustomOrderSubmitTask(this)).execute(new Void[0]);
            return;
        }
    }

    /**
     * A missing extra gives a null roomId, which fetchOrderList treats like an empty one and so
     * loads all of the member's orders.
     */
    private void initData()
    {
        try{
            this.roomId = getIntent().getStringExtra("roomId");
        }
        catch(Exception ex){
            this.roomId = "";
        }
        // The list is created before the network check so adapter and total code never see a null
        // list even when no load starts.
        this.orders = new ArrayList();

        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
            return;
        }
        this.progressLayout.setVisibility(View.VISIBLE);
        new CustomOrderLoadTask(this).execute(new Void[0]);
    }

    /**
     * Queries payment details for the selected order through OrderPayNoTask, with results
     * delivered to handler under code 6.
     */
    final void loadOrderDetail()
    {
        if(!CommonUtils.isNetworkConnected(this))
        {
            Toast.makeText(this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_LONG).show();
        } else
        {
            progressLayout.setVisibility(View.VISIBLE);
            statusTask = new OrderPayNoTask();
            OrderPayNoTask orderpaynotask = statusTask;
            android.os.Handler resultHandler = handler;
            String s = getOrderCode(selectedPosition);
            orderpaynotask.setParams(resultHandler, 6, s, "1", AppSession.user.getMemberNo());
            statusTask.execute(new Void[0]);
        }
    }

    /**
     * Asks the user to confirm having the order paid by someone else; back-key or outside
     * cancellation is routed to its own listener so the selection can be cleaned up there too.
     */
    final void showPayConfirmDialog()
    {
        if(!CommonUtils.isNetworkConnected(this))
        {
            Toast.makeText(this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_LONG).show();
            selectedPosition = -1;
            actionType = 0;
        } else
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("\u786e\u8ba4\u7531\u5bfc\u6e38\u4ee3\u4ed8\u5417\uff1f");
            builder.setIcon(com.melvavan.team.R.drawable.ic_tuanyou);
            builder.setNegativeButton("\u786e\u5b9a", new CustomOrderListConfirmListener(this));
            builder.setPositiveButton("\u53d6\u6d88", new CustomOrderListCancelListener(this));
            builder.setOnCancelListener(new CustomOrderCancelListener(this));
            builder.show();
            return;
        }
    }

    /**
     * Call on the UI thread after the orders list or one of its maps changes so the rows redraw.
     */
    final void refreshAdapter()
    {
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Same range rule as getOrderCode; returns "" for any index outside the list.
     */
    private String getTotalDiscountPrice(int i)
    {
        return i >= 0 && i < orders.size() ? (String)((HashMap)orders.get(i)).get("TotalDiscountPrice") : "";
    }

    /**
     * Sums getOrderTotal over all orders, so it counts item discount prices only; two orders with
     * totals a and b give add2(add2("0.0", a), b).
     */
    final String getGrandTotal()
    {
        String s = "0.0";
        for(int i = 0; i < orders.size(); i++)
            s = NumberUtil.add2(s, getOrderTotal(i));

        return s;
    }

    /**
     * Blocking HTTP call, so it belongs off the UI thread; the tick parameter makes each request
     * URL distinct.
     */
    final void requestAnotherPay()
    {
        String s = (new StringBuilder("http://app.shopservice.example/GoodSOrderInfo_setAnotherPay.do?goodsOrderCode=")).append(getOrderCode(selectedPosition)).append("&tick=").append(System.currentTimeMillis()).toString();
        HttpGet httpget = new HttpGet(s);
        HttpResponse httpresponse;
        String result;
        JSONObject json;
        try
        {
            httpresponse = MyApplication.httpClient.execute(httpget);
            if(httpresponse.getStatusLine().getStatusCode() == 200)
            {
                result = EntityUtils.toString(httpresponse.getEntity());
                json = new JSONObject(result);
                // On statusCode "1" the order is switched to pay kind "1" locally instead of
                // reloading the whole list; any other response or exception leaves the order
                // unchanged.
                if("1".equals(json.getString("statusCode")))
                {
                    dataChanged = true;
                    HashMap order = (HashMap)orders.get(selectedPosition);
                    order.remove("OrderPayKind");
                    order.put("OrderPayKind", "1");
                    return;
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
        return;
    }

    /**
     * Blocking HTTP call that cancels the selected order; on statusCode "1" the local status is
     * replaced with the one the server returns.
     */
    final void cancelOrder()
    {
        String s = (new StringBuilder("http://app.shopservice.example/GoodSOrderInfo_cancelOrder.do?goodsOrderCode=")).append(getOrderCode(selectedPosition)).append("&tick=").append(System.currentTimeMillis()).toString();
        HttpGet httpget = new HttpGet(s);
        HttpResponse httpresponse;
        String result;
        JSONObject json;
        try
        {
            httpresponse = MyApplication.httpClient.execute(httpget);
            if(httpresponse.getStatusLine().getStatusCode() == 200)
            {
                result = EntityUtils.toString(httpresponse.getEntity());
                json = new JSONObject(result);
                if("1".equals(json.getString("statusCode")))
                {
                    dataChanged = true;
                    HashMap order = (HashMap)orders.get(selectedPosition);
                    order.remove("GoodsOrderStatus");
                    order.put("GoodsOrderStatus", json.getString("GoodsOrderStatus"));
                    return;
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
        return;
    }

    /**
     * Blocking HTTP call for confirming receipt; does nothing when no row is selected.
     */
    final void confirmReceipt()
    {
        if(selectedPosition != -1)
        {
            String s = (new StringBuilder("http://app.shopservice.example/GoodSOrderInfo_confirmRecv.do?goodsOrderCode=")).append(getOrderCode(selectedPosition)).append("&tick=").append(System.currentTimeMillis()).toString();
            HttpGet httpget = new HttpGet(s);
            HttpResponse httpresponse;
            String result;
            JSONObject json;
            try
            {
                httpresponse = MyApplication.httpClient.execute(httpget);
                if(httpresponse.getStatusLine().getStatusCode() == 200)
                {
                    result = EntityUtils.toString(httpresponse.getEntity());
                    json = new JSONObject(result);
                    if("1".equals(json.getString("statusCode")))
                    {
                        dataChanged = true;
                        HashMap order = (HashMap)orders.get(selectedPosition);
                        order.remove("GoodsOrderStatus");
                        // The new status comes from the response, so the row shows whatever the
                        // server now reports instead of an assumed value.
                        order.put("GoodsOrderStatus", json.getString("GoodsOrderStatus"));
                        return;
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return;
            }
            return;
        }
    }

    /**
     * Blocking HTTP call that rebuilds the orders list from the server; with no roomId it asks for
     * all of the member's orders, otherwise only those of that group.
     */
    final void fetchOrderList()
    {
        String url;
        if (roomId== null || roomId.isEmpty()) {
            url = (new StringBuilder(
                    "http://app.shopservice.example/GoodSOrderInfo_getOrderList4Member.do?memberNo="))
                    .append(AppSession.user.getMemberNo()).toString();
        } else {
            url = (new StringBuilder(
                    "http://app.shopservice.example/GoodSOrderInfo_getOrderList2Group4Member.do?memberNo="))
                    .append(AppSession.user.getMemberNo()).append("&groupNo=")
                    .append(roomId).toString();
        }
        String requestUrl = (new StringBuilder(String.valueOf(url))).append("&tick=").append(System.currentTimeMillis()).toString();
        HttpGet httpget = new HttpGet(requestUrl);
        HttpResponse httpresponse;
        String result;
        JSONObject json;
        try
        {
            httpresponse = MyApplication.httpClient.execute(httpget);
            if(httpresponse.getStatusLine().getStatusCode() == 200)
            {
                result = EntityUtils.toString(httpresponse.getEntity());
                json = new JSONObject(result);
            } else
            {
                // A non-200 reply returns before the list is touched, so the previous orders stay
                // on screen.
                return;
            }
            // The reply must report success and echo the current member number; otherwise the list
            // is kept unchanged.
            if("1".equals(json.getString("statusCode")) && json.getString("memberNo").equals(AppSession.user.getMemberNo()))
            {
                boolean statusChanged = false;
                // Local unpaid payment records are read before clearing so they can adjust the
                // statuses parsed below.
                HashSet unpaidCodes = getUnpaidOrderCodes();
                boolean hasUnpaid = unpaidCodes.size() > 0;
                if(orders.size() > 0)
                    orders.clear();
                JSONArray orderList = json.getJSONArray("OrderList");
                for(int i = 0; i < orderList.length(); i++)
                {
                    HashMap order = new HashMap();
                    JSONObject orderJson = (JSONObject)orderList.opt(i);
                    String orderCode = orderJson.getString("GoodsOrderCode");
                    String status = orderJson.getString("GoodsOrderStatus");
                    String submitTime = orderJson.getString("OrderSubmitTime");
                    String payKind = orderJson.getString("OrderPayKind");
                    String endDate = orderJson.getString("endDate");
                    // The stored TotalDiscountPrice is add2 of the server's discount total and its
                    // freight price, so later pay amounts include freight.
                    String totalPrice = NumberUtil.add2(orderJson.getString("TotalDiscountPrice"), orderJson.getString("OrdersFreightPrice"));
                    order.put("GoodsOrderCode", orderCode);
                    order.put("OrderSubmitTime", submitTime);
                    order.put("OrderPayKind", payKind);
                    order.put("TotalDiscountPrice", totalPrice);
                    order.put("endDate", endDate);
                    order.put(GoodsInfoKeys.providerByNameKey, orderJson.getString(GoodsInfoKeys.providerByNameKey));
                    // an order with an unpaid local payment record is shown with status "1"
                    if(status.equals("0") && hasUnpaid && unpaidCodes.contains(orderCode))
                    {
                        status = "1";
                        statusChanged = true;
                    }
                    order.put("GoodsOrderStatus", status);
                    JSONArray details = orderJson.getJSONArray("goodsOrderDetailList");
                    ArrayList detailList = new ArrayList();
                    for(int l = 0; l < details.length(); l++)
                    {
                        JSONObject detailJson = (JSONObject)details.opt(l);
                        HashMap detail = new HashMap();
                        detail.put(GoodsInfoKeys.goodsNameKey, detailJson.getString(GoodsInfoKeys.goodsNameKey));
                        detail.put(GoodsInfoKeys.goodsExtendCodeKey, detailJson.getString(GoodsInfoKeys.goodsExtendCodeKey));
                        detail.put(GoodsInfoKeys.goodsNormsKey, detailJson.getString(GoodsInfoKeys.goodsNormsKey));
                        detail.put(GoodsInfoKeys.goodsUniqueCodeKey, detailJson.getString(GoodsInfoKeys.goodsUniqueCodeKey));
                        detail.put(GoodsInfoKeys.goodsDiscountPriceKey, detailJson.getString(GoodsInfoKeys.goodsDiscountPriceKey));
                        detail.put(GoodsInfoKeys.goodsOrderAmtKey, detailJson.getString(GoodsInfoKeys.goodsOrderAmtKey));
                        detailList.add(detail);
                    }

                    order.put("goodsOrderDetailList", detailList);
                    orders.add(order);
                }

                // Only when some order was switched to "1" is the pay status sync task started,
                // and only with network available.
                if(statusChanged && CommonUtils.isNetworkConnected(this))
                    (new PayStatusSyncTask(this)).execute(new Void[0]);
                firstLoad = false;
                return;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Collects order codes from local payment records with ispay=0 and productType=2; any failure
     * returns the codes gathered so far, possibly none.
     */
    private HashSet getUnpaidOrderCodes()
    {
        DatabaseHelper databasehelper = DatabaseHelper.getInstance(this);
        HashSet codes = new HashSet();
        try
        {
            Cursor cursor = databasehelper.query("select t.tradeNo, t.ordersNo from t_printorderinfo t where t.ispay=0 and t.productType = 2", null);
            if(cursor != null && cursor.getColumnCount() > 0)
            {
                cursor.moveToFirst();
                while(!cursor.isAfterLast())
                {
                    int i = cursor.getColumnIndex("ordersNo");
                    String ordersNo = cursor.getString(i);
                    String orderNos[] = new String[0];
                    // ordersNo is a comma list; "A1,B2" adds A1 and B2, null or empty adds
                    // nothing, and repeated codes collapse in the set.
                    if(ordersNo != null && ordersNo.length() > 0)
                        orderNos = ordersNo.split(",");
                    for(int j = 0; j < orderNos.length; j++)
                        codes.add(orderNos[j]);

                    cursor.moveToNext();
                }
                // The cursor is closed only on this path; a null or column-less cursor skips the
                // loop entirely.
                if(cursor != null)
                    cursor.close();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return codes;
        }
        return codes;
    }

    /**
     * Blocking HTTP check of the selected order; dataChanged is set only when statusCode is "1"
     * and isDownMarket is exactly "false".
     */
    final void checkOrderValidity()
    {
        String s = (new StringBuilder("http://app.shopservice.example/GoodSOrderInfo_checkOrder.do?goodsOrderCode=")).append(getOrderCode(selectedPosition)).append("&tick=").append(System.currentTimeMillis()).toString();
        HttpGet httpget = new HttpGet(s);
        HttpResponse httpresponse;
        String result;
        JSONObject json;
        try
        {
            httpresponse = MyApplication.httpClient.execute(httpget);
            if(httpresponse.getStatusLine().getStatusCode() == 200)
            {
                result = EntityUtils.toString(httpresponse.getEntity());
                json = new JSONObject(result);
                if("1".equals(json.getString("statusCode")) && "false".equals(json.getString("isDownMarket")))
                    dataChanged = true;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Called by the refresh view and by onNewIntent; list state is not changed here, only the load
     * task is started.
     */
    @Override
    public void onRefresh()
    {
        try
        {
            if(!CommonUtils.isNetworkConnected(this))
            {
                // Without network the error message is posted to the UI thread and the refresh
                // view is told to refresh again.
                runOnUiThread(new CustomOrderNetworkErrorRunnable(this));
                refreshView.startRefresh();
            } else
            {
                runOnUiThread(new CustomOrderShowProgressRunnable(this));
                (new CustomOrderLoadTask(this)).execute(new Void[0]);
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 8 is the one onItemClick uses to open the order detail screen.
        switch(requestCode)
        {
        case 8:
            if(resultCode == RESULT_OK)
            {
                // Relies on selectedPosition still pointing at the row opened in onItemClick; the
                // returned "status" extra replaces that row's status without a reload.
                HashMap order = (HashMap)orders.get(selectedPosition);
                order.remove("GoodsOrderStatus");
                order.put("GoodsOrderStatus", data.getStringExtra("status"));
                refreshAdapter();
                return;
            }
            break;
        }
    }

    @Override
    public void onClick(View view)
    {
        // Rapid repeated taps are dropped before the view id is checked.
        if(!CommonUtils.isRapidClick())
        {
            switch(view.getId())
            {
            case com.melvavan.team.R.id.back:
                finish();
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Layout first, then views, then extras, then data: initData shows progressLayout, so
        // findViews must have run.
        setContentView(com.melvavan.team.R.layout.shopping_custom_order_list);
        findViews();
        initExtras();
        initData();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        android.content.Intent intent;
        // Taps are handled only while no dialog action is pending; while actionType is non-zero
        // they are ignored.
        if(actionType == 0)
            switch(parent.getId())
            {
            default:
                return;

            case R.id.listView1:
                if(!CommonUtils.isNetworkConnected(this))
                {
                    Toast.makeText(this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_LONG).show();
                    return;
                } else
                {
                    // The row is remembered so onActivityResult can update it when the detail
                    // screen returns.
                    selectedPosition = position;
                    intent = new Intent(this, com.melvavan.team.controller.shopping_goods.ShoppingCustomOrderDetail.class);
                    intent.putExtra("OrderNo", getOrderCode(position));
                    startActivityForResult(intent, 8);
                    return;
                }
            }
        else
            return;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent reuses this instance, so the list is reloaded rather than recreated; roomId
        // keeps its earlier value.
        onRefresh();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ends page tracking for this screen; the page name must match the one started in
        // onResume.
        MobclickAgent.onPageEnd("游客商城群订单列表页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        // Starts analytics page tracking each time the screen becomes visible, paired with
        // onPause.
        super.onResume();
        MobclickAgent.onPageStart("游客商城群订单列表页面");
        MobclickAgent.onResume(this);
    }


}
