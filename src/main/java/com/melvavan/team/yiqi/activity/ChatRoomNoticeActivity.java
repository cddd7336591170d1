/*
 * Shows the notices of a chat room, which are loaded over HTTP for the intent's roomid into a list
 * adapter, and lets the room owner open the chat room to send a new notice. openChatRoom starts
 * ChatRoomActivity for a result using the static currentRoom's data, and a RESULT_OK return
 * triggers a reload. Leaving by the back button or the back key resets the stored notice counter
 * and returns result code 1210. onDestroy resets the counter again.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.yiqi.chat.ChatRoomActivity2;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class ChatRoomNoticeActivity extends Activity implements View.OnClickListener {
    ChatRoomActivity2 noticeAdapter;
    RelativeLayout progressLayout;
    /**
     * The adapter is constructed with this list, so the list and the adapter share their items.
     */
    ArrayList notices = new ArrayList();
    ListView listView;
    View emptyView;
    private boolean isOwner;
    /**
     * onActivityResult matches this request code to recognize the return from the chat room
     * started in openChatRoom.
     */
    private final int requestCode =1;
    int unreadCount;

    public ChatRoomNoticeActivity() {

    }

    /**
     * The room id is read from the intent on every call, so a reload after returning queries the
     * same room.
     */
    private void loadNotices() {
        StringBuffer strb = new StringBuffer();
        String roomid = getIntent().getStringExtra("roomid");
        strb.append("http://app.travelapp.example/Openfire_getNoticeByRoomid.do?roomId=");
        strb.append(roomid);
        MyApplication.sdkHelper.get(strb.toString(), new NoticeLoadCallback(this));
    }

    private void openChatRoom() {
        // Relies on the static ChatRoomActivity.currentRoom already being set for the current room.
        Intent intentx = new Intent(this, ChatRoomActivity.class);
        intentx.putExtra("roomJid", ChatRoomActivity.currentRoom.getJid());
        intentx.putExtra("roomid", ChatRoomActivity.currentRoom.getRoomId());
        intentx.putExtra("name", ChatRoomActivity.currentRoom.getAccount());
        intentx.putExtra("nickname", ChatRoomActivity.currentRoom.getNickName());

        intentx.putExtra("roomOwner", ChatRoomActivity.currentRoom.getRoomOwner());
        //不打开群设置页
        intentx.putExtra("openChatRoomSettings", false);
        intentx.putExtra("sendNoticeMsg", true);

        // The unread-count key is the room JID followed by the current user; it defaults to 0 when
        // nothing is stored.
        intentx.putExtra("newMsgCount", XmppAppService.sharedPreferences.getInt("" + ChatRoomActivity.currentRoom.getJid() + XmppAppService.currentUser, 0));
        // The chat room only opens if this room is already joined. Its MultiUserChat is published
        // to ChatRoomActivity.sharedChat before the start, so the opened screen uses the live
        // connection.
        RoomChat multiUserChat = ChatRoomRegistry.roomChats.get(ChatRoomActivity.currentRoom.getJid());
        if (multiUserChat != null && multiUserChat.isJoined()) {
            ChatRoomActivity.sharedChat = multiUserChat;
            startActivityForResult(intentx, requestCode);
        } else {
            Toast.makeText(getApplication(), "连接聊天服务器失败", Toast.LENGTH_LONG).show();
        }
    }

    private void finishWithResult() {
        // The counter is reset before the result is set and the screen finishes; the result
        // carries no data intent.
        clearNoticeCount();
        setResult(1210);
        finish();
    }

    private void clearNoticeCount() {
        // The key is built from XmppAppService.currentRoomJid, not from this screen's roomid
        // extra.
        SharedPreferences.Editor loginEditor = XmppAppService.sharedPreferences.edit();
        // The counter is kept per room, where the message listener counts. commit writes it
        // synchronously before finish.
        loginEditor.putInt("key_notice_count_" + XmppAppService.currentRoomJid, 0);
        loginEditor.commit();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 1 reloads the notices; every other result goes
        // to the base class.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            loadNotices();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finishWithResult();
                break;
            case R.id.sendNotice:
                openChatRoom();
                break;
            default:
                break;
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_notice);
        //是否是群主
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        findViewById(R.id.back).setOnClickListener(this);
        // For non-owners the send button keeps its layout visibility and gets no click listener.
        if (isOwner) {
            findViewById(R.id.sendNotice).setVisibility(View.VISIBLE);
            findViewById(R.id.sendNotice).setOnClickListener(this);
        }
        emptyView = findViewById(android.R.id.empty);
        //获取群主信息
        String roomOwner = getIntent().getStringExtra("roomOwner");
        //初始化adapter
        noticeAdapter = new ChatRoomActivity2(this, notices, roomOwner);
        // The owner flag also goes to the adapter through setGuideCenter.
        noticeAdapter.setGuideCenter(isOwner);
        listView = (ListView) findViewById(R.id.listview);
        progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
        listView.setAdapter(noticeAdapter);
        loadNotices();
    }

    protected void onDestroy() {
        // Resets the counter on every destroy as well, which covers exits that skip
        // finishWithResult; after a back exit this is a second reset.
        clearNoticeCount();
        super.onDestroy();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Key code 4 is KeyEvent.KEYCODE_BACK. Handling it here sends the back key through
            // finishWithResult, and returning true stops the default back handling from also
            // running.
            case 4:
                finishWithResult();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one in onResume, so Umeng can pair the start and end for page
        // timing.
        MobclickAgent.onPageEnd("群通知页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("群通知页面");
        MobclickAgent.onResume(this);
    }

}
