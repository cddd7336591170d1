/*
 * Edits a free-text personal introduction. The text comes from the "data" extra and is shown with
 * the cursor at its end. Submit returns the edited text under the same key. A touch listener on
 * the window's decor view is built with this activity, and hideKeyboard closes the soft keyboard
 * for a given view. validate performs no check and always allows submit.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideInfoSetIntroduceActivity extends Activity implements
		View.OnClickListener {

	private EditText introView;
	private String intro;
	private InputMethodManager inputMethodManager;
	final Pattern pattern = Pattern.compile("",
            Pattern.MULTILINE);
	private Matcher matcher = null;

	private void initViews() {
		intro = this.getIntent().getStringExtra("data");

		introView = (EditText) findViewById(R.id.editText1);
		introView.setText(intro);
		// The "data" extra must be present: intro.length() is called on it unchecked.
		introView.setSelection(intro.length());

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);
		// Looked up once here and reused by every hideKeyboard call.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// touching outside the text field hides the soft keyboard
		Window window = this.getWindow();
		View decorView = window.getDecorView();
		// The listener is attached to the decor view, which spans the whole window.
		decorView.setOnTouchListener(new HideKeyboardTouchListener(this));
	}

	/**
	 * The isActive check skips the call when the input method is not active. HIDE_NOT_ALWAYS
	 * leaves the keyboard up if it was shown with SHOW_FORCED.
	 */
	void hideKeyboard(View view) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void finishWithResult(boolean ok) {
		if (ok) {
			Intent intent = getIntent();
			intent.putExtra("data", intro);
			setResult(RESULT_OK, intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * No check is made: the text is copied into intro and true is returned, so any text, including
	 * none, can be submitted.
	 */
	private boolean validate() {
		boolean rval = true;
		intro = introView.getText().toString();
		return rval;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishWithResult(false);
			break;
		case R.id.layoutSubmit:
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
		this.setContentView(R.layout.guide_info_edit_text);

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
		// Analytics page and session tracking, paired with the calls in onResume.
		MobclickAgent.onPageEnd("导游资料输入个人简介");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游资料输入个人简介");
		MobclickAgent.onResume(this);
	}

}
