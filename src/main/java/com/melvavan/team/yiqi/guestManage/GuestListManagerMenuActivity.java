/*
 * Menu screen for one group's guest list, which forwards the "roomId" and "roomName" extras it
 * received to either the list editor or the photo upload screen. Both are started for a result
 * with the same request code.
 */
package com.melvavan.team.yiqi.guestManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class GuestListManagerMenuActivity extends Activity implements View.OnClickListener {
	
	
	/**
	 * Both launches share code 1, so a returned result cannot tell them apart by request code.
	 */
	private final int requestCode = 1;
	
	private void bindClickListeners() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutNameEditView).setOnClickListener(this);
		findViewById(R.id.layoutCameraView).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A tap that CommonUtils.isRapidClick reports as rapid is ignored before any navigation.
		if(CommonUtils.isRapidClick()){//快速点击
            return;
        }
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layoutNameEditView:
			Intent intent = new Intent(GuestListManagerMenuActivity.this, GuestListManageActivity.class);
			intent.putExtra("roomId", getIntent().getStringExtra("roomId"));
			intent.putExtra("roomName", getIntent().getStringExtra("roomName"));
			startActivityForResult(intent, requestCode);
			break;
		case R.id.layoutCameraView:
			Intent photoIntent = new Intent(GuestListManagerMenuActivity.this, GuestUploadPhotoActivity.class);
			photoIntent.putExtra("roomId", getIntent().getStringExtra("roomId"));
			photoIntent.putExtra("roomName", getIntent().getStringExtra("roomName"));
			startActivityForResult(photoIntent, requestCode);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_list_manage_menu);
		bindClickListeners();
	}
	
	/**
	 * The page name passed to onPageEnd must match the onPageStart call in onResume.
	 */
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("名单录入菜单列表页面");
        MobclickAgent.onPause(this);
    }
	
	public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("名单录入菜单列表页面");
        MobclickAgent.onResume(this);
    }
	
}
