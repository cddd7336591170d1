/*
 * Confirm button of the join-group dialog. It checks the typed nickname, joins the chat room under
 * that nickname, and adds the room as a chat entry. For groups with access type "1", it also makes
 * sure the group owner is a roster friend, saves the room as the user's current room, and records
 * the join. The reflected mShowing flag keeps the dialog open after a bad nickname so the user can
 * retry.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.model.GroupInfo;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

class JoinGroupClickListener implements DialogInterface.OnClickListener {
    private final EditText nicknameInput;
    final GroupMessageHandler owner;

    JoinGroupClickListener(GroupMessageHandler owner, EditText nicknameInput) {
        this.owner = owner;
        this.nicknameInput = nicknameInput;
    }

    public void onClick(DialogInterface dialog, int which) {
        String nickname = this.nicknameInput.getText().toString().trim();
        Field showingField;
        try {
            // the dialog's private "mShowing" flag decides whether the button closes it
            showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            if (nickname.equals("")) {
                Toast.makeText(this.owner.activity, "昵称不能为空！", Toast.LENGTH_LONG).show();
                showingField.set(dialog, false);
                return;
            }

            // Allows only digits, word characters, common CJK ideographs, "@" and "-". For
            // example, "Tom_1" passes and "Tom Lee" fails because of the space.
            if (!nickname.matches("^[\\d\\w\\u4e00-\\u9fa5@-]+$")) {
                Toast.makeText(this.owner.activity, "昵称存在非法字符", Toast.LENGTH_LONG).show();
                showingField.set(dialog, false);
                return;
            }

            try {
                GroupInfo group = (GroupInfo) GroupListActivity.groupList.get(this.owner.position);
                String roomName = group.getRoomJid();
                RoomChat chat = new RoomChat(XmppConnectionHelper.getConnection(), roomName);
                // join throws XMPPException when the server refuses, which the inner catch
                // handles.
                chat.join(nickname, "room");
                // The chat is registered under the room JID only after the join succeeds.
                ChatRoomRegistry.roomChats.put(roomName, chat);
                ChatFriend chatFriend = new ChatFriend();
                chatFriend.setType("1");
                chatFriend.setType("1");
                chatFriend.setRoomId(group.getRoomId());
                chatFriend.setJid(group.getRoomJid());
                chatFriend.setNickName(group.getName());
                chatFriend.setRoomOwner(group.getJid());
                chatFriend.setRoomId(group.getRoomId());
                chatFriend.setAccessType(group.getAccessType());
                chatFriend.setJoined(group.isJoined());
                chatFriend.setPassword(nickname);
                chatFriend.setTimeFormat("yyyy-MM-dd HH:mm:ss");
                chatFriend.setLastChatContent("");
                // Inserts at index 1 rather than at the end, so chatFriends must already hold an
                // entry. On an empty list, add throws IndexOutOfBoundsException, which none of the
                // catches handle.
                ChatRoomRegistry.chatFriends.add(1, chatFriend);
                group.setJoined(true);
                // The dialog is closed, and both the group list (message 100) and the chat list
                // (refresh broadcast) are redrawn before the owner handling below.
                dialog.cancel();
                this.owner.activity.handler.sendEmptyMessage(100);
                Intent intent = new Intent("FriendsAndRoomListActivity.reflesh");
                XmppAppService.context.sendBroadcast(intent);
                // Only groups with access type "1" go on. For every other group the join ends
                // here.
                if (group.getAccessType() == null || !group.getAccessType().equals("1")) {
                    return;
                }

                Iterator iterator = XmppConnectionHelper.getConnection().getRoster().getEntries().iterator();

                boolean inRoster = false;

                while (iterator.hasNext()) {
                    RosterEntry entry = (RosterEntry) iterator.next();
                    // The owner's JID is looked up in the roster, ignoring case. The owner is
                    // added as a friend only when missing.
                    if (entry.getUser().equalsIgnoreCase(group.getJid())) {
                        inRoster = true;
                        break;
                    }
                }

                if (!inRoster) {
                    FriendInfo friend = new FriendInfo();
                    // The account is the part of the JID before "@", so "guide01@server" gives
                    // "guide01".
                    friend.setAccount(group.getJid().split("@")[0]);
                    friend.setNickName(group.getNickname());
                    ChatUtils.addFriend(friend);
                }

                AppSession.user.setChatRoomId(group.getRoomId());
                // The room becomes the user's saved current chat room before the join is recorded
                // and the room guide is posted.
                AppSession.user.save(this.owner.activity);
                GroupListActivity.recordJoinedGroup(this.owner.activity, group.getRoomId());
                showingField.set(dialog, true);
                this.owner.activity.postRoomGuide(group.getRoomId(), group.getJid().split("@")[0]);
                return;
            } catch (XMPPException e) {
                e.printStackTrace();
                // "conflict(409)" means the nickname is already taken in that room. The flag is
                // set false so the cancel below leaves the dialog open for another nickname. Any
                // other error sets it true so the dialog closes.
                if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("conflict(409)")) {
                    showingField.set(dialog, false);
                    Toast.makeText(this.owner.activity, "昵称“" + nickname + "”在本群中已存在，\n请改用其它昵称", Toast.LENGTH_LONG).show();
                } else {
                    showingField.set(dialog, true);
                    Toast.makeText(this.owner.activity, "加入群失败！", Toast.LENGTH_LONG).show();
                }

                dialog.cancel();
                return;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
