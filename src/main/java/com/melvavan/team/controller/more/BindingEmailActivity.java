/*
 * Binds an email address to the logged-in member. onCreate fills the field from AppSession. The
 * sure button hides the keyboard, runs validateEmail, and only if that passes calls submitEmail,
 * which posts memberNo and the trimmed address through the shared sdkHelper; BindingEmailCallback
 * handles the reply. The back button and the hardware back key both leave through closeActivity,
 * which plays the slide animation.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定邮箱
 */
public class BindingEmailActivity extends Activity implements View.OnClickListener {
	
	InputMethodManager inputManager;	// 软键盘管理类
	ProgressDialog progressDialog;
	
    EditText emailInput;
    
    private boolean validateEmail() {
    	// Empty input shows the save-failure message rather than the format error.
    	if(emailInput.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
			return false;
		}
    	
		String userEmail = emailInput.getText().toString().trim();
		if(!userEmail.matches("^\\s*[\\w\\-\\+_]+(\\.[\\w\\-\\+_]+)*\\@[\\w\\-\\+_]+\\.[\\w\\-\\+_]+(\\.[\\w\\-\\+_]+)*\\s*$")) {
			Toast.makeText(this, R.string.validate_email_fail, Toast.LENGTH_SHORT).show();
			return false;
		}
    	return true;
    }
	
	final void closeActivity() {
	    finish();
	    // This call must follow finish() to replace the default exit animation with the slide.
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
    
    
    public void submitEmail() {
    	//绑定邮箱
		RequestParams params = new RequestParams();
		params.put("memberNo", AppSession.user.getMemberNo());
		// Trimmed the same way as in validateEmail, so the value sent is the one that was checked.
		params.put("memberEmail", emailInput.getText().toString().trim());
		MyApplication.sdkHelper.post("http://app.tourapp.example/Memberinfo_modifyMemberEmailOrPhone.do", 
				   params,
				   new BindingEmailCallback(this));
	}
  	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeActivity();
			break;
		case R.id.sure:
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if(validateEmail()) {
				submitEmail();
			}
			break;
		default:
			break;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_binding_email);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		
		emailInput = (EditText) findViewById(R.id.et_email);
		if (AppSession.isLogin()) {
			emailInput.setText(AppSession.user.getMemberEmail());
			// Puts the cursor after the filled-in address.
			emailInput.setSelection(AppSession.user.getMemberEmail().length());
		}
		
		inputManager = (InputMethodManager) BindingEmailActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getWindow().getDecorView();
		// Touches anywhere on the window go to EmailTouchListener, which is given this activity.
		view.setOnTouchListener(new EmailTouchListener(this));
	}
	
	
	// 返回键响应事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) after the animated close. Other keys fall through to the
		// default handling.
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
		MobclickAgent.onPageEnd("绑定邮箱页面");
		MobclickAgent.onPause(this);
		}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("绑定邮箱页面");
		MobclickAgent.onResume(this);
		}
}
