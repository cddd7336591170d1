/*
 * Drives phone-number registration with a selectable international area code. The user picks an
 * area code, requests an SMS verification code, fills in nickname, password and code, and submits.
 * requestCode and submitRegistration are gated by package-visible validity flags that start false.
 * Code requests are limited by a per-phone daily send count and by a TimerThread that reports the
 * countdown to timerHandler, and startCountdown starts that timer. On create, the local area-code
 * table is refreshed by sending the server the newest stored UpdateTime. saveAreaPhones writes
 * rows placed in areaPhoneList back to the local database.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.DeviceIdUtil;
import com.melvavan.team.util.TimerThread;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterWorldActivity extends Activity implements OnClickListener, OnCheckedChangeListener{
	static final Pattern sixDigitPattern = Pattern.compile("^\\d{6}$");
	
	/**
	 * Shared between showProgress and hideProgress. At most one dialog is referenced at a time.
	 */
	ProgressDialog progressDialog;

	EditText passwordInput;
	EditText checkCodeInput;
	EditText nickNameInput;
	// 手机号
	private EditText accountInput;
	private CheckBox showPasswordBox;
	// 定时验证码
	private final int countdownSeconds = 120, modeOne = 1, modeTwo = 2, modeThree = 3,maxCodesPerDay = 5;
	private int remainingSeconds = 0; // 剩于时间
	private TimerThread codeTimer = null; // 定时器线程
	/**
	 * Passed with the phone number to TimerThread's send counter, so registration requests are
	 * counted under their own key.
	 */
	private final String codeSource = "regist";

	private TextView countdownText;
	private TextView areaCodeText;
	/**
	 * Raw list of HashMap rows whose String values are keyed by t_areaphoneinfo column names.
	 * saveAreaPhones reads it.
	 */
	ArrayList areaPhoneList = new ArrayList();
	private InputMethodManager inputMethodManager;

	Matcher matcher = null;
	boolean phoneValid = false;
	boolean nickNameValid = false;
	boolean passwordValid = false;
	boolean codeValid = false;

	/**
	 * These initialisers read AppSession.user when the activity is constructed, so it must be
	 * non-null before the activity starts. The values are written back to the session in
	 * onActivityResult.
	 */
	private int areaPhoneId = AppSession.user.getRegAreaTableId();
	private String areaCode = AppSession.user.getRegAreaCode();
	
	//监听手机号输入
	private void watchAccountInput() {		
		accountInput.addTextChangedListener(new RegisterWorldNonEmptyWatcher(this));
	}
	
	private final int modeDefault = modeOne;
	
	/**
	 * Does nothing unless the input method is active.
	 */
	final void hideKeyboard(View v) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	Handler timerHandler = new RegisterWorldHandler(this);
	

	/**
	 * The same number goes into both memberID and mobilePhone, and memberNo is sent empty. For
	 * non-domestic areas, accountStr already carries the "00" and area-code prefix.
	 */
	private void sendCode(String accountStr)
	{
		RequestParams params = new RequestParams();
		params.put("memberNo", "");
		params.put("memberID", accountStr);
		params.put("mobilePhone", accountStr);
		params.put("areaPhoneID", "" + areaPhoneId);
		MyApplication.sdkHelper.post("http://api.sample-host.example/Memberinfo_sendPhoneMessageCode.do",
		params, new RegisterWorldProgressCallback(this));
	}
	
	/**
	 * Only when refresh is true does the caller get result code 300 with the typed phone number
	 * and an empty password. Otherwise the activity finishes with no result set.
	 */
	final void finishWithResult(boolean refresh) {
		if (refresh) {
			Intent data = new Intent();
			data.putExtra("memberID", accountInput.getText().toString());
			data.putExtra("memberPwd", "");
			setResult(300, data);
		}
		finish();
	}
	
	//监听验证码
	private void watchCheckCodeInput() {
		checkCodeInput.addTextChangedListener(new RegisterWorldRegexWatcher(this));
	}
	
	final void setCountdownText(boolean inProgress) {
		if (inProgress) {
			countdownText.setText("请等待...");
		} else {
			countdownText.setText("获取验证码");
		}
	}
	
	//监听昵称
	private void watchNickNameInput()
	{
		nickNameInput.addTextChangedListener(new RegisterWorldNickNameWatcher(this));
	}
	
	//CheckBox显示密码
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkBox1:
			setPasswordVisible(isChecked);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Turning on visibility drops the password variation. Afterwards the cursor is moved back to
	 * the end of the text so typing continues where it left off.
	 */
	private void setPasswordVisible(boolean isVisible) {
		if (isVisible) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		passwordInput.setSelection(passwordInput.getText().length());
	}

	//点击事件
	@Override
	public void onClick(
			// 判断快速点击
			View v) {

		// The keyboard is hidden before the rapid-click check, so even a tap that is ignored
		// dismisses it.
		hideKeyboard(v);

		if (!CommonUtils.isRapidClick()) {
			switch (v.getId()) {
			// All three leave the screen, closing any open progress dialog first.
			case R.id.loginOldNo:
			case R.id.back:
			case R.id.loginThird:
				hideProgress();
				finish();
				break;
			case R.id.getCheckCode:
				requestCode();
				break;

			case R.id.layoutAreaCode:
				openAreaCodePicker();
				break;
			case R.id.submit:

				submitRegistration();

				break;

			}
		}
	}

	private void watchPasswordInput() {
		passwordInput.addTextChangedListener(new RegisterWorldMinLengthWatcher(this));
	}

//打开选择国家对话框
	private void openAreaCodePicker() {
		Intent intent = new Intent(this, SelectAreaCodeActivity.class);
		intent.putExtra("idx", areaPhoneId);
		this.startActivityForResult(intent, 1);
	}
	
	/**
	 * 计数器工作
	 */
	final void startCountdown() {
		// The send is counted under the raw typed number before the timer starts. This uses the
		// same key that requestCode reads when it checks the daily limit.
		remainingSeconds = countdownSeconds;
		countdownText.setVisibility(View.VISIBLE);
		setCountdownText(true);
		
		TimerThread.incrementSendCount(this, accountInput.getText().toString(), codeSource);
		
		codeTimer = new TimerThread(timerHandler, modeOne, countdownSeconds); // 创建定时器线程
		codeTimer.start(); // 开始定时器
	}

	@Override
	protected void onActivityResult(
			
			// 选择国家后返回
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches openAreaCodePicker. A cancelled picker changes nothing, and a
		// missing TableRowID keeps the current id.
		if (1 == requestCode && resultCode == RESULT_OK) {
			this.areaCode = data.getStringExtra("AreaCode");
			this.areaPhoneId = data.getIntExtra("TableRowID", areaPhoneId);
			AppSession.user.setRegAreaCode(this.areaCode);
			AppSession.user.setRegAreaTableId(areaPhoneId);
			areaCodeText.setText("+" + areaCode);
		}
	}

/*请求验证码，确保一天最多5次，且计时期间不能重复申请*/
	private void requestCode() {
		String phone = null;
		if(!phoneValid){
			Toast.makeText(getBaseContext(), "请填写正确的手机号码！", Toast.LENGTH_LONG).show();
		}else{
			phone = this.accountInput.getText().toString().trim();
			// Area id 8 is treated as domestic: the number must be 11 digits starting with 1.
			// Other areas get "00" plus the area code in front, so area code 44 with 7700900000
			// becomes "00447700900000".
			if (this.areaPhoneId != 8)
				phone = "00" + this.areaCode + phone;
			else if (!phone.matches("^[1]\\d{10}$"))
			{
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				this.accountInput.requestFocus();
				return;
			}
			// The daily limit is checked against the unprefixed number, matching the key that
			// startCountdown increments.
			if (TimerThread.getSendCount(this, accountInput.getText().toString(), codeSource) >= maxCodesPerDay)
			{
				Toast.makeText(getBaseContext(), "一天最多只能申请" + maxCodesPerDay + "次验证码！",
						Toast.LENGTH_LONG).show();
			}
			else if ((this.codeTimer == null) || (!this.codeTimer.isRunning()))
			{
				sendCode(phone);
			}
			else
			{
				Toast.makeText(getBaseContext(), "请不要在两分钟内频繁申请验证码！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	final void showProgress() {
		// Dismisses any previous dialog first, so replacing it does not leave an orphan on screen.
		hideProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("请稍候...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void submitRegistration() {
		String phone = this.accountInput.getText().toString().trim();
		// Fields are checked in this order: phone (only its format, and only for area 8),
		// nickname, code, then password. The first failure shows a toast and focuses that field.
		// phoneValid is not consulted here.
		if (this.areaPhoneId == 8 && !phone.matches("^[1]\\d{10}$"))
		{
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			this.accountInput.requestFocus();
		}
		else if(!this.nickNameValid){
			Toast.makeText(this, "昵称存在非法字符或为空", Toast.LENGTH_LONG).show();
			this.nickNameInput.requestFocus();
		}
		else if (!this.codeValid) {
			Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_LONG).show();
			this.checkCodeInput.requestFocus();
		}else if (!this.passwordValid) {
			Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_LONG).show();
			this.passwordInput.requestFocus();
		}else{
			String nickName = nickNameInput.getText().toString();
			String password = passwordInput.getText().toString();
			RequestParams params = new RequestParams();
			// memberID is built with the same prefixing as in requestCode, so it matches the
			// number the code was sent to.
			if (this.areaPhoneId!= 8)
				params.put("memberID","00"+this.areaCode+phone);
			else
				params.put("memberID",phone);
			params.put("memberPwd",password);
			params.put("memberName",nickName);
			params.put("registerSource","1");
			// Read from the session, not from areaPhoneId. onActivityResult updates both together,
			// so the two agree.
			params.put("areaPhoneID",""+AppSession.user.getRegAreaTableId());
			params.put("code",checkCodeInput.getText().toString());
			String cityid = AppSession.user.citiCode;
			// Missing city data is sent as "-1" and "未知" rather than as empty values.
			if (cityid == null || "".equals(cityid)) {
				cityid = "-1";
			}
			params.put("cityCode",cityid);
			String cityName = AppSession.user.cityName;
			if (cityName == null || "".equals(cityName)) {
				cityName = "未知";
			}
			params.put("cityName",cityName);
			params.put("mobileUniqueCode",DeviceIdUtil.encode(android.os.Build.SERIAL));
			
			MyApplication.sdkHelper.post("http://api.sample-host.example/Memberinfo_memberReg.do",params, new RegisterWorldCallback(this,phone,password));
		}
		

	}

	private void loadAreaPhones()
	{
		RequestParams params = new RequestParams();
		// Sending the newest local UpdateTime lets the server limit its reply to newer rows. tick,
		// the current time in milliseconds, makes each request distinct.
		params.put("updateTime", getLocalUpdateTime());
		params.put("tick", "" + System.currentTimeMillis());
		MyApplication.sdkHelper.post("http://api.sample-host.example/TourGuideInfo_getAreaPhone.do", params, new AreaPhoneListCallback(this));
	}
	
	private String getLocalUpdateTime()
	{
		String updateTime = "";
		// With DESC ordering the first row holds the latest UpdateTime. A null cursor or an empty
		// table leaves the empty string.
		Cursor cursor = DatabaseHelper.getInstance(getApplicationContext()).query("Select distinct UpdateTime from t_areaphoneinfo ORDER BY UpdateTime DESC", null);
		if (cursor != null){
			if (cursor.moveToNext())
				updateTime = cursor.getString(cursor.getColumnIndex("UpdateTime"));
			if (!cursor.isClosed())
				cursor.close();
		}
		return updateTime;
		
	}
	final void saveAreaPhones()
	{
		int i = this.areaPhoneList.size();
		try
		{
			// An empty list writes nothing.
			if (i > 0)
			{
				DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
				for (int j = 0; j < areaPhoneList.size(); j++) 
				{
					HashMap row = (HashMap) this.areaPhoneList.get(j);
					String sql = "insert into t_areaphoneinfo (`AreaPhoneID`, `AreaPhoneCode`, `AreaPhoneName`, `AreaPhoneEnglishName`, `AreaPhoneEnglishShort`, `AreaPhoneStatus`, `AreaPhoneOrder`, 'UpdateTime') values (?,?,?,?,?,?,?,?)";
					// A key missing from the row becomes the text "null", because String.valueOf
					// on a null String returns "null".
					String[] args = new String[] {
							String.valueOf((String) row.get("AreaPhoneID")),
							String.valueOf((String) row.get("AreaPhoneCode")),
							String.valueOf((String) row.get("AreaPhoneName")),
							String.valueOf((String) row.get("AreaPhoneEnglishName")),
							String.valueOf((String) row.get("AreaPhoneEnglishShort")),
							String.valueOf((String) row.get("AreaPhoneStatus")),
							String.valueOf((String) row.get("AreaPhoneOrder")),
							String.valueOf((String) row.get("UpdateTime")) };
					databaseHelper.execSql(sql, args);
					
				}
				// After the inserts, every row is stamped with the UpdateTime of the last list
				// entry. That value is what getLocalUpdateTime returns next time.
				databaseHelper.execSql("update t_areaphoneinfo set updatetime=?", new String[] { String.valueOf((String)((HashMap)this.areaPhoneList.get(-1 + this.areaPhoneList.size())).get("UpdateTime")) });
			    return;
			}
		}
		catch (Exception e)
		{
			// Any failure is printed and swallowed. Rows inserted before the failure remain in the
			// table.
			e.printStackTrace();
			
		}
		
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_world_activity);
		
		countdownText = (TextView) findViewById(R.id.textTimeCount);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.loginOldNo).setOnClickListener(this);
		findViewById(R.id.loginThird).setOnClickListener(this);
		findViewById(R.id.getCheckCode).setOnClickListener(this);
		findViewById(R.id.layoutAreaCode).setOnClickListener(this);
		
		accountInput = (EditText) findViewById(R.id.menberNo);
		checkCodeInput = (EditText) findViewById(R.id.checkCode);
		passwordInput = (EditText) findViewById(R.id.password);
		nickNameInput = (EditText) findViewById(R.id.nickName);
		
		showPasswordBox = (CheckBox) findViewById(R.id.checkBox1);
		showPasswordBox.setOnCheckedChangeListener(this);



		areaCodeText = (TextView) findViewById(R.id.textAreaCode);
		// Shows the area code taken from the session before the user picks one.
		areaCodeText.setText("+" + areaCode);
		
		//监听各输入框
		watchAccountInput();
		watchNickNameInput();
		watchCheckCodeInput();
		watchPasswordInput();

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		getWindow().getDecorView().setOnTouchListener(new RegisterWorldTouchListener(this));

		// Called last, after the views and watchers are set up.
		this.loadAreaPhones();
	}
	
	@Override
	public void onPause()
	{
	    super.onPause();
	    // Paired with onPageStart in onResume so the analytics page time covers only the visible
	    // period.
	    MobclickAgent.onPageEnd("注册页面");
	    MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    MobclickAgent.onPageStart("注册页面");
	    MobclickAgent.onResume(this);
	}
}
