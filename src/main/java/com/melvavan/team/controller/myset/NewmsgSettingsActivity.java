/*
 * Lets the user pick one of three new-message sound modes: off, off at night, or always on. They
 * are shown as three rows whose tagged check icons act as a single choice. The mode lives in the
 * static XmppAppService.playAudioMode field and is also stored in preferences. refreshSelection
 * redraws the marks from that static field, so each change writes the field first and then
 * refreshes.
 */
package com.melvavan.team.controller.myset;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvavan.team.R;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.service.PlayAudioMode;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.umeng.analytics.MobclickAgent;

/**
 * 新消息提醒设置页面
 */
public class NewmsgSettingsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmsg_settings);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		distractionFreeLayout = (RelativeLayout) findViewById(R.id.distraction_free);
		distractionFreeLayout.setOnClickListener(this);
		distractionFreeIcon = (ImageView) distractionFreeLayout
				.findViewWithTag("ImageView");
		atNightCloseLayout = (RelativeLayout) findViewById(R.id.at_night_close);
		atNightCloseLayout.setOnClickListener(this);
		atNightCloseIcon = (ImageView) atNightCloseLayout
				.findViewWithTag("ImageView");
		openPlayLayout = (RelativeLayout) findViewById(R.id.open_play);
		openPlayLayout.setOnClickListener(this);
		openPlayIcon = (ImageView) openPlayLayout.findViewWithTag("ImageView");

		refreshSelection();
	}

	private void refreshSelection() {
		// All three icons are hidden first so that exactly one is visible afterwards; any mode
		// other than CLOSE or AT_NIGHT_CLOSE, including an unset one, shows the always-on mark.
		distractionFreeIcon.setVisibility(View.INVISIBLE);
		atNightCloseIcon.setVisibility(View.INVISIBLE);
		openPlayIcon.setVisibility(View.INVISIBLE);
		if (XmppAppService.playAudioMode == PlayAudioMode.CLOSE) {
			distractionFreeIcon.setVisibility(View.VISIBLE);
		} else if (XmppAppService.playAudioMode == PlayAudioMode.AT_NIGHT_CLOSE) {
			atNightCloseIcon.setVisibility(View.VISIBLE);
		} else {
			openPlayIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		Integer id = view.getId();
		switch (id) {
		case R.id.open_play:
			XmppAppService.playAudioMode = PlayAudioMode.ALL_DAY_OPEN;
			// The preference holds the mode's getValue() under NewMsgPlayAudioModelValue and is
			// written together with the static field, so the two agree.
			PrefsStore.put("NewMsgPlayAudioModelValue",
					PlayAudioMode.ALL_DAY_OPEN.getValue());
			refreshSelection();
			break;

		case R.id.at_night_close:
			XmppAppService.playAudioMode = PlayAudioMode.AT_NIGHT_CLOSE;
			PrefsStore.put("NewMsgPlayAudioModelValue",
					PlayAudioMode.AT_NIGHT_CLOSE.getValue());
			refreshSelection();
			break;

		case R.id.distraction_free:
			XmppAppService.playAudioMode = PlayAudioMode.CLOSE;
			PrefsStore.put("NewMsgPlayAudioModelValue",
					PlayAudioMode.CLOSE.getValue());
			refreshSelection();
			break;

		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	private RelativeLayout distractionFreeLayout;
	private RelativeLayout atNightCloseLayout;
	private RelativeLayout openPlayLayout;

	private ImageView distractionFreeIcon;
	private ImageView atNightCloseIcon;
	private ImageView openPlayIcon;

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息提醒页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so the analytics SDK
		// can pair them.
		MobclickAgent.onPageStart("消息提醒页面");
		MobclickAgent.onResume(this);
	}
}
