/*
 * Shows the private chat between the logged-in user and the member named in the launch extras.
 * onCreate reads both parties; initView then builds the progress dialog, send button, load-more
 * header and adapter and starts the first LoadMessagesTask. The package-visible fields are shared
 * state that the adapter, listeners and both tasks read and write.
 */
package com.melvavan.team.controller.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/***
 * 消息详细：个人消息
 * 
 *
 */
public class PrivateDetailActivity extends Activity {

	private LinearLayout backLayout;

	EditText inputEdit;
	ListView listView;
	private Button sendButton;
	private View loadMoreView;
	MessageAdapter adapter;
	TextView loadMoreText;

	/**
	 * Shared by reference with MessageAdapter. LoadMessagesTask and SendMessageTask add to it on
	 * the UI thread.
	 */
	ArrayList messages = new ArrayList();
	/**
	 * Text of the bubble last long-pressed, set by CopyLongClickListener and read by
	 * CopyDialogClickListener.
	 */
	String selectedContent = "";

	/**
	 * pageIndex starts at 0. Each LoadMessagesTask asks for page pageIndex + 1 and increments it
	 * once that page comes back with messages, so the first request asks for page 1.
	 */
	int pageIndex = 0, pageSize = 10;
	
	// 载入更多前记录总数
	int lastCount = 0;
	
	// 是否是第一次加载记录
	boolean firstLoad = true;

	/**
	 * A single dialog that both tasks show in onPreExecute and cancel in their result handlers.
	 */
	ProgressDialog progressDialog;

	String fromMemberNo, fromMemberName,
			fromMemberPhoto, toMemberNo, toMemberName, toMemberPhoto;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.message_private_detail);
		Bundle bundle = new Bundle();

		Intent intent = getIntent();
		// The extras must carry ToMemberNo, ToMemberName and ToMemberPhoto; a launch with no
		// extras leaves bundle null.
		bundle = intent.getExtras();

		// The sender side comes from the logged-in session user.
		fromMemberNo = AppSession.user.getMemberNo();
		fromMemberName = AppSession.user.getMemberName();
		fromMemberPhoto = AppSession.user.getMemberPhoto();

		toMemberNo = bundle.getString("ToMemberNo");
		toMemberName = bundle.getString("ToMemberName");
		toMemberPhoto = bundle.getString("ToMemberPhoto");

		initView();
	}
	
	//页面跟踪
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人消息页面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人消息页面");
		MobclickAgent.onResume(this);
	}

	private void initView() {
		backLayout = (LinearLayout)findViewById(R.id.back);
		backLayout.setOnClickListener(new BackClickListener3(this));

		//网络状态
		if(!CommonUtils.isNetworkConnected(this))
		{
			Toast.makeText(PrivateDetailActivity.this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			// Without a network, nothing else is set up and no history is requested.
			return;
		}
		
		initProgressDialog();
		initSendButton();
		
		listView = (ListView) findViewById(R.id.private_detail_listView);
		// The header is added before setAdapter below, because older Android versions throw when
		// addHeaderView follows setAdapter.
		initLoadMore();
	
		adapter = new MessageAdapter(this, PrivateDetailActivity.this,messages);
		listView.setAdapter(adapter);
		new LoadMessagesTask(this).execute();
	}
	

	private void initSendButton() {
		inputEdit = (EditText) findViewById(R.id.private_send_text);
		sendButton = (Button) findViewById(R.id.private_send_button);
		sendButton.setOnClickListener(new SendMessageClickListener(this));
	}

	private void initLoadMore() {

		loadMoreView = getLayoutInflater().inflate(
				R.layout.message_private_detail_loading, null);
		loadMoreText = (TextView) loadMoreView
				.findViewById(R.id.private_detail_more_bar_text);
		loadMoreView
				.setOnClickListener(new LoadMoreClickListener(this));
		// The header occupies list position 0, so list counts and positions run one ahead of the
		// messages list.
		listView.addHeaderView(loadMoreView);

	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		progressDialog.setMessage("正在加载...... 请稍候");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
