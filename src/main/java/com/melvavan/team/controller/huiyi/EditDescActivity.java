/*
 * Lets the user edit a description and returns it as an activity result. onCreate reads
 * limit_count (140 if absent) before initViews, so the title and counter show that limit, and the
 * field is prefilled from the content extra with the cursor at its end. Both buttons hide the
 * keyboard before finishing, and only submit sets a result.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class EditDescActivity extends Activity implements View.OnClickListener {
	
	LinearLayout backButton;
	LinearLayout submitButton;
	EditText contentEditText;
	TextView titleText;
	TextView contentCountText;
	int limitCount = 140;
	
	private InputMethodManager inputMethodManager;
	
	/**
	 * Hides the soft keyboard using the clicked view's window token; skipped when the input
	 * manager reports no active input.
	 */
	private void hideKeyboard(View currentFocusView) {
		 if (inputMethodManager.isActive()) {
			 inputMethodManager.hideSoftInputFromWindow(currentFocusView .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	}
	
	private void submitResult() {
		String content = contentEditText.getText().toString();
		// Reads limit_count again but with 0 as default, so the result code is 300 when the caller
		// sent no limit or 0 and 400 otherwise; e.g. limit_count 140 yields 400.
		limitCount = getIntent().getIntExtra("limit_count", 0);
		if(content == null || content.equals("")) {
			content = "";
		}
		// This intent only carries result extras back to the caller through setResult and is not
		// started here; travelId and UniqueID are passed through unchanged.
		Intent intent = new Intent(EditDescActivity.this, EditYjPicActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("travelId", getIntent().getStringExtra("travelId"));
		intent.putExtra("UniqueID", getIntent().getStringExtra("UniqueID"));
		if(limitCount == 0){
			setResult(300, intent);
		}
		else{
			setResult(400, intent);
		}
		finish();
	}
	
	void initViews() {
		titleText = (TextView) findViewById(R.id.titletext);
		titleText.setText("输入描述最多" + limitCount + "字");
		contentCountText = (TextView) findViewById(R.id.content_count);
		contentCountText.setText("还可以输入" + limitCount + "个字");
		backButton = (LinearLayout) findViewById(R.id.back);
		submitButton = (LinearLayout) findViewById(R.id.submit);
		contentEditText = (EditText) findViewById(R.id.cotent);
	
		String content = getIntent().getStringExtra("content");
		if(!(content == null || content.equals(""))) {
			contentEditText.setText(content);
			contentEditText.setSelection(content.length());
		}
		
		EditDescWatcher watcher = new EditDescWatcher(EditDescActivity.this);
		contentEditText.addTextChangedListener(watcher);
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		hideKeyboard(v);
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			submitResult();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_write_activity);
		limitCount = getIntent().getIntExtra("limit_count", 140);
		initViews();
		// Assigned after initViews; hideKeyboard reads it only from onClick, which runs after
		// onCreate returns. "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = (InputMethodManager)getSystemService("input_method");
	}
	
	/**
	 * Paired with onResume to report this page's end and start to the analytics agent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("输入游记描述页面");
		MobclickAgent.onPause(EditDescActivity.this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("输入游记描述页面");
		MobclickAgent.onResume(EditDescActivity.this);
	}
	
}
