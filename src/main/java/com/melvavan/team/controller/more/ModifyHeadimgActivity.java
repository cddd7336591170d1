/*
 * Lists preset avatars fetched from the server and lets the member select one and submit it.
 * onCreate shows the progress overlay and requests the list, which HeadimgListCallback receives.
 * Grid taps toggle a single selection in the adapter and show or hide the confirm button. Confirm
 * copies the selected item's HPPath into selectedPath, then posts it with the member number, and
 * SaveHeadimgCallback handles the reply.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.HeadImageAdapter;
import com.melvavan.team.util.AppSession;
import com.umeng.analytics.MobclickAgent;

/**
 * 更换头像
 */
public class ModifyHeadimgActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	RelativeLayout progressLayout;
	private GridView headGrid;
	private View sureButton;
	
	HeadImageAdapter headAdapter; //头像adapter
	
	/**
	 * Set only by hasSelectedHead, immediately before submitHead reads it.
	 */
	String selectedPath = ""; //选中头像的Path

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finishWithAnimation();
			break;
		case R.id.sure:
			// This check must run first, because it is what fills selectedPath for submitHead.
			if(hasSelectedHead()){
				progressLayout.setVisibility(View.VISIBLE);
				submitHead();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_headimg);
		
		progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		findViewById(R.id.back).setOnClickListener(this);
		sureButton = findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		headGrid = (GridView) findViewById(R.id.gv_headimg);
		headAdapter = new HeadImageAdapter(this);
		headGrid.setAdapter(headAdapter);
		headGrid.setOnItemClickListener(this);
		
		progressLayout.setVisibility(View.VISIBLE);
		loadHeadList(); // 初始化数据
	}
	
	/**
	 * 是否已经选择头像
	 * @return
	 */
	private boolean hasSelectedHead() {
		// A position of -1 means nothing is selected. The user then gets a toast and no request is
		// sent.
		if (headAdapter.getSelectedPosition() > -1) {
			selectedPath = headAdapter.getSelectedItem().get("HPPath").toString();
			return true;
		} else {
			Toast.makeText(this, "请选择一个头像", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	
	final void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * 加载头像列表
	 */
	private void loadHeadList() {
		String url = "http://app.service.example/Memberinfo_memberHeadSelect.do";
		MyApplication.sdkHelper.get(url, new HeadimgListCallback(this));
	}
	
	/**
	 * 修改头像
	 */
	private void submitHead() {
		String url = "http://app.service.example/Memberinfo_modifyHeadMemberInfo.do";
		RequestParams params = new RequestParams();
		params.put("MemberNo", AppSession.user.getMemberNo());
		params.put("MemberHPPath", selectedPath);
		MyApplication.sdkHelper.post(url, params, new SaveHeadimgCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the selected cell again clears the selection. Tapping another cell moves the
		// selection, and notifyDataSetChanged redraws the highlight either way.
		if (headAdapter.getSelectedPosition() == position) {
			headAdapter.clearSelection();
			sureButton.setVisibility(View.GONE); //未选中
		} else {
			headAdapter.setSelectedPosition(position);
			sureButton.setVisibility(View.VISIBLE); //选中
		}
		headAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The hardware back key uses the same reverse slide as the on-screen back button.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithAnimation();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("更改个人头像页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("更改个人头像页面");
		MobclickAgent.onResume(this);
	}

}
