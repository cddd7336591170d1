/*
 * Creates a persistent multi-user chat room on the XMPP server for CreateGroupActivity off the
 * main thread, then updates the activity with the outcome. doInBackground runs createRoom, which
 * builds the room name and JIDs, creates and configures the room, looks up its id over HTTP and
 * saves that id in shared preferences; onPostExecute passes the Boolean to handleCreateResult. The
 * fields roomName, roomJid, roomId, ownerJid, subject and creationFailed are written on the
 * background thread and read afterwards on the UI thread to build the result ChatFriend or to pick
 * the error message.
 */
package com.melvavan.team.yiqi.activity;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DateUtils;
import com.melvavan.team.util.HttpPoster;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;

final class CreateGroupTask extends AsyncTask {
    final CreateGroupActivity activity;

    /**
     * Set only for the "Missing acknowledge" creation failure, which is treated as the name being
     * taken; it makes handleCreateResult show the name-exists tip instead of the generic failure.
     */
    boolean creationFailed = false;
    String roomJid;
    String roomId;
    String ownerJid;
    String roomName;
    String subject;

    CreateGroupTask(CreateGroupActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the backend for the room's id by owner JID and room name, so ownerJid must already be
     * set by createRoom. Returns "" when the reply is null, when status is missing or false, or
     * when the reply does not parse as JSON.
     */
    private String queryRoomId(String roomName) {
        String roomId = "";
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("jid", ownerJid);
            params.put("roomName", roomName);
            String result = HttpPoster.post("http://api.grouptour.example/Openfire_getRoomInfo.do", params);
            if (result == null) {
                return roomId;
            }
            JSONObject resultObj = new JSONObject(result);
            if (resultObj.optBoolean("status", false)) {
                JSONObject out = resultObj.optJSONObject("data");
                roomId = out.optString("roomID", "");
            }
        } catch (JSONException e) {
            // 不处理
        }
        return roomId;
    }

    /**
     * Returns false at once when there is no live connection. The first parameter is appended to
     * the room name as a suffix.
     */
    protected Boolean createRoom(String ... params) {
        try {
            boolean result = false;
            String nonce = params[0];
            if (XmppConnectionHelper.getConnection() == null
                    || !XmppConnectionHelper.getConnection().isConnected()) {
                return false;
            }
            // The user's input is trimmed before the suffix is added: input " Trip " with
            // parameter "a1" on service "svc" gives roomName "Trip(a1)" and roomJid
            // "Trip(a1)@conference.svc".
            roomName = activity.groupNameInput.getText().toString().trim() + "(" + nonce + ")";
            roomJid = roomName + "@" + "conference." + XmppConnectionHelper.getConnection().getServiceName();
            StringBuilder sb = new StringBuilder();
            sb.append(AppSession.user.getMemberNo()).append("@").append(XmppConnectionHelper.getConnection().getServiceName());
            ownerJid = sb.toString();

            // Defaults to "0"; only role 5 changes it to "1", and ShareFriendRoomViewHolder gives
            // subjects starting with "1" the tour-guide icon.
            subject = "0";
            MultiUserChat multiUserChat = new MultiUserChat(
                    XmppConnectionHelper.getConnection(), roomJid);
            if (multiUserChat != null) {
                // Smack's create joins the new room using roomName as the nickname and throws
                // XMPPException on failure, which is handled below.
                multiUserChat.create(roomName);

                if (AppSession.user.getRoleId() == 5) {
                    // 导游
                    subject = "1";
                }
                multiUserChat.changeSubject(subject);

                // The answer form starts from the server's defaults for every non-hidden field
                // that has a variable, so any field not set explicitly below keeps its server
                // value.
                Form configForm = multiUserChat.getConfigurationForm();
                Form submitForm = configForm.createAnswerForm();
                Iterator<FormField> fields = configForm.getFields();
                while (fields.hasNext()) {
                    FormField field = fields.next();
                    if (!FormField.TYPE_HIDDEN.equals(field.getType())
                            && field.getVariable() != null) {
                        submitForm.setDefaultAnswer(field.getVariable());
                    }
                }
                List<String> owners = new ArrayList<String>();
                owners.add(XmppConnectionHelper.getConnection().getUser());
                submitForm.setAnswer("muc#roomconfig_roomname", roomName);// 房间名称
                submitForm.setAnswer("muc#roomconfig_roomowners", owners);// 新会议室的拥有者
                submitForm.setAnswer("muc#roomconfig_persistentroom", true);// 持久聊天室
                submitForm.setAnswer("muc#roomconfig_membersonly", false);// 仅对成员开放
                submitForm.setAnswer("muc#roomconfig_allowinvites", true);// 是否允许邀请
                submitForm.setAnswer("muc#roomconfig_passwordprotectedroom",
                        false);// 房间是否需要密码
                submitForm.setAnswer("muc#roomconfig_enablelogging", true);// 是否记录聊天内容
                submitForm.setAnswer("x-muc#roomconfig_reservednick", true);// 仅允许注册的昵称登录
                submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);// 允许使用者修改昵称
                submitForm.setAnswer("x-muc#roomconfig_registration", false);// 允许用户注册房间
                submitForm.setAnswer("muc#roomconfig_passwordprotectedroom",
                        false);// 密码保护
                List<String> st = new ArrayList<String>();
                st.add("99");
                // Max users is answered as a one-element list, the form in which list fields take
                // their values.
                submitForm.setAnswer("muc#roomconfig_maxusers", st);// 最大用户数量

                // Under the multi-user chat standard a newly created room stays locked until its
                // owner submits the configuration, so the form has to be sent before leaving;
                // because the room is persistent, it remains after the leave.
                multiUserChat.sendConfigurationForm(submitForm);// 提交所设置的聊天室配置信息
                multiUserChat.leave();

                // The id lookup runs only after the room exists and is configured; an empty id is
                // still saved and later placed in the result.
                roomId = queryRoomId(roomName);

                Editor edit = XmppAppService.sharedPreferences.edit();
                // The key is per member: member number "M1" gives "M1_lastRoomid".
                String roomIdKey = AppSession.user.getMemberNo() + "_lastRoomid";
                edit.putString(roomIdKey, roomId).commit();

                result = true;
            }
            return result;
        } catch (XMPPException e) {
            e.printStackTrace();

            if (e.getMessage() != null && e.getMessage().startsWith("Creation failed - Missing acknowledge of room creation")) {
                activity.existingGroupNames.add(roomName);
                creationFailed = true;
            }
        } catch (IllegalStateException e) {
            // 连接已断开
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On success, builds a one-room list and returns it as the activity result with code 500,
     * marks one unread message for the room, stores the room in chatRoom and posts 103 to the
     * activity handler. On failure, hides the progress area, shows the create button again and
     * reports either the name-exists tip or a generic failure.
     */
    protected void handleCreateResult(Boolean success) {
        if (success) {

            Intent intent = new Intent("FriendsAndRoomListActivity.myJoinGroups");
            List<ChatFriend> newFriendRooms = new ArrayList<ChatFriend>();
            ChatFriend friendRoom = new ChatFriend();
            friendRoom.setAccount(roomName);
            friendRoom.setType("1"); // 0：好友，1：聊天室
            friendRoom.setJid(roomJid);
            friendRoom.setRoomId(roomId);
            friendRoom.setNickName(roomName);
            friendRoom.setPeriod("");
            friendRoom.setSubject(subject);
            friendRoom.setRoomOwner(ownerJid);
            friendRoom.setLastMsgTime(DateUtils.format2("yyyy-MM-dd HH:mm:ss",
                    new Date()));
            // Only an exactly empty member name falls back to the member number; a null name is
            // not equal to "" and is used as it is.
            if (!"".equals(AppSession.user.getMemberName())) {
                friendRoom.setCreatorName(AppSession.user.getMemberName());
            } else {
                friendRoom.setCreatorName(AppSession.user.getMemberNo());
            }

            newFriendRooms.add(friendRoom);
            intent.putExtra("lstFriendRoom",
                    (ArrayList<ChatFriend>) newFriendRooms);

            activity.showCreateSuccess(roomName);
            AppSession.user.setUnreadCount(friendRoom.getJid(), "1");
            activity.createTask = null;
            activity.setResult(500, intent);
            activity.chatRoom = friendRoom;
            activity.handler.sendEmptyMessage(103);
        } else {
            activity.progressDiv.setVisibility(View.GONE);
            activity.createButton.setVisibility(View.VISIBLE);
            if (creationFailed) {
                activity.showNameExistsTip(roomName);
            } else {
                activity.showCreateFailed(roomName);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... arg) {
        // The cast requires the execute arguments to be an actual String[] at runtime.
        return createRoom((String[]) arg);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread, so every view change made in handleCreateResult happens there.
        handleCreateResult((Boolean) result);
    }
}
