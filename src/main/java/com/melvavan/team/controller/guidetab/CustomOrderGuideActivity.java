/*
 * Order form for booking a guide. onCreate reads the guide's details, busy dates, chosen dates and
 * per-day prices, and the destination from the launching intent, binds them to views and computes
 * the total. The date picker and phone page hand new values back through onActivityResult, which
 * refreshes the total or the phone. Submitting validates the input, checks the network, shows a
 * progress dialog and starts OrderGuideLoadTask. postOrder does the blocking HTTP post and reports
 * to handler with what 3 after storing orderCode, or with what 4 and an error text. openPayPage
 * passes orderCode and totalPrice on to payment.
 */
package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.model.ProfileUtils;
import com.melvavan.team.controller.guides_comments.GuideInfo.GuideInfoSetMobilephoneActivity;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 游客订购导游的下单页面
 */
public class CustomOrderGuideActivity extends Activity implements View.OnClickListener {
	
	private TextView dateView, phoneView, noticeView, standView;
	private TextView nameView, sexView, ageView, priceView;
	private ImageView headImage, noticeArrow, standArrow;
	private EditText nameEdit;
	
	/**
	 * Request codes that onActivityResult switches on to tell a date-picker result from a
	 * phone-page result.
	 */
	private final int requestDate = 1, requestPhone = 2;
	/**
	 * postOrder sends the literal what values 3 and 4, which equal messageSubmitted and
	 * messageSubmitFailed.
	 */
	private final int messageLoading = 1, messageLoaded = 2, messageSubmitted = 3, messageSubmitFailed = 4;
	
	private ProgressDialog progressDialog;
	private String guideMemberNo = "", busyDates = "";
	private HashMap guideInfo; // 导游的信息
	private int price = 0;
	private ArrayList specialData;
	/**
	 * selectedDates and selectedPrices are comma-separated lists, set from the intent and replaced
	 * by each date-picker result. totalPrice is kept as a string, and "0" means nothing is priced.
	 * orderCode is filled only by a successful postOrder.
	 */
	private String selectedDates = "", selectedPrices = "", totalPrice = "0", orderCode = "";
	private String destCode = "", destName = "";
	/**
	 * Read from the session user when the activity object is created, and later replaced by the
	 * phone page's result.
	 */
	private String phoneNumber = AppSession.user.getMobilePhone(); // 联系电话
	
	boolean dateDisabled = false; // 是否禁用日期选择
	
	@SuppressWarnings("unchecked")
	private void readIntent() {
		Intent intent = getIntent();
		guideMemberNo = intent.getStringExtra("GuideMemberNo");
		guideInfo = (HashMap) intent.getSerializableExtra("GuideInfo");
		specialData = (ArrayList) getIntent().getSerializableExtra("specialData");
		price = intent.getIntExtra("price", 0);
		
		selectedPrices = getIntent().getStringExtra("selectPrice").replace("元", "");
		busyDates = getIntent().getStringExtra("BusyDate");
		selectedDates = intent.getStringExtra("select");
		destName = intent.getStringExtra("DestName");
		destCode = intent.getStringExtra("DestCode"); // 目的地代码
	}
	
	/**
	 * 关闭进度条
	 * @param delete 是否同时释放进度条
	 */
	final void dismissProgress(boolean delete) {
		// cancel closes the dialog. Passing false keeps the instance so showProgressDialog reuses
		// it; passing true makes the next show build a new one.
		if(progressDialog != null) {
			progressDialog.cancel();
			if(delete) {
				progressDialog = null;
			}
		}
	}
	
	/**
	 * Must run after setContentView, since every lookup targets the inflated layout. It also fills
	 * the phone from phoneNumber and the notice texts from the session member.
	 */
	private void initViews() {
		dateView = (TextView) findViewById(R.id.textDate);
		phoneView = (TextView) findViewById(R.id.textPhone);
		nameEdit = (EditText) findViewById(R.id.editName);
		noticeView = (TextView) findViewById(R.id.textNotice);
		standView = (TextView) findViewById(R.id.textStand);
		headImage = (ImageView) findViewById(R.id.imageHead);
		noticeArrow = (ImageView) findViewById(R.id.imageNotice);
		standArrow = (ImageView) findViewById(R.id.imageStand);
		
		nameView = (TextView) findViewById(R.id.textName);
		sexView = (TextView) findViewById(R.id.textSex);
		ageView = (TextView) findViewById(R.id.textAge);
		priceView = (TextView) findViewById(R.id.textPrice);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutDate).setOnClickListener(this);
		findViewById(R.id.layoutPhone).setOnClickListener(this);
		findViewById(R.id.layoutNotice).setOnClickListener(this);
		findViewById(R.id.layoutStand).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);
		
		refreshPhone();
		refreshNotices();
	}
	
	private void bindGuideInfo() {
		
		// With no guide map, or an empty one, the guide fields stay as laid out.
		if (guideInfo == null || guideInfo.isEmpty()) {
			return;
		}
		
		// 设置导游基本信息
		nameView.setText((CharSequence) guideInfo.get("TourGuideName"));
		ageView.setText(ProfileUtils.calculateAge((String) guideInfo.get("Birthday")));
		sexView.setText(ProfileUtils.toSexText((String) guideInfo.get("Sex")));
		
		if (!"".equals(guideInfo.get("TourGuidePhotoURL"))) { // 如果头像链接地址不为空
			MyApplication.imageLoader.displayImage((String) guideInfo.get("TourGuidePhotoURL"), headImage, MyApplication.pictureOptions);
		}
	}
	
	/**
	 * Called from onCreate and after each date-picker result, so the date label and the price
	 * label follow the current selection.
	 */
	void refreshDates() {
		dateView.setText(ProfileUtils.formatDateList(selectedDates));
		updatePrice();
	}
	
	/**
	 * 计算报价
	 */
	private void updatePrice() {
		// Resets totalPrice, then sums each entry with NumberUtil.add2, counting an entry equal to
		// the busy marker as 0. For example, "300,忙,250" totals 300 plus 250, and the label shows
		// that total followed by (3天), because busy entries still count as days. An empty
		// selectedPrices leaves totalPrice at "0" and the label blank.
		String matter = "";
		totalPrice = "0";
		if (!selectedPrices.isEmpty()) {
			String[] splitPrice = selectedPrices.split(",");
			for (int i = 0; i < splitPrice.length; i++) {
				if (splitPrice[i].equals("忙")) {
					splitPrice[i] = "0";
				}
				totalPrice = NumberUtil.add2(totalPrice, splitPrice[i]);
			}
			matter = totalPrice + "(" + splitPrice.length + "天)";
		}
		priceView.setText(matter);
	}
	
	/**
	 * 填充联系电话
	 */
	private void refreshPhone() {
		phoneView.setText(phoneNumber);
	}
	
	/**
	 * 填充须知和标准说明
	 */
	private void refreshNotices() {
		noticeView.setText(AppSession.member.getPublicServiceNotice());
		standView.setText(AppSession.member.getPublicServiceBusiness());
	}
	
	/**
	 * 退出页面
	 */
	private void exitPage() {
		finish();
	}
	
	/**
	 * Sends the current selection so the picker starts from it, together with busy dates, base
	 * price and special price data. The answer comes back under requestDate.
	 */
	final void openDatePicker() {
		Intent intent = new Intent(this, DatePickerActivity.class);
		intent.putExtra("selectDate", selectedDates);
		intent.putExtra("busyDate", busyDates);
		intent.putExtra("price", price);
		intent.putExtra("specialPrice", specialData);
		intent.putExtra("type", 3);
		intent.putExtra("title", "选择出行日期");
		startActivityForResult(intent, requestDate);
	}
	
	/**
	 * 跳转支付页面
	 */
	final void openPayPage() {
		// Relies on orderCode having been set by a successful postOrder. Finishing here means that
		// leaving the payment page does not return to this form.
		Intent intent = new Intent(CustomOrderGuideActivity.this, PayOrderGuideActivity.class);
		intent.putExtra("roomId", "");
		intent.putExtra("money", totalPrice);
		intent.putExtra("tradeNo", orderCode);
		intent.putExtra("GoodsOrderCode", orderCode);
		startActivity(intent);
		finish();
	}
	
	private void openPhonePage() {
		Intent intent = new Intent(this, GuideInfoSetMobilephoneActivity.class);
		intent.putExtra("phone", phoneNumber);
		startActivityForResult(intent, requestPhone);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * 验证提交数据
	 * @return 是否验证通过
	 */
	private boolean validateInput() {
		// Checks run in this order and stop at the first failure, each with its own toast.
		// totalPrice is "0" whenever selectedPrices was empty.
		if ("0".equals(totalPrice)) {
			Toast.makeText(this, "请选择有效的日期", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (nameEdit.getText().toString().isEmpty()) {
			Toast.makeText(this, "请输入您的姓名，方便导游和您联系", Toast.LENGTH_LONG).show();
			return false;
		}
		else {
			return true;
		}
	}
	
	private String getServiceStartDate() {
		// Takes the first entry as stored, without sorting, so "d1,d2,d3" starts at d1; an empty
		// selection gives an empty string.
		String serviceStartDate = "";
		if(!selectedDates.isEmpty()){
			serviceStartDate = selectedDates.split(",")[0];
		}
		return serviceStartDate;
			
	}
	private String getServiceEndDate() {
		// Takes the last entry, so "d1,d2,d3" ends at d3, and a single date is both start and end.
		String serviceEndDate = "";
		if(!selectedDates.isEmpty()){
			String[] dates;
			dates = selectedDates.split(",");
			serviceEndDate = dates[dates.length - 1];
		}
		return serviceEndDate;
	}
	/**
	 * 提交保存资料
	 */
	private void submitOrder() {
		// Checked before the progress dialog appears, so a tap while offline leaves no dialog
		// open.
		if (!CommonUtils.isNetworkConnected(this)) { // 网络连接不可用的情况
			Toast.makeText(this, "网络连接不可用，请稍后再试... ", Toast.LENGTH_LONG).show();
			return;
		}
		// 正式开始提交
		showProgressDialog();
		new OrderGuideLoadTask(this).execute();
	}
	
	/**
	 * 向服务器提交购买导游数据
	 */
	final void postOrder() {
		// Runs the request synchronously on the calling thread, so it must not run on the main
		// thread, where Android forbids network access. Each outcome is reported to handler: what
		// 3 on a success status, otherwise what 4 with a text in obj.
		HttpPost request = new HttpPost("http://app.tourapp.example/TourGuideInfo_saveServiceOrderInfo.do");
		
		try {
			ArrayList parameters = new ArrayList();
			
			parameters.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
			parameters.add(new BasicNameValuePair("memberPhone", phoneNumber));
			parameters.add(new BasicNameValuePair("tourGuideMemberNo", guideMemberNo));
			// Unlike bindGuideInfo, this needs guideInfo to be present: a null map throws here,
			// and the catch below reports what 4.
			parameters.add(new BasicNameValuePair("tourGuideNo", (String)guideInfo.get("TourGuideNo")));
			parameters.add(new BasicNameValuePair("areaCode", destCode));
			parameters.add(new BasicNameValuePair("areaName", destName));
			parameters.add(new BasicNameValuePair("memberName", nameEdit.getText().toString())); 
			parameters.add(new BasicNameValuePair("serviceDates", selectedDates));
			// price carries the raw comma-separated per-day list, and totalPrice carries its sum
			// from updatePrice.
			parameters.add(new BasicNameValuePair("price", selectedPrices));
			parameters.add(new BasicNameValuePair("totalPrice", totalPrice));
			parameters.add(new BasicNameValuePair("memberMsg", ""));
			parameters.add(new BasicNameValuePair("serviceStartTime",getServiceStartDate()));
			parameters.add(new BasicNameValuePair("serviceEndTime",getServiceEndDate()));
			parameters.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
			
			request.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
			
			HttpResponse response = MyApplication.httpClient.execute(request);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获得响应信息
				String info = EntityUtils.toString(response.getEntity());
				JSONObject result = new JSONObject(info);
				// A missing statusCode or serviceOrderCode key throws a JSONException, which the
				// catch turns into what 4.
				String statusCode = result.getString("statusCode");
				
				Message message = new Message();
				if ("success".equals(statusCode)) { // 已成功提交保存
					// Stored before sendMessage so the handler, which runs later, already sees the
					// order code.
					orderCode = result.getString("serviceOrderCode");
					message.what = 3;
				}
				else { // 提交保存失败
					message.what = 4;
					message.obj = result.getString("msg");
				}
				handler.sendMessage(message);
			}
			else { // 链接服务器失败
				Message message = new Message();
				message.what = 4;
				message.obj = "连接服务器失败!!";
				handler.sendMessage(message);
			}
		} catch (Exception e) { // 链接服务器异常
			e.printStackTrace();
			Message message = new Message();
			message.what = 4;
			message.obj = "连接服务器失败!!";
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		// Built once and reused afterwards. Because it is cancelable, the back key can close it
		// while the post is still running.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(CustomOrderGuideActivity.this);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        progressDialog.setMessage("请稍候...");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setCancelable(true);
		}
        progressDialog.show();
	}
	
	/**
	 * 下单页面的回调处理方法
	 */
    private Handler handler = new OrderGuideHandler(this);
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only confirmed results apply; a cancelled picker or phone page keeps the previous
		// values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestDate: // 选择日期回调
				// Both lists are replaced together, and the currency unit is stripped as in
				// readIntent, before refreshDates recomputes the total.
				selectedPrices = data.getStringExtra("selectPrice").replace("元", "");
				selectedDates = data.getStringExtra("select");
				refreshDates();
				break;
				
			case requestPhone: // 编辑手机回调
				phoneNumber = data.getStringExtra("phone");
				refreshPhone();
				break;
			}
		}
	}
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			exitPage();
			break;
		case R.id.layoutDate:
			if(!dateDisabled){
				openDatePicker();
			}
			break;
		case R.id.layoutPhone:
			openPhonePage();
			break;
		case R.id.layoutNotice:
			// The notice and standard sections toggle between shown and hidden, and the arrow
			// points down while a section is open.
			if(noticeView.getVisibility() == View.VISIBLE) {
				noticeView.setVisibility(View.GONE);
				noticeArrow.setImageResource(R.drawable.right_arrow);
			}
			else {
				noticeView.setVisibility(View.VISIBLE);
				noticeArrow.setImageResource(R.drawable.down_arrow);
			}
			break;
		case R.id.layoutStand:
			if(standView.getVisibility() == View.VISIBLE) {
				standView.setVisibility(View.GONE);
				standArrow.setImageResource(R.drawable.right_arrow);
			}
			else {
				standView.setVisibility(View.VISIBLE);
				standArrow.setImageResource(R.drawable.down_arrow);
			}
			break;
		case R.id.layoutSubmit:
			if (validateInput()) { // 验证通过
				submitOrder();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_order_guide);
		
		// The order matters: intent values must be read before views are filled, and refreshDates
		// needs both selectedPrices and priceView in place.
		readIntent();
		initViews();
		bindGuideInfo();
		refreshDates();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean found = false;
		// The back key is consumed here and just finishes the page; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			found = true;
		}
		else {
			found = super.onKeyDown(keyCode, event);
		}
		return found;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page end and pause are reported to the analytics agent under the same page name that
		// onResume starts.
		MobclickAgent.onPageEnd("游客订购导游下单页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("游客订购导游下单页面");
		MobclickAgent.onResume(this);
	}
}
