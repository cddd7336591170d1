/*
 * Collects an account and an email address, checks them on the device, and posts them to the
 * password-recovery endpoint, where FindPwdByMailCallback receives the reply. onCreate binds the
 * fields and the back and submit buttons and fetches the input method manager, which hideKeyboard
 * needs, so it must run before any click or touch is handled. A submit click runs validateInput
 * first and sends the request only when it returns true. Any click, and any touch on the window,
 * hides the soft keyboard, and onResume and onPause report the page to MobclickAgent.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 邮箱找回密码
 */
public class FindPwdByMailActivity extends Activity implements View.OnClickListener,View.OnTouchListener {
	ProgressDialog progressDialog;
	private EditText accountEdit;
	private EditText emailEdit;
	private InputMethodManager inputMethodManager;
	private void hideKeyboard(View view)
	{
		if(inputMethodManager.isActive()){  
        	inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 
        			InputMethodManager.HIDE_NOT_ALWAYS);   	
        }
	}

	/** 输入数据有效性验证 */
	private boolean validateInput() {
		// Checks run in a fixed order and stop at the first failure, which shows a toast: empty
		// account, empty email, email format, then network. Apostrophes are removed from the
		// account before the emptiness test, so an account made only of apostrophes counts as
		// empty.
		boolean validateSuccess = false;
		String account = accountEdit.getText().toString().replace("'", "").trim();
		String email = emailEdit.getText().toString().trim();
		if(account.equals("")){
			Toast.makeText(this,"帐号不能为空", Toast.LENGTH_SHORT).show();		
			accountEdit.requestFocus();
		}
		else if(email.equals("")){
			Toast.makeText(this,"邮箱不能为空", Toast.LENGTH_SHORT).show();		
			emailEdit.requestFocus();
		}	
		else if (!email.matches("^\\s*[\\w\\-\\+_]+(\\.[\\w\\-\\+_]+)*\\@[\\w\\-\\+_]+\\.[\\w\\-\\+_]+(\\.[\\w\\-\\+_]+)*\\s*$")) {
			Toast.makeText(this,R.string.validate_email_fail, Toast.LENGTH_SHORT).show();
			emailEdit.requestFocus();
		}
		else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		}
		else
			validateSuccess = true;	
		return validateSuccess;
	}
	private void sendFindPasswordRequest() {
		// Reads the fields again rather than reusing validated values, applying the same
		// apostrophe removal and trimming as validateInput so the sent account matches the checked
		// one.
		RequestParams params = new RequestParams();
		params.put("memberID", accountEdit.getText().toString()
				.replace("'", "").trim());
		params.put("phoneOrEamilType", "email");
		params.put("phoneOrEamilContent", emailEdit.getText().toString()
				.trim());
		MyApplication.sdkHelper.post("http://app.tourmate.example/Memberinfo_getMemberEmailAndPhone.do", params,
				new FindPwdByMailCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			if (validateInput())			
				sendFindPasswordRequest();
			break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpwd_email);
        accountEdit = (EditText) findViewById(R.id.et_account);    
        emailEdit = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);     
        getWindow().getDecorView().setOnTouchListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);		
    }

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("电子邮箱找回密码");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("电子邮箱找回密码");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyboard(v);
		// Returning false leaves the touch unconsumed, so normal handling continues after the
		// keyboard is hidden.
		return false;
	}

}
