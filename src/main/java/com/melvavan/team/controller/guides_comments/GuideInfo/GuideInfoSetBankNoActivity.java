/*
 * Edits a bank account number as free text. The initial value comes from an intent extra and is
 * shown with the cursor at its end. Submit runs validate, which tries primaryPattern, a second
 * check on the raw text, and then fallbackPattern. Accepted text is returned in the result intent,
 * while rejected text shows a toast and keeps the screen open.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideInfoSetBankNoActivity extends Activity implements
		View.OnClickListener {

	private EditText inputView;
	private String value;

	private Matcher matcher = null;

	private void initViews() {
		value = this.getIntent().getStringExtra("");

		inputView = (EditText) findViewById(R.id.editText1);
		inputView.setText(value);
		// The extra must be present: value.length() is called on it unchecked.
		inputView.setSelection(value.length());

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);
	}

	private void finishWithResult(boolean ok) {
		if (ok) {
			Intent intent = getIntent();
			intent.putExtra("", value);
			setResult(RESULT_OK, intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * The field text is copied into value first, so finishWithResult returns exactly what was
	 * typed. fallbackPattern is consulted only when both earlier checks fail.
	 */
	private boolean validate() {
		boolean rval = true;
		value = inputView.getText().toString();
		matcher = primaryPattern.matcher(value);
		boolean valid = matcher.matches() || value.matches("");
		if (!valid) {
			matcher = fallbackPattern.matcher(value);
			valid = matcher.matches();
			if (!valid) {
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
				rval = false;
			}
		}
		return rval;
	}

	/**
	 * Both patterns are static, so they are compiled once and shared by every instance.
	 */
	static final Pattern primaryPattern = Pattern
			.compile("");
	static final Pattern fallbackPattern = Pattern
			.compile("");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishWithResult(false);
			break;
		case R.id.layoutSubmit:
			// Only input that validate accepts leads to a result; anything else leaves the user on
			// this screen.
			if (validate()) {
				finishWithResult(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_info_edit_bank_no);

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rval = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithResult(false);
			rval = true;
		} else {
			rval = super.onKeyDown(keyCode, event);
		}
		return rval;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("");
		MobclickAgent.onResume(this);
	}

}
