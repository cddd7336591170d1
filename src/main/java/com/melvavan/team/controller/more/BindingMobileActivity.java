/*
 * Binds a phone number in two steps. The send-code button checks for an 11-digit number starting
 * with 1 and posts it with memberNo and memberID to ask for an SMS code; SendCodeCallback handles
 * the reply. The bind button checks only that a code was typed, then posts the number and code;
 * BindPhoneCallback handles that reply. onCreate disables the bind button and the code field, and
 * nothing in this class enables them again.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定手机接口
 * 1. 第一步向服务器请求验证码，调用传送手机短信验证码
 */

/**
 * 2. 第二步绑定手机号
 */

public class BindingMobileActivity extends Activity implements View.OnClickListener {
	
	EditText mobileInput;
	EditText validateCodeInput;
	Button sendCodeButton;		// 发送验证码
	/**
	 * Starts disabled, together with validateCodeInput.
	 */
	Button bindButton;			// 绑定手机按钮
	ProgressDialog progressDialog;
	InputMethodManager inputManager;	// 软键盘管理类
	
	
	private boolean validateMobile() {
		String mobile = mobileInput.getText().toString().trim();
		if (mobile.length() == 0) {
			Toast.makeText(this, R.string.more_input_mobile, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Exactly 11 digits with a leading 1. "13800000000" passes; "1380000000" (10 digits) and
		// "23800000000" fail.
		if (!mobile.matches("^[1]\\d{10}$")) {
			Toast.makeText(this, R.string.more_input_correct_mobile, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Checks only that a code is present; no length or format rule is applied.
	 */
	private boolean checkValidateCode() {
		String validateCode = validateCodeInput.getText().toString().trim();
		if (validateCode.length() == 0) {
			Toast.makeText(this, R.string.more_input_validatecode, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	final void closeActivity() {
	    finish();
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	
	
	/**
	 * Sends the member number, member ID and trimmed phone number; onClick calls it only after
	 * validateMobile passes.
	 */
	public void requestSendCode() {
		RequestParams params = new RequestParams();
		params.put("memberNo", AppSession.user.getMemberNo());
		params.put("memberID", AppSession.user.getMemberId());
		params.put("mobilePhone", mobileInput.getText().toString().trim());
		
		MyApplication.sdkHelper.post("http://app.tourapp.example/Memberinfo_sendPhoneMessageCode.do", 
				   params,
				   new SendCodeCallback(this));
	}
	
	
	/**
	 * Posts to the same endpoint as email binding, but sends mobilePhone and code instead of
	 * memberEmail.
	 */
	public void bindMobile() {
    	//绑定手机号
		RequestParams params = new RequestParams();
		params.put("memberNo", AppSession.user.getMemberNo());
		params.put("mobilePhone", mobileInput.getText().toString().trim());
		params.put("code", validateCodeInput.getText().toString().trim());		
		MyApplication.sdkHelper.post("http://app.tourapp.example/Memberinfo_modifyMemberEmailOrPhone.do", 
				   params,
				   new BindPhoneCallback(this));
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeActivity();
			break;
		case R.id.button_sendvalidatecode:
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (validateMobile()) {
				requestSendCode();
			}
			break;
		case R.id.button_bindingmobile:
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The phone number is not checked again at this step; only the code has to be present.
			if (checkValidateCode()) {
				bindMobile();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_binding_mobile);

		mobileInput = (EditText) findViewById(R.id.et_mobile);
		validateCodeInput = (EditText) findViewById(R.id.et_validatecode);
		sendCodeButton = (Button) findViewById(R.id.button_sendvalidatecode);
		bindButton = (Button) findViewById(R.id.button_bindingmobile);
			
		findViewById(R.id.back).setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		
		// Step two starts locked: neither the code can be entered nor the bind request sent until
		// they are enabled.
		bindButton.setEnabled(false);
		validateCodeInput.setEnabled(false);

		if (AppSession.isLogin()) {
			// Fills in the session's phone number. Validation waits until a button is pressed.
			mobileInput.setText(AppSession.user.getMobilePhone());
		}

		inputManager = (InputMethodManager) BindingMobileActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getWindow().getDecorView();
		view.setOnTouchListener(new BindingMobileTouchListener(this));
	}
	
	
	// 返回键响应事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed after the animated close. Other keys go to the default handling.
		boolean flag = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.closeActivity();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("绑定手机页面");
		MobclickAgent.onPause(this);
		}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("绑定手机页面");
		MobclickAgent.onResume(this);
		}
}
