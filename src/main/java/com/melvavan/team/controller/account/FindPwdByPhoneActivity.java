/*
 * Resets a password with an SMS code in two steps: requestVerificationCode asks the server to send
 * a code for the account, and resetPassword sends that code with the new password. Both steps
 * build the member ID from the account field and the selected area. With area id 8 the number must
 * be a 1 followed by ten digits; with any other area it is prefixed with 00 and the area code. The
 * area starts from AppSession.user and is changed through SelectAreaCodeActivity, whose result is
 * written back to the session. startCountdown runs a TimerThread that posts to
 * FindPwdByPhoneHandler to pace repeat requests.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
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
import com.melvavan.team.util.TimerThread;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机找回密码
 *
 */
public class FindPwdByPhoneActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	private InputMethodManager inputMethodManager;
	EditText accountEdit;
	private EditText phoneCodeEdit;
	private EditText passwordEdit;
	private CheckBox showPasswordCheck;
	private TextView areaCodeView;
	Activity hostActivity;

	private String phoneNumber;

	private void hideKeyboard(View view) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public FindPwdByPhoneActivity() {
	}

	/**
	 * 获取短信验证码按钮点击获取验证码
	 */
	private void requestVerificationCode() {
		// 手机号
		if ( validatePhoneInput() ) {
			// Uses phoneNumber, which validatePhoneInput has just set to the trimmed account, so
			// the validation call must stay ahead of this line. For example, area code 852 and
			// number 91234567 give 0085291234567.
			String phone = phoneNumber.trim();
			if (areaCodeId != 8) { //非中国
				phone = "00" + areaCode + phone;
			}else {
				//验证手机号码格式 
				if(!phone.matches("^[1]\\d{10}$")){
					Toast.makeText(this,"请输入正确的手机号码", Toast.LENGTH_LONG).show();
					return ;
				}
			}
			
			//防止在两分钟内频繁申请验证码
			if( (countdownTimer != null && countdownTimer.isRunning()) ) {
				// Reached while the previous countdown timer still reports running. countdownTimer
				// stays null until startCountdown first runs, so a first request is never blocked
				// here.
				Toast.makeText(getBaseContext(), 
						"请不要在两分钟内频繁申请验证码！", Toast.LENGTH_LONG).show();
			}else
				sendVerificationSms(phone);
		}		
	}

	

	/**
	 * 调用接口发送找回密码验证码.
	 */
	private void sendVerificationSms(String phone) {
		// The tick parameter carries the send time in milliseconds, alongside the built phone
		// number and the area row id.
		RequestParams p = new RequestParams();
		p.put("memberID", phone);
		p.put("areaPhoneID", "" + areaCodeId);
		p.put("tick", "" + System.currentTimeMillis());
		MyApplication.sdkHelper.post("http://app.tourmate.example/Memberinfo_sendPhoneMessageCode4FindPassword.do", p,
				new FindPwdCallback2(this));
	}

	private final int stateDefault = 1;
	private final int stateSending = 1;
	private final int stateVerifying = 2;
	private final int stateDone = 5;

	private final String actionName = "getpassword";

	private final int countdownSeconds = 60 * 2;
	private int countdownRemaining = 0;

	private TimerThread countdownTimer = null;
	private TextView countdownView;

	Handler handler = new FindPwdByPhoneHandler(this); // 处理倒计时信息

	/**
	 * Resets the remaining time to the full 120 seconds and shows the waiting text. It then
	 * records one more send for the account under the action name getpassword, and only after that
	 * starts a new timer, which replaces any earlier one held in countdownTimer.
	 */
	final void startCountdown() {
		countdownRemaining = countdownSeconds;
		countdownView.setVisibility(View.VISIBLE);
		updateCountdownText(true);

		TimerThread.incrementSendCount(this, accountEdit.getText().toString(),
				actionName);
		countdownTimer = new TimerThread(handler,
				1, countdownRemaining);
		countdownTimer.start();
	}

	private void togglePasswordVisibility(boolean show) {
		if (show) {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Puts the caret back at the end of the text after the input type changes, so typing
		// continues where it left off.
		passwordEdit.setSelection(passwordEdit.getText().length());
	}

	/**
	 * These field initializers read AppSession.user when the activity is constructed, so a user
	 * must already be in the session. onCreate and onActivityResult later overwrite the values.
	 */
	int areaCodeId = AppSession.user.getRegAreaTableId();

	private void openAreaCodePicker() {
		Intent intent = new Intent(this, SelectAreaCodeActivity.class);
		intent.putExtra("idx", areaCodeId);
		// Request code 1 is the one onActivityResult checks for; the current area row id is passed
		// as idx.
		startActivityForResult(intent, 1);
	}

	String areaCode = AppSession.user.getRegAreaCode();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the area unchanged. The row id falls back to the current one
		// when the TableRowID extra is missing, and both values are stored here and in the
		// session.
		if (1 == requestCode && resultCode == RESULT_OK) {
			areaCode = data.getStringExtra("AreaCode");
			areaCodeId = data.getIntExtra("TableRowID", areaCodeId);
			AppSession.user.setRegAreaCode(areaCode);
			AppSession.user.setRegAreaTableId(areaCodeId);
			areaCodeView.setText("+" + areaCode);
		}
	}

	/**
	 * Passing true shows the waiting text when a countdown starts; passing false restores the
	 * label for requesting a code.
	 */
	final void updateCountdownText(boolean firstDisplay) {
		if( firstDisplay ) {
			countdownView.setText("请等待...");
		}else
			countdownView.setText("获取验证码");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkBox1: {
			togglePasswordVisibility(isChecked);
			break;
		}
		}
	}

	private void resetPassword() {
		// 检测验证码输入正确性
		String checkCode = phoneCodeEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();
		// Only the code is checked for emptiness here. There is no network check, and the phone is
		// rebuilt from the account field with the same area rules as requestVerificationCode, so a
		// bad number in area 8 stops before any request.
		if (checkCode.equals("")) {
			Toast.makeText(this, "亲,请填写手机验证码", Toast.LENGTH_SHORT).show();
		} else {
			// 手机号
			String phone = accountEdit.getText().toString().trim();
			if (areaCodeId != 8) { //非中国
				phone = "00" + areaCode + phone;
			}else {
				//验证手机号码格式 
				if(!phone.matches("^[1]\\d{10}$")){
					Toast.makeText(this,"请输入正确的手机号码", Toast.LENGTH_LONG).show();
					return ;
				}
			}

			RequestParams p = new RequestParams();
			p.put("memberID", phone);
			p.put("code", checkCode);
			// The server gets the password with apostrophes removed and trimmed, while
			// FindPwdCallback receives the text exactly as typed.
			p.put("newPassword", pwd.replace("'", "").trim());
			MyApplication.sdkHelper.post("https://app.tourmate.example/Memberinfo_resetPasswrod.do", p,
					new FindPwdCallback(this, pwd));
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpwd_phoneone);
        // Reloads the area code from the session, replacing the value taken at construction,
        // before it is shown as +code.
        areaCode = AppSession.user.getRegAreaCode();

		phoneCodeEdit = (EditText) findViewById(R.id.phone_code);		
        accountEdit = (EditText) findViewById(R.id.et_account);				
		passwordEdit = (EditText) findViewById(R.id.password);			
		countdownView = (TextView) findViewById(R.id.textTimeCount);		
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.getCheckCode).setOnClickListener(this);
		findViewById(R.id.layoutAreaCode).setOnClickListener(this);
		showPasswordCheck = (CheckBox) findViewById(R.id.checkBox1);
		showPasswordCheck.setOnCheckedChangeListener(this);
		areaCodeView = (TextView) findViewById(R.id.textAreaCode);
		areaCodeView.setText("+" + areaCode);		
		hostActivity = this;
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().getDecorView().setOnTouchListener(this);
    }
    

    @Override
	public void onClick(View v) {
		hideKeyboard(v);
		// Clicks that come too quickly after the previous one are dropped, but only after the
		// keyboard has been hidden.
		if(CommonUtils.isRapidClick())
			return;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			resetPassword();
			break;
		case R.id.layoutAreaCode:
			openAreaCodePicker();
			break;
		case R.id.getCheckCode:		
			requestVerificationCode(); //手机号
			break;
		}
	}
    
    //验证输入手机号正确性
	private boolean validatePhoneInput(){			
		// Checks only that the account is non-empty and that a network is connected; the callers
		// check the phone format. On success it stores the trimmed account in phoneNumber.
		boolean validateSuccess = false;
		String account = accountEdit.getText().toString().trim();		
		if(account.equals("")){
			Toast.makeText(this,"亲,请填写注册账号", Toast.LENGTH_SHORT).show();		
			accountEdit.requestFocus();
		}		
		else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		}else{			
			phoneNumber = account;
			validateSuccess = true;			
		}
		return validateSuccess;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("手机找回密码");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手机找回密码");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyboard(v);
		return false;
	}
	
	ProgressDialog progressDialog;
}
