/*
 * Shows the signed-in guide's own inviter and invite code, and lets them send an editable invite
 * message by SMS or share it to WeChat. After setContentView, initViews reads everything from
 * AppSession: the user's inviter and code, and the member's invite template, which is filled with
 * the code and put in the edit box. Taps arrive in onClick, which drops rapid repeats and routes
 * to finish, sendSms or shareToWeChat. Both of those read the message box at tap time, so user
 * edits are what gets sent. onPause and onResume report the page end and start to MobclickAgent.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.service.WxShare;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;

public class GuideInviteActivity extends Activity implements View.OnClickListener {
	private String guideName = "";
	private TextView inviterView;
	private TextView inviteCodeView;
	private EditText messageEdit;

	private LinearLayout messageLayout;
	private LinearLayout wxLayout;

	/**
	 * Treats content as a MessageFormat pattern whose {0} becomes the invite code, so "code {0}"
	 * with code AB12 yields "code AB12"; a single quote in the template starts quoted text, in
	 * which braces stay literal.
	 */
	private String formatWithInviteCode(String content) {
		Object[] params = new Object[] { AppSession.user.getTourGuideInviteCode() };
		return MessageFormat.format(content, params);
	}

	private void initViews() {
		guideName = getIntent().getStringExtra("GuideName");
		inviterView = (TextView) findViewById(R.id.textMyInviter);
		inviteCodeView = (TextView) findViewById(R.id.textMyInviteCode);
		messageEdit = (EditText) findViewById(R.id.editText1);
		messageLayout = (LinearLayout) findViewById(R.id.layoutMessage);
		wxLayout = (LinearLayout) findViewById(R.id.layoutWX);

		findViewById(R.id.back).setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);

		// The inviter string must be non-null because isEmpty is called on it; an empty inviter
		// hides the line instead of showing a bare label.
		if (AppSession.user.getTourGuideInviter().isEmpty())
			inviterView.setVisibility(View.GONE);
		else
			inviterView.setText("我的邀请人: " + AppSession.user.getTourGuideInviter());

		inviteCodeView.setText("我的邀请码: " + AppSession.user.getTourGuideInviteCode());

		String message = formatWithInviteCode(AppSession.member.getInviteContentByMember());
		messageEdit.setText(message);
		// Places the cursor after the prefilled text so typing appends to the invite.
		messageEdit.setSelection(message.length());
	}

	/**
	 * Opens the SMS app through ACTION_VIEW with the mms-sms type, passing the current edit-box
	 * text as sms_body; any failure, such as no app handling the intent, is printed and swallowed.
	 */
	private void sendSms(boolean haveBody) {
		try {
			String smsBody = messageEdit.getText().toString();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", smsBody);
			intent.setType("vnd.android-dir/mms-sms");

			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void shareToWeChat(boolean timeline) {
		WxShare wxShare = new WxShare(this);
		// Without WeChat installed only a toast is shown and nothing is shared.
		if (!wxShare.getApi().isWXAppInstalled()) {
			Toast.makeText(this, "你还没安装微信应用\n请下载安装微信", Toast.LENGTH_SHORT).show();
		} else {
			// guideName comes from the GuideName extra; if that extra was absent it is null, and
			// MessageFormat renders it as "null" in the title.
			Object[] params = new Object[] { guideName, AppSession.user.getTourGuideInviteCode() };
			String title = MessageFormat.format("导游{0}邀请您加入游乐帮,邀请码{1}", params);
			String message = messageEdit.getText().toString();
			// The timeline flag is passed straight to shareBitmap along with the title, the edited
			// message and the ic_tuanyou drawable.
			wxShare.shareBitmap(timeline, title, message, this,
					R.drawable.ic_tuanyou);
		}
	}

	@Override
	public void onClick(View view) {
		if (CommonUtils.isRapidClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layoutMessage:
			sendSms(false);
			break;
		case R.id.layoutWX:
			shareToWeChat(true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_invite);
		initViews();
	}

    @Override
    public void onPause() {
          super.onPause();
          MobclickAgent.onPageEnd("导游邀请页面");
          MobclickAgent.onPause(this);
      }

      @Override
      public void onResume() {
          super.onResume();
          MobclickAgent.onPageStart("导游邀请页面");
          MobclickAgent.onResume(this);
      }
}
