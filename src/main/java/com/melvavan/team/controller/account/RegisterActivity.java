/*
 * Runs phone-number registration with an SMS check code. Text watchers set on four inputs in
 * onCreate are given this activity, and submitRegistration reads the four validity flags in a
 * fixed order before posting the form to the server with RegisterCallback. Before the get-code
 * button posts a request, it checks the phone flag, a per-phone daily count kept by TimerThread,
 * and whether a countdown is already running. sendCheckCode starts a 120-second TimerThread that
 * ticks into RegisterHandler and records one more send for the phone. finishWithAccount can hand
 * the phone number back to the caller under result code 300.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.DeviceIdUtil;
import com.melvavan.team.util.TimerThread;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public  class RegisterActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private InputMethodManager inputMethodManager;

	private CheckBox showPasswordCheck;//显示密码
	private TextView timeCountText;//验证码倒计时
	EditText phoneInput;//手机号
	EditText checkCodeInput;//验证码
	EditText passwordInput;//登录密码
	EditText nickNameInput;//用户昵称

	/**
	 * Matches exactly six digits, so "12345" and "1234567" both fail.
	 */
	static final Pattern cp = Pattern.compile("^\\d{6}$");//验证码正则
	Matcher pm = null;//电话号码匹配
	/**
	 * Read by submitRegistration; all start false, so registration is refused until they are set.
	 */
	boolean phoneVaild=false;//电话号码格式
	boolean nickVaild=false;//用户昵称
	boolean vaild=false;//验证码格式
	boolean passwordVaild=false;//密码格式

    /**
     * Message codes for RegisterHandler; the tick code is the one handed to each TimerThread.
     */
    private final int msgCountdownTick = 0x01;
    private final int msgCodeSent = 0x02;
    private final int msgCodeFailed = 0x03;
	/**
	 * Compared with >= against the stored count, so sends 0 to 4 are allowed and the sixth request
	 * in a day is refused.
	 */
	private final int maxCodesPerDay = 5;
	/**
	 * Key that, together with the phone number, keeps this screen's send count apart from other
	 * code flows.
	 */
	private final String registType = "regist";

	/**验证码哋更新的频率*/
	private final int countdownSeconds=120;
	private int countdownLeft=0;//倒计时
	private TimerThread countdownTask=null;//计时倒数恩任务


	Handler handler = new RegisterHandler(this);

	ProgressDialog progressDialog;

	/**
	 * 手机号改变监听
	 */
	private void watchPhoneInput() {
		phoneInput.addTextChangedListener(new PhoneNumberWatcher(this));
	}

	/**
	 * 验证码改变监听
	 */
	private void watchCodeInput() {
		checkCodeInput.addTextChangedListener(new RegisterMatchWatcher(this));
	}

	/**
	 * 密码改变监听
	 */
	private void watchPasswordInput() {
		passwordInput.addTextChangedListener(new RegisterLengthWatcher(this));
	}

	/**
	 * 结束页面，需要时把注册的手机号返回给登录页
	 * @param returnAccount 是否返回注册账号
	 */
	final void finishWithAccount(boolean returnAccount) {
		// The password extra is always empty, so the receiver gets only the account to prefill.
		if (returnAccount) {
			Intent intent = new Intent();
			intent.putExtra("memberID", phoneInput.getText().toString());
			intent.putExtra("memberPwd", "");
			setResult(300, intent);
		}
		finish();
	}

	/**
	 * 更新计时显示
	 * @param sendCode 是否是发送验证码时调用
	 */
	final void setCountdownText(boolean sendCode){
		if(sendCode){
			timeCountText.setText("请等待...");
		}else{
			timeCountText.setText("获取验证码");
		}
	}

	/**
	 * 设置密码可见性
	 * @param visiable true--显示，false--不显示
	 */
	private void togglePasswordVisible(boolean visiable) {
		if (visiable) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			// Adding the password variation masks the text; clearing it shows plain text.
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// 光标移到末尾
		passwordInput.setSelection(passwordInput.getText().length());
	}

    /** 请求发送验证码 (请求已发送)
     */
	final void sendCheckCode() {
		/* 倒计时2分钟
		 */
		countdownLeft = countdownSeconds;
		timeCountText.setVisibility(View.VISIBLE);
		setCountdownText(true);
		TimerThread.incrementSendCount(this, phoneInput.getText().toString(), registType);
		countdownTask = new TimerThread(handler, msgCountdownTick, countdownSeconds);
		countdownTask.start();
	}

	/**
	 * 请求发送验证码
	 */
	private void requestCheckCode() {
		//验证手机号码合法性
		if (!phoneVaild) {
			Toast.makeText(getBaseContext(), "请填写正确的手机号码！", Toast.LENGTH_LONG).show();
		} else if (TimerThread.getSendCount(this, phoneInput.getText().toString(), registType) >= maxCodesPerDay) {
			Toast.makeText(getBaseContext(), "一天最多只能申请5次验证码！", Toast.LENGTH_LONG).show();
		} else if (countdownTask != null && countdownTask.isRunning()) {
			Toast.makeText(getBaseContext(), "请不要在两分钟内频繁申请验证码！", Toast.LENGTH_LONG).show();
		} else {
			requestSmsCode();
		}

	}

	/**
	 * 进度条
	 */
	final void showProgress() {
		// Any earlier dialog is closed first; the new one cannot be cancelled by back or by
		// touching outside it, so the code must dismiss it.
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("请稍候...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 用户注册
	 */
	private void submitRegistration(){
		// Only the first failing flag is reported and its field focused, in the order phone,
		// nickname, code, password.
		if(!phoneVaild){//手机号
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			phoneInput.requestFocus();
		}else if(!nickVaild){
			Toast.makeText(this, "昵称存在非法字符或为空", Toast.LENGTH_LONG).show();
			nickNameInput.requestFocus();
		}else if(!vaild){//验证码
			Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_LONG).show();
			checkCodeInput.requestFocus();
		}else if(!passwordVaild){//密码长度
			Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_LONG).show();
			passwordInput.requestFocus();
		}else{
			String nickNameStr = nickNameInput.getText().toString();//用户昵称
			String phone = phoneInput.getText().toString();//手机号码
			String password = passwordInput.getText().toString();//登陆密码

			RequestParams params=new RequestParams();
			params.put("memberID", phone);
			params.put("memberPwd", password);//"登陆密码"
			params.put("memberName", nickNameStr);
			params.put("registerSource", "1");
			params.put("code", checkCodeInput.getText().toString());
			//获取所在城市Code和name信息
			String cityCodeStr = AppSession.user.citiCode;
			// A missing or empty city falls back to "-1" for the code and "未知" for the name.
			params.put("cityCode", (cityCodeStr == null || "".equals(cityCodeStr) ? "-1" : cityCodeStr));
			String cityNameStr = AppSession.user.cityName;
			params.put("cityName", (cityNameStr == null || "".equals(cityNameStr) ? "未知" : cityNameStr));
			// The device serial number is encoded with DeviceIdUtil before it is sent.
			params.put("mobileUniqueCode", DeviceIdUtil.encode(android.os.Build.SERIAL));//Build.SERIAL -> 设备序列号
			// The phone and password go to RegisterCallback along with the request.
			MyApplication.sdkHelper.post("http://app.tripserver.example/Memberinfo_memberReg.do", params, new RegisterCallback(this,phone,password));
		}

	}

	/**
	 * 获取短信人证吗
	 */
	private void requestSmsCode(){
		//获取短信验证码接口
		RequestParams params=new RequestParams();
		// The trimmed phone number is sent under both the memberID and mobilePhone keys, with
		// memberNo left empty.
		params.put("memberNo", "");//账号
		params.put("memberID", phoneInput.getText().toString().trim());//手机号码
		params.put("mobilePhone", phoneInput.getText().toString().trim());//手机号码
		MyApplication.sdkHelper.post("http://app.tripserver.example/Memberinfo_sendPhoneMessageCode.do", params, new RegisterRequestCallback(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
		// Only the show-password box is handled; its state goes straight to togglePasswordVisible.
		case R.id.checkBox1:
			togglePasswordVisible(isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏键盘
	 * @param view
	 */
	final void hideKeyboard(View view){
		if(inputMethodManager.isActive()){
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View view) {
		hideKeyboard(view);
		if(!CommonUtils.isRapidClick()){
			switch (view.getId()) {
			// Back, the existing-account link and third-party login all close any progress dialog
			// and end the screen without returning a result.
			case R.id.back:
			case R.id.loginOldNo://已有账号，去登录
			case R.id.loginThird://第三方登录
				dismissProgress();
				finish();
				break;
			case R.id.submit:
				submitRegistration();
				break;
			case R.id.getCheckCode://获取验证码
				requestCheckCode();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		timeCountText = (TextView) findViewById(R.id.textTimeCount);

		findViewById(R.id.back).setOnClickListener(this);//返回
		findViewById(R.id.submit).setOnClickListener(this);//注册
		findViewById(R.id.loginOldNo).setOnClickListener(this);//已有账号
		findViewById(R.id.loginThird).setOnClickListener(this);//第三方登录
		findViewById(R.id.getCheckCode).setOnClickListener(this);//获取验证码

		phoneInput = (EditText) findViewById(R.id.menberNo);
		checkCodeInput = (EditText) findViewById(R.id.checkCode);
		passwordInput = (EditText) findViewById(R.id.password);
		nickNameInput = (EditText) findViewById(R.id.nickName);
		showPasswordCheck = (CheckBox) findViewById(R.id.checkBox1);
        showPasswordCheck.setOnCheckedChangeListener(this);

		// Watchers are attached only after every input field has been looked up, because each
		// watcher is given this activity.
		watchPhoneInput();
		watchNickInput();// 监听用户昵称
		watchCodeInput();
		watchPasswordInput();//验证登录密码

		// Assigned last; hideKeyboard in onClick depends on it.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().getDecorView().setOnTouchListener(new RegisterTouchListener(this));

	}

	/**
	 * 用户昵称监听
	 */
	private void watchNickInput(){
		nickNameInput.addTextChangedListener(new NickNameWatcher(this));
	}

	@Override
	public void onPause() {
	    super.onPause();
		// The page-end and page-start calls use the same page name so that the analytics calls in
		// onPause and onResume stay paired.
		MobclickAgent.onPageEnd("国内注册");
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
		MobclickAgent.onPageStart("国内注册");
	    MobclickAgent.onResume(this);
	}

}
