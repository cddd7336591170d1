/*
 * Shows the comment list for one photo fragment, with a send box below it. onCreate reads the
 * MemberNo, TravelsID, FragmentID, PhotoPath and CommentSource extras. initView then wires the
 * back button and, only when a network is connected, builds the progress dialog, the input bar,
 * the photo, the list footer and the adapter before it starts LoadCommentsTask. Each listener and
 * the task receive this activity, and commentList is the list handed to CommentAdapter.
 */
package com.melvavan.team.controller.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentDetailActivity extends Activity {
	
	CommentAdapter adapter;
	ListView listView;
	String memberNo;
	String travelsId;
	String fragmentId;
	String commentSource;
	
	private LinearLayout backButton;
	
	View loadMoreView;
	InputMethodManager inputMethodManager;
	ProgressDialog progressDialog;
	LinearLayout contentLayout;
	LinearLayout bottomLayout;
	
	/**
	 * Page size and page index for comment loading; pageIndex starts at 0 and is reachable only
	 * through getPageIndex and setPageIndex.
	 */
	int pageSize=10;
	
	private int pageIndex=0;
	
	private ImageView fragImageView;
	private String photoPath;
	EditText commentEditText;
	private Button sendButton;
	PopupWindow popupWindow;
	ArrayList commentList=new ArrayList();
	HashMap commentMap=new HashMap();
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_comment_detail);
        Bundle bundle=new Bundle();
 		Intent intent=getIntent();
 		// The caller's extras Bundle replaces the empty one created above.
 		bundle=intent.getExtras();
 		this.memberNo=bundle.getString("MemberNo");
 		this.travelsId=bundle.getString("TravelsID");
 		this.fragmentId=bundle.getString("FragmentID");
 		this.photoPath=bundle.getString("PhotoPath");
 		this.commentSource=bundle.getString("CommentSource");
		initView();
	}
	/**
	 * 初始化基础控件
	 */
	private void initView(){		
		backButton =(LinearLayout)findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener3(this));
		// When offline, only the back button works: the list, adapter, input bar and dialog stay
		// null, and nothing is loaded.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		}else{
			initProgressDialog();
			initInput();
			fragImageView=(ImageView)findViewById(R.id.comment_detail_imageview_fragimg);
			new ImageLoader2(getApplicationContext()).displayImage(photoPath, fragImageView);
			fragImageView.setOnClickListener(new OpenTravelClickListener(this));
			listView=(ListView)findViewById(R.id.comment_detail_listView);
			listView.setOnItemClickListener(new CommentItemClickListener(this));
			// The footer is added before setAdapter, which is the order older ListView versions
			// require for addFooterView.
			this.initListFooter();
			adapter=new CommentAdapter(this,this,commentList);
			listView.setAdapter(adapter);
			// The task is started last, after the list, footer and adapter exist.
			LoadCommentsTask loadTask=new LoadCommentsTask(this);
			loadTask.execute(new String[0]);
		}
	
	}
	/**
	 * 初始化进度条
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(0); //圆型 ; 1 条形
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("正在加载...... 请稍候");
		progressDialog.setIndeterminate(false);
		// The dialog cannot be cancelled, so once shown it can only be dismissed by code.
		progressDialog.setCancelable(false);
	}
	/**
	 * 初始化点赞或输入栏
	 */
	private void initInput(){
		inputMethodManager = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
		commentEditText=(EditText)findViewById(R.id.comment_send_text);
		sendButton=(Button)findViewById(R.id.comment_send_button);
		//绑定发送事件
		sendButton.setOnClickListener(new SendCommentClickListener(this));
	}
	/**
	 * 初始化ListView的底部布局
	 */
	private void initListFooter(){
		loadMoreView = getLayoutInflater().inflate(R.layout.moredata, null);
		listView.addFooterView(loadMoreView);	//设置列表底部视图  
		listView.setOnScrollListener(new LoadMoreScrollListener(this));
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	/**
	 * onPause and onResume use the same page label, which lets MobclickAgent pair page start with
	 * page end; renaming it means changing both.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("评论详情页面");
	    MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("评论详情页面");
	    MobclickAgent.onResume(this);
	}

	
}
