/*
 * Shows two radio buttons for the sex code passed in the "sex" extra and returns the chosen code
 * as a result on submit. The code "1" maps to radioMan and "0" to radioWoman, both when
 * preselecting a button and when a check change updates sex. The back button or back key leaves
 * without a result.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:设置资料页面编辑用户的性别
 */
public class GuideInfoSetSexActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/** 当前页面的想要设置的性别 */
	private String sex = "0";
	/** 性别切换，0为女* */
	private RadioGroup sexGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_sex);

		initViews();
	}

	/**
	 * 描述：初始化所有view
	 */
	private void initViews() {
		// 获取初始的数据
		sex = getIntent().getStringExtra("sex");

		sexGroup = ((RadioGroup) findViewById(R.id.radioGroupSex));
		if (sex.equals("1")) {
			sexGroup.check(R.id.radioMan);
		} else if (sex.equals("0")) {
			sexGroup.check(R.id.radioWoman);
		}
		// Registered after the preselect, so the initial check() does not trigger this listener.
		sexGroup.setOnCheckedChangeListener(this);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);
	}

	/**
	 * 描述：退出页面，并带回数据给父容器
	 * 
	 * @param isSaveState
	 *            是否保存编辑界面的状态，如果为false则不需要更新表单
	 */
	private void exitPage(boolean isSaveState) {
		if (isSaveState) {
			Intent intent = getIntent();
			intent.putExtra("sex", sex);
			this.setResult(Activity.RESULT_OK, intent);
		}
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.radioGroupSex:
			// Any other checked id leaves sex unchanged.
			switch (checkedId) {
			case R.id.radioMan:
				sex = "1";
				break;
			case R.id.radioWoman:
				sex = "0";
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			exitPage(false);
			break;
		case R.id.layoutSubmit:

			// Only an empty code blocks submit. An unrecognised non-empty code from the extra is
			// returned unchanged if no button is touched.
			if (sex.isEmpty() == true) {
				Toast.makeText(this.getApplication(), "没有选择性别!", Toast.LENGTH_LONG).show();
			} else {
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
		MobclickAgent.onPageEnd("导游资料设置性别");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游资料设置性别");
		MobclickAgent.onResume(this);
	}
}
