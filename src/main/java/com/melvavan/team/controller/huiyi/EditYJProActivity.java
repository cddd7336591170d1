/*
 * Screen with title and description fields, a lock check box, and back and submit buttons. Submit
 * runs validateInput, which shows a toast and returns when either field is empty; otherwise the
 * method ends with no further action. Toggling the check box shows a fixed toast whatever its new
 * state, and back finishes the activity.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class EditYJProActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	LinearLayout backButton;
	EditText titleEdit;
	EditText descEdit;
	LinearLayout submitButton;
	CheckBox lockCheckBox;
	
	/**
	 * Compares against the empty string only, so text made only of spaces counts as filled in.
	 */
	private void validateInput() {
		String desc = descEdit.getText().toString();
		String title = titleEdit.getText().toString();
		if(title.equals("") || desc.equals("")) {
			Toast.makeText(EditYJProActivity.this, "亲，还没填完哦!", Toast.LENGTH_SHORT).show();
			return ;
		}
	}
	
	public void initViews() {
		backButton = (LinearLayout)findViewById(R.id.back);
		titleEdit = (EditText)findViewById(R.id.youjititle);
		descEdit = (EditText)findViewById(R.id.youjidesc);
		submitButton = (LinearLayout)findViewById(R.id.submit);
		lockCheckBox = (CheckBox)findViewById(R.id.lock);
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		lockCheckBox.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Toast.makeText(EditYJProActivity.this, "onCheckedChanged", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
			break;
			case R.id.submit:
				validateInput();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edityouji_pro_activity);
		initViews();
	}
	
	/**
	 * Paired with onResume so the analytics agent records when this page is left and shown again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("编辑游记属性页面");
		MobclickAgent.onPause(EditYJProActivity.this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("编辑游记属性页面");
		MobclickAgent.onResume(EditYJProActivity.this);
	}

}
