/*
 * Shows and updates the guide's payout account. initViews fills a spinner from two index-aligned
 * arrays holding one fixed account type and sets `selectedIndex` to 0. onCreate then starts
 * MyMoneyAccountLoadTask behind a spinner. fetchBankInfo does a blocking request that fills `info`
 * with the guide's fields, and fillAccount puts the stored account into the input. Submit checks
 * that the input is an 11-digit number starting with 1 or an email address, then starts
 * MyMoneyAccountRefreshTask. postBankInfo posts the selected type and the trimmed input. Both
 * network methods report failures through `handler` as toasts, and a confirmed save closes the
 * page.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.StringSpinnerAdapter;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 我的收款账号页面
 */
public class MyMoneyAccountActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * 账号类型Adapter
	 */
	private StringSpinnerAdapter typeAdapter;
	/**
	 * 银行名称
	 */
	private String[] bankNames;
	/**
	 * 银行代码
	 */
	private String[] bankCodes;
	private Spinner typeSpinner;
	private EditText accountInput;

	/**
	 * 当前选中的账号类型索引
	 */
	private int selectedIndex = -1;

	/**
	 * The three `what` codes shared by the background methods and the handler.
	 */
	private final int msgLoadFailed = 1;
	private final int msgSaveFailed = 2;
	private final int msgSaved = 3;

	private Matcher matcher = null;
	/**
	 * 从服务器上加载的银行信息
	 */
	private HashMap info = new HashMap();

	private ProgressDialog progressDialog;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		accountInput = (EditText) findViewById(R.id.editText1);
		typeSpinner = (Spinner) findViewById(R.id.spinner1);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);

		typeSpinner.setOnItemSelectedListener(this);

		// 设置账号类型：这里是写死的一个下拉框:支付宝
		bankCodes = new String[] { "1024" };
		// Parallel to `bankCodes`: index i of one array pairs with index i of the other, so a new
		// type must be added to both at the same position.
		bankNames = new String[] { "支付宝" };
		// 默认选中支付宝
		selectedIndex = 0;

		// The spinner shows the names, and its positions line up with both arrays.
		typeAdapter = new StringSpinnerAdapter(bankNames, this);
		typeSpinner.setAdapter(typeAdapter);
	}

	/**
	 * 填充账号
	 */
	final void fillAccount() {
		// Needs "BankAccount" to be present in `info`, which only a successful fetchBankInfo
		// guarantees. Otherwise the cast value is null and isEmpty throws. An empty account leaves
		// the input as it is.
		if (!((String) info.get("BankAccount")).isEmpty()) {
			// 填充EditText
			accountInput.setText((String) info.get("BankAccount"));
			// Puts the cursor after the last character of the filled account.
			accountInput.setSelection(((String) info.get("BankAccount"))
					.length());
		}
	}

	/**
	 * 验证输入的账号(邮箱或者手机号码)
	 * 
	 * @return 是否通过验证
	 */
	private boolean validateAccount() {
		boolean valid = false;
		// -1 means no type is chosen; initViews sets 0, so this branch only runs if that default
		// changes.
		if (selectedIndex == -1) {
			Toast.makeText(this, "请选择结算账号类型", Toast.LENGTH_LONG).show();
		} else {
			String accountText = accountInput.getText().toString().trim();
			if (accountText.isEmpty()) {
				Toast.makeText(this, "请选择结算账号类型", Toast.LENGTH_LONG).show();
			} else {
				// A leading 1 followed by exactly ten digits: "13812345678" passes, but the
				// 10-digit "1381234567" does not.
				if (accountText.matches("^[1]\\d{10}$")) {
					valid = true;
				} else if (accountText
						.matches("^\\s*[\\w\\-\\+_]+(\\.[\\w\\-\\+_]+)*\\@[\\w\\-\\+_]+\\.[\\w\\-\\+_]+(\\.[\\w\\-\\+_]+)*\\s*$")) {
					valid = true;
				} else {
					Toast.makeText(this, "请输入正确的结算账号", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
		return valid;
	}

	/**
	 * 加载收款信息
	 */
	private void loadBankInfo() {
		// When offline nothing is loaded, so `info` stays empty and the input stays blank.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
		} else {
			showProgress();
			new MyMoneyAccountLoadTask(this).execute();
		}
	}

	/**
	 * 保存收款信息
	 */
	private void saveBankInfo() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
		} else {
			showProgress();
			// Runs the save off the main thread because postBankInfo blocks on the network.
			new MyMoneyAccountRefreshTask(this).execute();
		}
	}

	/**
	 * 获取收款信息
	 */
	final void fetchBankInfo() {
		HttpPost httpPost = new HttpPost(
				"http://app.travel.example/TourGuideInfo_getTourGuideInfoV1_8.do");
		try {
			// 提交的参数
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("tourguideNo",
					AppSession.user.getTourGuideNo()));
			// Adds the current time in milliseconds as a string parameter.
			nameValuePairs.add(new BasicNameValuePair("tick", System
					.currentTimeMillis() + ""));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			// 获取返回信息
			org.apache.http.HttpResponse response = MyApplication.httpClient
					.execute(httpPost);

			// On a non-200 status the body is consumed, so the connection can be released back to
			// the shared client.
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject retJob = new JSONObject(result);
				String statusCode = retJob.getString("statusCode");
				// A success status with an empty "tourguideInfo" leaves `info` unchanged and sends
				// no message.
				if ("1".equals(statusCode)) {
					String tourguideInfo = retJob.getString("tourguideInfo");

					if (!tourguideInfo.equals("")) {
						JSONObject data = new JSONObject(tourguideInfo);
						info.put("TourGuideName",
								data.getString("TourGuideName")); // 导游真实姓名
						info.put("TourGuideInviteCode",
								data.getString("TourGuideInviteCode")); // 邀请码
						info.put("TourGuidePaperURL",
								data.getString("TourGuidePaperURL")); // 导游证图片
						info.put("TourGuidePaperLevel",
								data.getString("TourGuidePaperLevel")); // 导游证等级
						info.put("TourGuideNo",
								data.getString("TourGuideNo")); // 导游编号
						info.put("TourGuidePhone",
								data.getString("TourGuidePhone")); // 手机号码
						info.put("BankCode", data.getString("BankCode")); // 银行代码
						info.put("BankName", data.getString("BankName")); // 银行名称
						// org.json's getString returns a JSON null as the text "null", so it is
						// turned into "" here, keeping fillAccount's isEmpty check meaningful.
						String temp = data.getString("BankAccount");
						if (temp == null || "null".equals(temp)) {
							temp = "";
						}
						info.put("BankAccount", temp); // 银行账户
						info.put("TourGuideIDCard",
								data.getString("TourGuideIDCard")); // 身份证号码
						info.put("ServiceAreaCode",
								data.getString("ServiceAreaCode")); // 服务区域代码
						info.put("ServiceAreaName",
								data.getString("ServiceAreaName")); // 服务区域名称
						info.put("TourGuideLanguage",
								data.getString("TourGuideLanguage")); // 能讲的语言
						info.put("TourGuideEmail",
								data.getString("TourGuideEmail")); // 邮件地址
						info.put("TourGuideDesc",
								data.getString("TourGuideDesc")); // 导游描述
						info.put("Sex", data.getString("Sex")); // 性别
						info.put("Birthday", data.getString("Birthday")); // 生日
						info.put("MemberRegCity",
								data.getString("MemberRegCity")); // 所在城市
						info.put("TourguideAreaLanguage", data
								.getString("TourguideAreaLanguage")); // 掌握语言
					}
				} else {
					// A non-success status shows the server's "msg". A missing key throws and
					// falls into the generic network failure below.
					String errorMsg = retJob.getString("msg");
					handler.sendMessage(handler
							.obtainMessage(msgLoadFailed, errorMsg));
				}
			} else {
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				handler.sendMessage(handler.obtainMessage(msgLoadFailed,
						"请求网络失败！"));
			}
		} catch (Exception e) {
			// Aborting releases the request's connection after any failure, including JSON parsing
			// errors.
			httpPost.abort();
			handler.sendMessage(handler.obtainMessage(msgLoadFailed,
					"请求网络失败！"));
		}
	}

	/**
	 * 提交收款信息到服务器上
	 */
	final void postBankInfo() {
		HttpPost httpPost = new HttpPost(
				"http://app.travel.example/TourGuideInfo_updateTourguideBankInfo.do");
		try {
			// 提交的参数
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("tourGuideNo",
					AppSession.user.getTourGuideNo()));
			nameValuePairs.add(new BasicNameValuePair("bankCode",
					bankCodes[selectedIndex]));
			nameValuePairs.add(new BasicNameValuePair("bankName",
					bankNames[selectedIndex]));
			// The account is trimmed, the same way validateAccount checked it.
			nameValuePairs.add(new BasicNameValuePair("bankAccount",
					accountInput.getText().toString().trim()));

			nameValuePairs.add(new BasicNameValuePair("tick", System
					.currentTimeMillis() + ""));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			// 获取返回信息
			org.apache.http.HttpResponse response = MyApplication.httpClient
					.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject retJob = new JSONObject(result);
				String statusCode = retJob.getString("statusCode");
				if ("1".equals(statusCode)) {
					handler.sendEmptyMessage(msgSaved);
				} else {
					String errorMsg = retJob.getString("msg");
					handler.sendMessage(handler
							.obtainMessage(msgSaveFailed, errorMsg));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(msgSaveFailed,
						"请求网络失败!"));
			}
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(msgSaveFailed,
					"请求网络失败!"));
		}
	}

	/**
	 * Load and save failures are both shown as toasts. Only a confirmed save closes the page, and
	 * a successful load sends no message at all.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgLoadFailed:
			case msgSaveFailed:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case msgSaved:
				// Finishing after a save sets no result for the caller.
				finish();
				break;
			}
		}
	};

	/**
	 * 展示等待窗口
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(MyMoneyAccountActivity.this);
			// 样式
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/**
	 * 关闭等待窗口
	 * 
	 * @param canReuse
	 *            为true时释放这个窗口,下次显示窗口的时候会重新创建
	 */
	public void dismissProgress(boolean canReuse) {
		// Shared by both tasks; passing true also forgets the dialog so the next showProgress
		// creates a new one.
		if (progressDialog != null) {
			progressDialog.cancel();
			if (canReuse) {
				progressDialog = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back leaves immediately without saving.
			finish();
			break;
		case R.id.layoutSubmit:
			// Saving starts only after validation passes; failed checks have already shown their
			// own toast.
			if (validateAccount()) {
				saveBankInfo();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_account);
		initViews();
		// Loading starts as soon as the views exist, so the first progress dialog appears when the
		// page opens.
		loadBankInfo();
	}

	/**
	 * Selections are not recorded, so `selectedIndex` stays at the 0 set in initViews.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page-end and pause calls pair with the page-start and resume calls in onResume.
		MobclickAgent.onPageEnd("更改银行账号页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("更改银行账号页面");
		MobclickAgent.onResume(this);
	}
}
