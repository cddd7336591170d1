/*
 * Shows one service order passed in from the order list and lets the user accept, refuse, comment
 * on or call about it. onCreate reads the order map and list type, binds the views, fills them
 * and, for guide-type views of an unread order, tells the server it has been read. Accept and
 * refuse record the wanted status and action in fields, then ask for confirmation; modifyOrder
 * sends both to the server and reports the outcome through the handler as message 1 or 2.
 * finishWithResult hands a status back to the list only when one was changed or requested, which
 * is what lets the list update its entry.
 */
package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuidesCommentoryActivity;
import com.melvavan.team.model.PhoneCallHelper;
import com.melvavan.team.model.ProfileUtils;
import com.melvavan.team.service.IdCardValidator;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CustomOrderListDetailActivity extends Activity implements
		OnClickListener {
	/**
	 * Values of the "type" intent extra: TYPE_CUSTOMER selects the customer-side display keys and
	 * the accept and refuse buttons, TYPE_GUIDE the comment button.
	 */
	public static int TYPE_GUIDE = 0;
	public static int TYPE_CUSTOMER = 1;
	/**
	 * Action codes sent as the "type" parameter of modifyOrder; ACTION_REFUSE also selects the
	 * refuse wording of the confirm dialog.
	 */
	public static String ACTION_PENDING = "0";
	public static String ACTION_RECEIVE = "1";
	public static String ACTION_REFUSE = "2";
	private HashMap orderData;
	private ProgressDialog progressDialog;
	private TextView nameView;
	private TextView ageView;
	private TextView sexView;
	private TextView orderNoView;
	private TextView statusView;
	private TextView areaView;
	private TextView orderTimeView;
	private TextView phoneView;
	private TextView commentView;
	private TextView receiveView;
	private TextView refuseView;
	private TextView dateView;
	private TextView idView;
	private RelativeLayout commentLayout;
	private final int REQUEST_FIRST = 1;
	private final int REQUEST_SECOND = 2;
	private int type = TYPE_CUSTOMER;
	/**
	 * Status requested by the last accept ("1") or refuse ("2") tap; modifyOrder sends it, and
	 * finishWithResult(true) returns it when statusChanged is false.
	 */
	private String orderStatus = "";
	String actionType = "";
	private String title = "导游信息";
	/**
	 * When true, finishWithResult returns the order map's current ServiceOrderStatus instead of
	 * orderStatus.
	 */
	boolean statusChanged = false;
	private Handler handler = new OrderDetailHandler(this);

	/**
	 * With neither statusChanged nor reset, no result is set, so the list's onActivityResult
	 * ignores the return and leaves its entry alone.
	 */
	final void finishWithResult(boolean reset) {
		if (statusChanged) {
			Intent intent = getIntent();
			intent.putExtra("status",
					(String) orderData.get("ServiceOrderStatus"));
			setResult(Activity.RESULT_OK, intent);
		} else if (reset) {
			Intent intent = getIntent();
			intent.putExtra("status", orderStatus);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	private void readIntentData() {
		// The map is the same kind that fetchOrderList builds, so it carries its display keys,
		// with an empty Age string when the age was zero.
		orderData = (HashMap) getIntent().getSerializableExtra("data");
		type = getIntent().getIntExtra("type",	TYPE_CUSTOMER);
		// Must run before initViews, which writes this title into idView.
		if (TYPE_CUSTOMER == type) {
			title = "游客信息";
		}
	}

	final void dismissProgress(boolean dismissed) {
		if (null != progressDialog) {
			progressDialog.cancel();
			if (dismissed) {
				progressDialog = null;
			}
		}
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.textName);
		ageView = (TextView) findViewById(R.id.textAge);
		sexView = (TextView) findViewById(R.id.textSex);
		orderNoView = (TextView) findViewById(R.id.textOrderNo);
		statusView = (TextView) findViewById(R.id.textStatus);
		areaView = (TextView) findViewById(R.id.textArea);
		orderTimeView = (TextView) findViewById(R.id.textOrderTime);
		phoneView = (TextView) findViewById(R.id.textPhone);
		commentView = (TextView) findViewById(R.id.textComment);
		receiveView = (TextView) findViewById(R.id.textReceive);
		refuseView = (TextView) findViewById(R.id.textRefuse);
		dateView = (TextView) findViewById(R.id.textDate);
		idView = (TextView) findViewById(R.id.textID);
		commentLayout = (RelativeLayout) findViewById(R.id.layoutComment);
		idView.setText(title);
		findViewById(R.id.back).setOnClickListener(this);
		commentView.setOnClickListener(this);
		receiveView.setOnClickListener(this);
		refuseView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
	}

	private void openCommentPage() {
		Intent commentPageIntent = new Intent(this,
				GuidesCommentoryActivity.class);
		commentPageIntent.putExtra("memberNo",
				(String) orderData.get("TourGuideMemberNo"));
		commentPageIntent.putExtra("roomId", "");
		commentPageIntent.putExtra("type", "1");
		commentPageIntent.putExtra("orderNo",
				(String) orderData.get("ServiceOrderCode"));
		startActivity(commentPageIntent);
	}

	private void showConfirmDialog() {
		String message = actionType.equals(ACTION_REFUSE) ? "您确认拒绝该订单吗?"
				: "您确认接下该订单吗?";
		new AlertDialog.Builder(this)
				.setTitle("温馨提示:")
				.setNegativeButton("确定",
						new OrderDetailConfirmListener(this))
				.setPositiveButton("取消", new DialogDismissListener(this))
				.setMessage(message).show();
	}

	private void fillData() {
		// An empty map leaves every view at its layout default and skips updateButtons.
		if (orderData.isEmpty()) {
			return;
		}
		nameView.setText((String) orderData.get("MemberName"));

		// Age must be present: the list page stores an empty string for a zero age, and only a
		// non-empty age gets the year suffix.
		String age = (String) orderData.get("Age");
		if (!age.isEmpty()) {
			age += "岁";
		}
		ageView.setText(age);
		sexView.setText(ProfileUtils.toSexText((String) orderData.get("Sex")));
		orderNoView.setText((String) orderData.get("ServiceOrderCode"));
		statusView.setText(IdCardValidator.getStatusText((String) orderData
				.get("ServiceOrderStatus")));
		areaView.setText((String) orderData.get("ServiceAreaName"));
		// Keeps the first ten characters of the submit time; a value shorter than ten throws
		// StringIndexOutOfBoundsException.
		orderTimeView.setText(((String) orderData.get("OrderSubmitTime"))
				.substring(0, 10));
		phoneView.setText((String) orderData.get("MemberPhone"));
		dateView.setText(ProfileUtils.formatDateList((String) orderData
				.get("ServiceDates")));

		updateButtons();
	}

	private void updateButtons() {
		if (type == TYPE_CUSTOMER) {
			// Status "3" on the customer side shows accept and refuse and hides comment; every
			// other status leaves these views as the layout inflated them.
			if ("3".equals(orderData.get("ServiceOrderStatus"))) {
				commentView.setVisibility(View.GONE);
				receiveView.setVisibility(View.VISIBLE);
				refuseView.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// On the guide side, status "4" shows only the comment button.
			if ("4".equals(orderData.get("ServiceOrderStatus"))) {
				commentView.setVisibility(View.VISIBLE);
				receiveView.setVisibility(View.GONE);
				refuseView.setVisibility(View.GONE);
				commentLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Nothing happens when offline, and no dialog is shown then.
	 */
	final void loadOrderDetail() {
		if (CommonUtils.isNetworkConnected(this)) {
			showProgress();
			new OrderDetailLoadTask(this).execute();
		}
	}

	private void markReadIfNeeded() {
		if (CommonUtils.isNetworkConnected(this)) {
			// Only guide-type views of an order whose read status is not "1" report it as read.
			if (TYPE_CUSTOMER != type
					&& !"1".equals(orderData.get("OrderReadStatus"))) {
				sendReadStatus();
			}
		}
	}

	/**
	 * Unlike modifyOrder, this goes through MyApplication.sdkHelper with RequestParams and reports
	 * to OrderStatusCallback instead of blocking.
	 */
	private void sendReadStatus() {
		RequestParams params = new RequestParams();
		params.put("readStatus", "1");
		params.put("type", "0");
		params.put("serviceOrderCode", (String) orderData.get("ServiceOrderCode"));
		params.put("tick", "" + System.currentTimeMillis());

		MyApplication.sdkHelper.post(
				"http://app.travelservice.example/TourGuideInfo_updateServiceOrderReadStatus.do", params,
				new OrderStatusCallback(this));
	}

	private void showProgress() {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/**
	 * Blocking HTTP POST, so it must run off the main thread; its result is the handler message,
	 * not the returned map, which is always empty.
	 */
	public HashMap modifyOrder() {
		HashMap modifyResult = new HashMap();
		HttpPost httpPost = new HttpPost(
				"http://app.travelservice.example/TourGuideInfo_modifyServiceOrderInfo.do");
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("serviceOrderCode",
					(String) orderData.get("ServiceOrderCode")));
			// orderStatus and actionType come from the accept or refuse tap in onClick, so that
			// tap must happen before this call.
			params.add(new BasicNameValuePair("orderStatus", orderStatus));
			params.add(new BasicNameValuePair("type", actionType));
			params.add(new BasicNameValuePair("orderPayType", (String) orderData
					.get("OrderPayType")));
			params.add(new BasicNameValuePair("orderPayNo", (String) orderData
					.get("OrderPayNo")));
			params.add(new BasicNameValuePair("sessionKey", ""));
			params.add(new BasicNameValuePair("totalPrice", ""));
			params.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));
			
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				JSONObject response = new JSONObject(strResult);
				String status = response.getString("statusCode");

				if ("success".equals(status)) {
					// Message 1 means the server accepted the change.
					handler.sendMessage(handler.obtainMessage(1));
				} else {
					// Message 2 carries text to show: the server's msg, a fixed connection message
					// for a non-200 reply, or the exception message below.
					handler.sendMessage(handler.obtainMessage(2,
							response.getString("msg")));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(2, "连接服务器失败!"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
		}
		return modifyResult;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finishWithResult(false);
			break;
		case R.id.textPhone:
			PhoneCallHelper.showCallConfirm((String) orderData.get("MemberPhone"), 
					 (String) orderData.get("MemberName"), this);
			break;
		case R.id.textComment:
			openCommentPage();
			break;
		case R.id.textReceive:
			// Accept and refuse only record the wanted change here; the request is sent after the
			// dialog is confirmed.
			orderStatus = "1";
			actionType = ACTION_RECEIVE;
			showConfirmDialog();
			break;
		case R.id.textRefuse:
			orderStatus = "2";
			actionType = ACTION_REFUSE;
			showConfirmDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * readIntentData, initViews, fillData, markReadIfNeeded must keep this order: the title, views
	 * and order map each feed the next step.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_order_list_detail);
		readIntentData();
		initViews();
		fillData();
		markReadIfNeeded();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishWithResult(false) so a changed status still reaches the list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导服订单详情页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导服订单详情页面");
		MobclickAgent.onResume(this);
	}
}
