/*
 * Common settings screen with two on/off checkboxes, a choice between two map providers and a
 * numeric surrounding-range field. Checkbox and map taps write their preference at once. The range
 * text is validated and saved only by saveZbScope, when leaving through back. Touches on the
 * window or the scroll view, and every click, hide the soft keyboard through the shared
 * InputMethodManager.
 */
package com.melvavan.team.controller.myset;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.Constants;
import com.melvavan.team.util.PrefsStore;
import com.umeng.analytics.MobclickAgent;

/**
 * 常用设置页面
 */
public class SetNormalActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_normal_activity);
		initViews();

		// The input method manager is fetched here, before any touch can arrive, because
		// hideKeyboard dereferences it.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		KeyboardHideTouchListener touchListener = new KeyboardHideTouchListener(
				this);
		getWindow().getDecorView().setOnTouchListener(touchListener);
		this.findViewById(R.id.scrollview).setOnTouchListener(touchListener);
	}

	private void initViews() {
		// 返回
		this.findViewById(R.id.back).setOnClickListener(this);

		zbScopeText = (EditText) findViewById(R.id.zb_text);

		tgCheck = (ImageView) findViewById(R.id.tg_check);
		tgCheck.setOnClickListener(this);

		pushCheck = (ImageView) findViewById(R.id.push_check);
		pushCheck.setOnClickListener(this);
		
		// true is passed as the fallback for both flags; the stored objects must be Booleans for
		// these casts.
		tgFlag = (Boolean) PrefsStore.get("tGFlag", true);
		pushFlag = (Boolean) PrefsStore.get("pushFlag",true);

		if (tgFlag) {
			tgCheck.setImageResource(R.drawable.check_box_checked);
		} else {
			tgCheck.setImageResource(R.drawable.check_box);
		}
		
		if(pushFlag) {
			pushCheck.setImageResource(R.drawable.check_box_checked);
		} else {
			pushCheck.setImageResource(R.drawable.check_box);
		}

		Integer oldZbScope = (Integer) PrefsStore.get("zbScope",
				Constants.DELAY_MS);
		// The field shows the stored range, with Constants.DELAY_MS passed as the fallback, and
		// the next step moves the caret to the end of that text.
		zbScopeText.setText(oldZbScope.toString());

		// 设置光标的位置
		Editable etext = zbScopeText.getText();
		Selection.setSelection(etext, zbScopeText.getText().toString().trim()
				.length());
		
		
		baiduMapCheck = (ImageView) findViewById(R.id.use_baidumap);
		baiduMapCheck.setOnClickListener(this);

		googleMapCheck = (ImageView) findViewById(R.id.use_googlemap);
		googleMapCheck.setOnClickListener(this);
		useBaiduMap = (Boolean) PrefsStore.get("useBaiduMap", true);
		// selectMap both draws the pair of checks and writes useBaiduMap back, so opening the
		// screen stores the current value again.
		selectMap(useBaiduMap);
	}

	void hideKeyboard(View view) {
		// Hiding is requested only while the input method reports itself active; HIDE_NOT_ALWAYS
		// leaves up a keyboard that was shown with SHOW_FORCED.
		if (this.inputMethodManager.isActive()) { // 隐藏键盘
			this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void selectMap(boolean useBaiduMapTmp) {
		if (useBaiduMapTmp) {
			baiduMapCheck.setImageResource(R.drawable.check_box_checked);
			googleMapCheck.setImageResource(R.drawable.check_box);
		} else {
			baiduMapCheck.setImageResource(R.drawable.check_box);
			googleMapCheck.setImageResource(R.drawable.check_box_checked);
		}

		PrefsStore.put("useBaiduMap", useBaiduMapTmp);
	}

	// 退出编辑框，自动保存
	private void saveZbScope() {
		try {
			String zbScope = zbScopeText.getText().toString().trim();
			Integer oldZbScope = Constants.DELAY_MS;
			// An empty field falls back to Constants.DELAY_MS. Text that is not an int, such as
			// "abc" or "99999999999", ends in the catch and stores DELAY_MS without the minimum
			// check.
			if (zbScope != null && !"".equals(zbScope)) {
				oldZbScope = Integer.valueOf(zbScope);
			}
			// Values under 5 are raised to 5 with a toast: typing 3 stores 5, while typing 12
			// stores 12.
			if (oldZbScope < 5) {
				oldZbScope = 5;
				Toast.makeText(this, "周边范围不小于5公里", Toast.LENGTH_SHORT).show();
			}
			PrefsStore.put("zbScope", oldZbScope);
		} catch (NumberFormatException e) {
			PrefsStore.put("zbScope", Constants.DELAY_MS);
		}
	}

	@Override
	public void onBackPressed() {
		// 保存周边范围
		saveZbScope();
		// finish runs after the save. Both the back key and the back button route here, and these
		// are the only paths that save the range.
		finish();
	}

	@Override
	public void onClick(View view) {
		hideKeyboard(view);
		int id = view.getId();

		switch (id) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.tg_check:
			if (tgFlag) {
				tgCheck.setImageResource(R.drawable.check_box);
				tgFlag = false;
			} else {
				tgCheck.setImageResource(R.drawable.check_box_checked);
				tgFlag = true;
			}

			PrefsStore.put("tGFlag", tgFlag);
			break;
			
		case R.id.push_check:
			if (pushFlag) {
				pushCheck.setImageResource(R.drawable.check_box);
				pushFlag = false;
			} else {
				pushCheck.setImageResource(R.drawable.check_box_checked);
				pushFlag = true;
			}

			PrefsStore.put("pushFlag", pushFlag);
			break;

		case R.id.use_baidumap:
			this.selectMap(true);
			break;

		case R.id.use_googlemap:
			this.selectMap(false);
			break;

		default:
			break;
		}
	}

	private boolean tgFlag = true;
	private boolean pushFlag = true;
	
	private boolean useBaiduMap;

	private ImageView tgCheck;
	private ImageView pushCheck;
	
	private ImageView baiduMapCheck;
	private ImageView googleMapCheck;

	private EditText zbScopeText;

	private InputMethodManager inputMethodManager;

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社交网络页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("社交网络页面");
		MobclickAgent.onResume(this);
	}
}
