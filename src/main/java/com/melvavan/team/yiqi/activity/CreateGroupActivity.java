/*
 * Lets the user enter a new group name, validates it, and starts a FetchGroupCodeTask thread while
 * a progress overlay shows. A name must be non-empty, made only of digits, word characters or CJK
 * ideographs, and absent from existingGroupNames. createOrExit then branches on role: role 5 joins
 * the room held in chatRoom, posts a formatted creation notice to it and sends message 102 to the
 * handler, while any other role just closes the screen. Toast helpers report success, failure or a
 * duplicate name.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class CreateGroupActivity extends Activity implements View.OnClickListener {

    EditText groupNameInput;
    Handler handler;
    View createButton;
    private View cancelButton;
    /**
     * Names checked for duplicates by validateAndCreate with equals-based contains.
     */
    ArrayList existingGroupNames = new ArrayList();
    /**
     * Cancelled before each new attempt, when non-null.
     */
    CreateGroupTask createTask;
    private RoomChat multiUserChat;
    private TextView tipText;
    RelativeLayout progressDiv;
    /**
     * Must be non-null before createChatRoom, which reads its jid and room id.
     */
    ChatFriend chatRoom;

    public CreateGroupActivity() {
        // Created in the constructor, so the handler exists before onCreate.
        handler = new CreateGroupHandler(this);
    }

    final void createOrExit() {
        // Only role id 5 creates the room; every other role closes the activity.
        if (AppSession.user.getRoleId() == 5) {
            createChatRoom();
            return;
        } else {
            finish();
            return;
        }
    }

    final void showCreateFailed(String s) {
        Toast.makeText(this,
                new StringBuilder("创建\u201C")
                        .append(s).append("\u201D群失败").toString(), 0).show();
    }

    private void validateAndCreate() {
        String groupName = groupNameInput.getText().toString().trim();
        if ("".equals(groupName)) {
            showEmptyNameTip();
        } else if (!groupName.matches("^[\\d\\w\\u4e00-\\u9fa5]+$")) {
            showSpecialCharDialog(groupName);
        } else if (existingGroupNames.contains(groupName)) {
            showNameExistsTip(groupName);
        } else {
            if (createTask != null) {
                createTask.cancel(true);
            }
            // The overlay is made visible before the worker thread starts.
            progressDiv.setVisibility(View.VISIBLE);
            (new Thread(new FetchGroupCodeTask(this))).start();
        }
    }

    final void showCreateSuccess(String s) {
        Toast.makeText(this, (new StringBuilder("创建\u201C")).append(s).append("\u201D群成功").toString(), Toast.LENGTH_SHORT).show();
    }

    private void showEmptyNameTip() {
        Toast.makeText(this, "群名不能为空！", Toast.LENGTH_SHORT).show();
    }

    final void showNameExistsTip(String s) {
        Toast.makeText(this,
                "已经存在\u201C"
                        .concat(String.valueOf(String.valueOf(s)))
                        .concat("\u201D这个群，请换个群名！"), 0).show();
    }

    private void sendAnnouncement() {
        // Fields are joined by "§|": "01", then "1", then the creation notice formatted with {0}
        // as the member name and {1} as the member number, then the current time in milliseconds.
        String announcement = "01\u00a7|1\u00a7|"
                + MessageFormat.format(AppSession.member.getCreateGroupNotice(),
                AppSession.user.getMemberName(), AppSession.user.getMemberNo())
                + "\u00a7|"
                + System.currentTimeMillis();
        // The null check comes first so that isConnected is never called on a null connection;
        // when offline, a toast is shown and nothing is sent.
        if (XmppConnectionHelper.getConnection() == null || !XmppConnectionHelper.getConnection().isConnected()) {
            Toast.makeText(this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (announcement.length() > 0) {
            try {
                // A send failure is printed and otherwise ignored.
                multiUserChat.sendMessage(announcement);
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
    }

    private void showSpecialCharDialog(String s) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(
                        (new StringBuilder(String.valueOf(s)))
                                .append(" 包含有特殊字符!\n\n群名由汉字 英文字符 数字组成")
                                .toString())
                .setIcon(R.drawable.ic_tuanyou)
                .setPositiveButton("确认",
                        new DismissDialogListener2(this)
                ).show();
    }

    private void createChatRoom() {
        String nick = AppSession.user.getMemberName();
        // An empty member name falls back to the member number as the nickname.
        if (nick.equals("")) {
            nick = AppSession.user.getMemberNo();
        }
        String roomJid = chatRoom.getJid();
        // Reads the room password from preference "chatroom_<roomId>", defaulting to the nickname;
        // for example, room 88 with nothing stored uses the nick.
        String pwd = PrefsStore.get((new StringBuilder("chatroom_")).append(chatRoom.getRoomId()).toString(), nick).toString();
        try {
            multiUserChat = new RoomChat(XmppConnectionHelper.getConnection(), roomJid);
            // The room is registered under the current user before joining, so the entry remains
            // even if join throws.
            ChatRoomRegistry.roomChats.put(XmppAppService.currentUser, multiUserChat);
            multiUserChat.join(pwd, "");
            multiUserChat.setMyUserName(AppSession.user.getMemberName());
            XmppConnectionHelper.getConnection().setConnected(true);
            sendAnnouncement();
            multiUserChat.cancelRoom();
            // Reached only when every earlier step succeeds; any exception skips message 102 and
            // shows the announcement-failure toast instead.
            handler.sendEmptyMessage(102);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "发布导游信息的群公告失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick(View v) {
        if (CommonUtils.isRapidClick())
            return;
        switch (v.getId()) {
            case R.id.btnCancelCreate:
                finish();
                break;
            case R.id.btnCreateGroup:
                validateAndCreate();
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_group);
        groupNameInput = (EditText) findViewById(R.id.txtGroupName);
        createButton = findViewById(R.id.btnCreateGroup);
        cancelButton = findViewById(R.id.btnCancelCreate);
        tipText = (TextView) findViewById(R.id.txtGroupsetTip);
        progressDiv = (RelativeLayout) findViewById(R.id.progressBarDiv);
        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The guidance tip appears only for users with a non-empty tour guide number.
        if (AppSession.user.getTourGuideNo() != null
                && !AppSession.user.getTourGuideNo().equals("")) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(AppSession.member.getCreateGroupEducation());
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("创建群页面");
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("创建群页面");
        MobclickAgent.onResume(this);
    }

}
