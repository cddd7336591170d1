/*
 * Lists the members of the chat room named by the intent's roomid and lets the user open a
 * member's home page or change friendship. onCreate puts a MemberListAdapter over the shared
 * members list and passes it the handler built in the constructor. It then requests head images
 * for the room through MyApplication.sdkHelper, with MembersLoadCallback receiving the reply.
 * Friend changes and member sync each start a new background thread, and confirmDeleteFriend asks
 * with a dialog first.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat.MemberListAdapter;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatRoomMembersActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    MemberListAdapter memberAdapter;
    /**
     * The adapter is constructed with this same list, so the list and the adapter share their
     * items.
     */
    ArrayList members = new ArrayList();

    RelativeLayout progressLayout;
    private ListView listView;
    String roomId = "";
    String roomOwner;

    Handler handler;

    /**
     * The handler is built in the constructor so that it already exists when onCreate hands it to
     * the adapter.
     */
    public ChatRoomMembersActivity() {
        handler = new ChatRoomMembersHandler(this);
    }

    void deleteFriend(FriendInfo info) {
        new AddFriendThread(this, info).start();
    }

    /**
     * The URL carries the room JID and AppSession.user's member number, so a logged-in user must
     * be set.
     */
    private void loadMemberHeads(String roomJid) {
        StringBuffer strb = new StringBuffer();
        strb.append("http://app.travelapp.example/Memberinfo_getHeadImgByGroupJid.do?roomId=");
        strb.append(roomJid);
        strb.append("&memberNo=");
        strb.append(AppSession.user.getMemberNo());
        MyApplication.sdkHelper.get(strb.toString(), new MembersLoadCallback(this));
    }

    /**
     * Each call starts a separate thread with the given map.
     */
    void syncMembers(HashMap map) {
        new LoadMembersThread(this, map).start();
    }


    final void confirmDeleteFriend(FriendInfo info) {
        // The friend's nickname appears in the message. The confirm button uses the negative slot
        // and its listener receives the FriendInfo; cancel uses the positive slot.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("删除好友").setIcon(
                R.drawable.ic_tuanyou).setMessage("确定要删除好友【" + info.getNickName() + "】吗？").setNegativeButton(
                "确定", new ConfirmClickListener(this, info)).setPositiveButton("取消", new CancelClickListener(this)).show();
    }

    final void addFriend(FriendInfo info) {
        new DeleteFriendThread(this, info).start();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_members);
        // All setup sits in one try. An exception partway through leaves the later views unwired
        // and is only printed.
        try {
            findViewById(R.id.back).setOnClickListener(this);
            progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
            memberAdapter = new MemberListAdapter(this, members);
            memberAdapter.setHandler(handler);
            listView = (ListView) findViewById(R.id.listview);
            listView.setAdapter(memberAdapter);
            listView.setOnItemClickListener(this);
            roomOwner = getIntent().getStringExtra("roomOwner");
            roomId = getIntent().getStringExtra("roomid");
            // Reads the roomid extra again instead of using roomId. Java string appending turns a
            // missing extra into the text "null" in the URL.
            loadMemberHeads(getIntent().getStringExtra("roomid"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onItemClick(AdapterView arg0, View view, int position, long id) {
        // Only members whose friend state is "1" react to a tap; taps on other members are
        // ignored.
        FriendInfo info = (FriendInfo) members.get(position);
        if ("1".equals(info.getFriendState())) {

            // The account is read from the adapter at the same position. If it equals the current
            // user's member number, the user's own home page opens without friend extras;
            // otherwise the other user's page opens with their friend state and nickname.
            String memberNo = memberAdapter.getMember(position).getAccount();
            Intent intent;
            if (memberNo.equals(AppSession.user.getMemberNo())) {
                intent = new Intent(this, MyHomeActivity.class);
            } else {
                intent = new Intent(this, UserHomeActivity.class);
                intent.putExtra("isFriend", memberAdapter.getMember(position).getFriendState());
                intent.putExtra("nickName", memberAdapter.getMember(position).getNickName());
            }
            intent.putExtra("memberNo", memberNo);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("群成员页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("群成员页面");
        MobclickAgent.onResume(this);
    }

}
