/*
 * Edits a mobile number passed in the "phone" extra and returns it as a result only after it
 * passes a format check. The edit box takes phone-style input capped at 11 characters. Submit
 * reads the box into phone, validates it, and exits with RESULT_OK, while the back button or back
 * key exits without a result.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;

/**
 * 描述:保存新的移动电话
 */
public class GuideInfoSetMobilephoneActivity extends Activity implements View.OnClickListener{

	/** 当前页面的想要设置的手机号码*/
	private String phone;
	/** 编辑框 */
	private EditText phoneEdit;

	/**
	 * 手机号码模板
	 */
	private Matcher matcher = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_info_edit_bank_no);

		initViews();
	}

	/**
	 * 描述：初始化
	 */
	private void initViews() {
		// 获取初始的数据
		phone = getIntent().getStringExtra("phone");
		
		((TextView) findViewById(R.id.title)).setText("手机号码");

		phoneEdit = ((EditText) findViewById(R.id.editText1));
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// Eleven characters is also the exact length validatePhone accepts.
		phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		phoneEdit.setText(phone);
		// Puts the cursor after the prefilled number. This requires the "phone" extra to be
		// present.
		phoneEdit.setSelection(phone.length());
		

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);
	}

	/**
	 * 描述：退出页面
	 * 
	 * @param ifSave
	 *            当前是否需要保存
	 */
	private void exitPage(boolean ifSave) {
		if (ifSave == true) {
			Intent intent = getIntent();
			// phone here holds the edited text that validatePhone just read and checked, not the
			// original extra.
			intent.putExtra("phone", phone);
			this.setResult(Activity.RESULT_OK, intent);
		}
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 描述：检测手机号码
	 * 
	 * @return true是验证通过,false是验证不通过
	 */
	private boolean validatePhone() {
		boolean isValid = true;
		phone = phoneEdit.getText().toString();
		// Accepts exactly 11 digits beginning with 1. For example, "12345678901" passes, while
		// "22345678901" or the 10-digit "1234567890" fails.
		if (phone.matches("^[1]\\d{10}$") == false) {
			Toast.makeText(this, "请输入正确的手机号码!", Toast.LENGTH_LONG).show();
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			exitPage(false);
			break;
		case R.id.layoutSubmit:
			if (this.validatePhone() == true) {
				exitPage(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitPage(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导游资料设置手机号码");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游资料设置手机号码");
		MobclickAgent.onResume(this);
	}
}
