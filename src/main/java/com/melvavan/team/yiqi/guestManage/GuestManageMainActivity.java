/*
 * Shows a menu of four guest-management screens for one room and carries a group-member flag back
 * to whichever screen opened it. The flag comes in on the launching intent. The guest list screen,
 * started for a result, can replace it. returnResult puts it back on that same intent when leaving
 * by the back view or the hardware back key. Each sub-screen receives the roomId and roomName
 * extras this activity was launched with.
 */
package com.melvavan.team.yiqi.guestManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class GuestManageMainActivity extends Activity implements View.OnClickListener {
    /**
     * Starts as "0", but initViews overwrites it with the launching extra, so it is null if the
     * caller did not set isHavaGroupMember.
     */
    private String groupMemberFlag = "0";//是否群成员标识
    /**
     * Only the guest list screen is started for a result, so this code is the only one
     * onActivityResult acts on.
     */
    private final int REQUEST_GUEST_LIST=1; 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results from any other request, or a non-OK result, leave the flag as it was.
    	if (RESULT_OK == resultCode && REQUEST_GUEST_LIST == requestCode) {
			groupMemberFlag = data.getStringExtra("isHavaGroupMember");//刷新的时候，有可能把群成员标识改变
		}
    }

    @Override
    public void onClick(View v) {
        // When isRapidClick returns true, the click is dropped and no screen opens.
        if (!CommonUtils.isRapidClick()) {
            switch (v.getId()) {
                case R.id.back:
                	returnResult();
                    break;
                case R.id.name_entry:
                    // This is the only branch that expects a result, because the guest list can
                    // change the group-member flag.
                    Intent listIntent=new Intent(this, GuestListManageActivity.class);
                    // Both extras are copied from the intent that launched this menu, not from any
                    // state held here.
                    listIntent.putExtra("roomId", getIntent().getStringExtra("roomId"));
                    listIntent.putExtra("roomName", getIntent().getStringExtra("roomName"));
                    startActivityForResult(listIntent,REQUEST_GUEST_LIST);
                    break;
                case R.id.invite_tour:
                	// Started without a result, so nothing from this screen reaches
                	// groupMemberFlag.
                	Intent inviteIntent=new Intent(this, GuestInviteTourActivity.class);
                	inviteIntent.putExtra("roomId", getIntent().getStringExtra("roomId"));
                	inviteIntent.putExtra("roomName", getIntent().getStringExtra("roomName"));

                    startActivity(inviteIntent);
                    break;
                case R.id.muster_tour:
                	Intent musterIntent=new Intent(this, GuestMusterTourActivity.class);
                	musterIntent.putExtra("roomId", getIntent().getStringExtra("roomId"));
                	musterIntent.putExtra("roomName", getIntent().getStringExtra("roomName"));
                    startActivity(musterIntent);
                    break;
                case R.id.muster_camera:
                	Intent photoIntent=new Intent(this, GuestUploadPhotoActivity.class);
                	photoIntent.putExtra("roomId", getIntent().getStringExtra("roomId"));
                	photoIntent.putExtra("roomName", getIntent().getStringExtra("roomName"));

                    startActivity(photoIntent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is routed through returnResult so the caller still gets the flag, and returning
        // true consumes it so the default back handling does not finish the activity a second time
        // without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the analytics
        // library can pair the start and end.
        MobclickAgent.onPageEnd("名单管理菜单列表页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("名单管理菜单列表页面");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_manage_main);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
    	groupMemberFlag = getIntent().getStringExtra("isHavaGroupMember");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.name_entry).setOnClickListener(this);
        findViewById(R.id.invite_tour).setOnClickListener(this);
        findViewById(R.id.muster_tour).setOnClickListener(this);
        findViewById(R.id.muster_camera).setOnClickListener(this);
    }
    
    //返回前一步传递数据，带回群成员标识
    private void returnResult() {
        // The launching intent is reused, so all its original extras go back to the caller along
        // with the flag.
        Intent intent = getIntent();
		intent.putExtra("isHavaGroupMember", groupMemberFlag);
		setResult(RESULT_OK, intent);
		finish();
    }
}
