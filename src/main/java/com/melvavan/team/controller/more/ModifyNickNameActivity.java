/*
 * Edits the member's nickname: the field is prefilled from AppSession.user with the cursor at the
 * end, and on confirm the keyboard is hidden, the trimmed text is validated, and it is posted with
 * the member number. NickNameSaveCallback handles the reply. Both back paths finish with a reverse
 * slide.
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
 * 更改昵称
 */
public class ModifyNickNameActivity extends Activity implements View.OnClickListener
{
	// 定义编辑框
	EditText nicknameEdit;
	InputMethodManager inputMethodManager;
	ProgressDialog progressDialog;
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.back:
			finishWithAnimation();
			break;
			case R.id.sure:
			if (inputMethodManager.isActive())
			{
				// Flag 2 is HIDE_NOT_ALWAYS. The keyboard is hidden before validation so any toast
				// is not covered.
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
			}
			if (validateNickname())
			{
				submitNickname();
			}
			break;
			default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_nickname);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		nicknameEdit = ((EditText) findViewById(R.id.et_nickname));
		nicknameEdit.setText(AppSession.user.getMemberName());
		// Requires a non-null member name, since its length sets the cursor position.
		nicknameEdit.setSelection(AppSession.user.getMemberName().length());
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().getDecorView().setOnTouchListener(new NickNameTouchListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			finishWithAnimation();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	// 输入正则(字母,数字,中文,@,-)
	private boolean validateNickname()
	{
		String tempNickname = nicknameEdit.getText().toString().trim();
		boolean bool = false;
		// An empty trimmed name fails without reaching the pattern. Otherwise \w covers only ASCII
		// letters, digits and underscore, and the pattern adds CJK characters U+4E00 to U+9FA5,
		// "@" and "-". So "张三_01" passes, and "a b" fails on the space.
		if (tempNickname.length() == 0)
		{
			Toast.makeText(this, R.string.more_input_nick, Toast.LENGTH_SHORT).show();
		}
		else if (!tempNickname.matches("^[\\d\\w\\u4e00-\\u9fa5@-]+$"))
		{
			bool = false;
			Toast.makeText(this, R.string.exist_illegal_characters, Toast.LENGTH_LONG).show();
		}
		else
		{
			bool = true;
		}
		return bool;
	}
	
	final void finishWithAnimation()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void submitNickname()
	{
		String url = "http://app.service.example/Memberinfo_changeNickName.do";
		RequestParams params = new RequestParams();
		params.put("MemberNo", AppSession.user.getMemberNo());
		// Trimmed the same way as in validateNickname, so the value sent is exactly the value that
		// was checked.
		params.put("Name", nicknameEdit.getText().toString().trim());
		MyApplication.sdkHelper.post(url, params, new NickNameSaveCallback(this));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("更改个人昵称页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("更改个人昵称页面");
		MobclickAgent.onResume(this);
	}
	
}
