/*
 * Editor screen for writing a comment, or a reply to one member, on a travel fragment. onCreate
 * reads the travel, fragment and author ids and the reply target from the intent, and initViews
 * sets the title, the remaining-characters label and a word-count watcher. submitComment checks
 * the text and the network, then shows a spinner that the user can cancel and starts a
 * CommentPublishThread. The handler, watcher, cancel listener and thread are each built around
 * this activity.
 */
package com.melvavan.team.controller.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 评论写入
 */
public class CommentWriteActivity extends Activity implements View.OnClickListener {
	static int maxLengthDefault = 0;
	LinearLayout backButton;
	LinearLayout submitButton;
	EditText contentEdit;
	ProgressDialog progressDialog;
	TextView titleView;
	TextView countView;
	String travelsId;
	String fragmentId;
	String youjiAuthorNo;
	/**
	 * Character limit shown in the counter label; the label starts at this value when the screen
	 * opens.
	 */
	int maxLength = 140;
	/**
	 * Editor text captured at submit time, before the publish thread starts.
	 */
	String content;
	/**
	 * Empty string for a new comment, otherwise the member number of the comment being answered.
	 */
	String targetMemberId;
	String targetMemberName;
	Handler handler = new CommentWriteHandler(this);
	CommentPublishThread submitThread;
	String pendingText;

	private void submitComment() {
		this.content = contentEdit.getText().toString();
		// Only an exactly empty text is rejected; whitespace alone passes.
		if (this.content.equals("")) {
			Toast.makeText(this, "亲,评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			// The thread is created first, the spinner is shown, and only then is the thread
			// started, so the dialog is visible before any work begins.
			submitThread = new CommentPublishThread(this);
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			// Back can cancel the dialog but a touch outside it cannot; cancelling goes to
			// CommentWriteCancelListener.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new CommentWriteCancelListener(this));
			progressDialog.show();
			submitThread.start();
		}
	}

	void initViews() {
		titleView = (TextView) findViewById(R.id.titletext);
		// targetMemberId must be non-null; both callers pass either an empty string or a row's
		// MemberNo.
		if (!targetMemberId.equals("")) {
			titleView.setText("回复<" + targetMemberName + ">评论");
		} else {
			titleView.setText("添加评论");
		}
		backButton = (LinearLayout) findViewById(R.id.back);
		submitButton = (LinearLayout) findViewById(R.id.submit);
		contentEdit = (EditText) findViewById(R.id.cotent);
		countView = (TextView) findViewById(R.id.content_count);
		countView.setText("还可以输入" + maxLength + "个字");
		contentEdit
				.addTextChangedListener(new CommentWordCountWatcher(this));

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click that comes too soon after the previous one is dropped.
		if(CommonUtils.isRapidClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.submit:
			this.submitComment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_write_activity);
		// The keys match the bundle built by CommentFragmentActivity, including the spelling
		// "youjiAutorNo".
		targetMemberId = getIntent().getStringExtra("targetMemberID");
		targetMemberName = getIntent().getStringExtra("targetMemberName");
		travelsId = getIntent().getStringExtra("travelsID");
		fragmentId = getIntent().getStringExtra("fragmentID");
		youjiAuthorNo = getIntent().getStringExtra("youjiAutorNo");
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume for analytics page tracking.
		MobclickAgent.onPageEnd("添加评论页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("添加评论页面");
		MobclickAgent.onResume(this);
	}

}
