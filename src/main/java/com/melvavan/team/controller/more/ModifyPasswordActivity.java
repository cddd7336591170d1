/*
 * Sets a new password for memberId, which is taken from saved state first, then from the
 * "memberID" intent extra, then from the session user. On confirm the keyboard is hidden, both
 * fields are validated, and the trimmed new password is posted with memberId; PasswordSaveCallback
 * handles the reply. onSaveInstanceState stores memberId so a recreated screen keeps the same
 * target.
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
 * 设置密码
 */
public class ModifyPasswordActivity extends Activity implements View.OnClickListener {
	
    // 定义编辑框
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	InputMethodManager inputMethodManager;
	ProgressDialog progressDialog;
	private String memberId;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finishWithAnimation();
			break;
		case R.id.sure:
			if (inputMethodManager.isActive()) {//收起键盘  
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if(validatePasswords()){
				submitPassword();
			}
			break;
		default:
			break;
	    }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_password);
		// Saved state comes first so that a recreated screen keeps the id it started with, even if
		// the intent or session would give a different one.
		if(null != savedInstanceState){
			memberId = savedInstanceState.getString("memberID");
		}else if(getIntent().hasExtra("memberID")){
			memberId = getIntent().getStringExtra("memberID");
		}else{
			memberId = AppSession.user.getMemberId();
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		newPasswordEdit = ((EditText) findViewById(R.id.et_new_password));
		confirmPasswordEdit = ((EditText) findViewById(R.id.et_new_password2));
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().getDecorView().setOnTouchListener(new PasswordTouchListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithAnimation();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 验证密码
	 * 密码要求必须为6位以上
	 * @return
	 */
	private boolean validatePasswords() {
		// Checks run in order and stop at the first failure, each with its own toast: new-password
		// length of at least 6, the new-password pattern, confirm length of at least 6, then
		// equality. "abc12" fails the first check, a 17-character string fails the pattern, and
		// "abc.12@" passes if the confirm field matches.
		boolean bool = false;
		//密码为6-16位的字母、数字、下划线、@或.
		if (newPasswordEdit.getText().toString().trim().length() < 6) {
			Toast.makeText(this, R.string.more_password_hint,Toast.LENGTH_SHORT).show();
			newPasswordEdit.setFocusable(true);
		}else{
			// \w is ASCII letters, digits and underscore, and the pattern adds "@" and "." with a
			// length of 6 to 16.
			if(!newPasswordEdit.getText().toString().trim().matches("^[\\d\\w@\\.]{6,16}$")){
				bool = false;
				Toast.makeText(this, R.string.exist_illegal_characters,Toast.LENGTH_SHORT).show();
			}else{
				if (confirmPasswordEdit.getText().toString().trim().length() < 6) {
					Toast.makeText(this, R.string.more_password_hint2,Toast.LENGTH_SHORT).show();
					confirmPasswordEdit.setFocusable(true);
				}else{
					// Both sides are trimmed, so surrounding spaces do not count as a mismatch.
					if (!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())){
						Toast.makeText(this, R.string.validate_newpassword_fail,Toast.LENGTH_SHORT).show();
					}else{
						bool = true;
					}
				}
			}
		}	
		return bool;
	}
	
	final void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void submitPassword() {
		String url = "http://app.service.example/Memberinfo_resetPwd.do";
		RequestParams params = new RequestParams();
		params.put("memberID", memberId);
		// Only the trimmed new password is sent; the confirm field is never submitted.
		params.put("newPassword", newPasswordEdit.getText().toString().trim());
		MyApplication.sdkHelper.post(url, params, new PasswordSaveCallback(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This is the value onCreate reads first when the Activity is recreated.
		outState.putString("memberID", memberId);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("更改登录密码页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("更改登录密码页面");
		MobclickAgent.onResume(this);
	}
	
}
