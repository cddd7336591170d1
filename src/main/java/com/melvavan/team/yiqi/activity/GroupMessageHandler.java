/*
 * Main-thread handler behind the group list screen. Message codes 100 to 107 refresh the list,
 * merge search results, open the leave, join and dissolve dialogs, and clean up after a room is
 * left. The dialog-opening cases store the row's "position" extra in the position field. The
 * dialogs' button listeners read that field, so each listener acts on the row picked by the most
 * recent dialog-opening message. Group rows live in the static GroupListActivity.groupList, and
 * joined rooms live in ChatRoomRegistry.chatFriends, which other screens share.
 */
package com.melvavan.team.yiqi.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class GroupMessageHandler extends Handler {
    final GroupListActivity activity;
    /**
     * Replaced on every dialog case; only the most recent builder is kept.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Index into groupList of the row the current dialog was opened for. The leave, join and
     * dissolve listeners read it.
     */
    int position = 0;

    GroupMessageHandler(GroupListActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        Bundle data;
        switch (message.what) {
            // 100: redraw after the data changed elsewhere, and show the empty view when the list
            // has no rows.
            case 100:
                GroupListActivity.groupAdapter.notifyDataSetChanged();
                activity.emptyView.setVisibility(activity.groupListView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
                break;
            case 101:
                data = message.getData();
                // 101: search results arrive in "lstGroup". Each room entry (type "1") in
                // chatFriends is compared with the results by room id, ignoring case, and the
                // first matching result is marked joined. For example, with joined room r1 and
                // results r1 and r2, only r1 is marked.
                ArrayList groups = (ArrayList) data.getSerializable("lstGroup");
                Iterator friendIterator = ChatRoomRegistry.chatFriends.iterator();

                // mark every found group that is already among the joined rooms
                friendLoop:
                while (true) {
                    while (true) {
                        ChatFriend friend;
                        do {
                            if (!friendIterator.hasNext()) {
                                // Reached once every chat friend has been checked. Results are
                                // appended after existing rows, not swapped in. Pending 106
                                // messages are removed because this branch has already hidden the
                                // spinner and updated the empty view.
                                GroupListActivity.groupList.addAll(groups);
                                GroupListActivity.groupAdapter.notifyDataSetChanged();
                                activity.emptyView.setVisibility(activity.groupListView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
                                activity.progressView.setVisibility(View.GONE);
                                activity.handler.removeMessages(106);

                                return;
                            }

                            friend = (ChatFriend) friendIterator.next();
                        } while (!friend.getType().equals("1"));

                        Iterator groupIterator = groups.iterator();

                        while (true) {
                            if (!groupIterator.hasNext()) {
                                // No result matches this room, so the next chat friend is checked.
                                continue friendLoop;
                            }

                            GroupInfo group = (GroupInfo) groupIterator.next();
                            if (friend.getRoomId().equalsIgnoreCase(group.getRoomId())) {
                                group.setJoined(true);
                                break;
                            }
                        }
                    }
                }
            // 102: ask to confirm leaving the group at "position". Case 101 never falls into this
            // one, because its loop exits only by return. The "确定" (confirm) text sits on the
            // negative button, which runs LeaveGroupClickListener.
            case 102:
                this.position = message.getData().getInt("position");
                String dialogMessage = ((GroupInfo) GroupListActivity.groupList.get(position)).getName();
                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("退出群").setIcon(R.drawable.ic_tuanyou).setMessage("确定要退出群【" + dialogMessage + "】吗？").setNegativeButton("确定", new LeaveGroupClickListener(this)).setPositiveButton("取消", new CancelClickListener2(this)).create().show();
                break;
            case 103:
                // show dialog input nickname
                View dialogView = activity.getLayoutInflater().inflate(R.layout.input_nickname, null);
                this.position = message.getData().getInt("position");
                String title = ((GroupInfo) GroupListActivity.groupList.get(position)).getName();

                EditText etNickname = (EditText) dialogView.findViewById(R.id.nickname);
                etNickname.setText(AppSession.user.getMemberName());
                CharSequence nicknameText = etNickname.getText();
                // Moving the cursor to the end needs Spannable text, so typing appends to the
                // prefilled name.
                if (nicknameText instanceof Spannable) {
                    Spannable spannable = (Spannable) nicknameText;
                    Selection.setSelection(spannable, nicknameText.length());
                }

                dialogBuilder = new AlertDialog.Builder(activity);
                // JoinGroupClickListener gets the EditText itself, so it reads the nickname as
                // typed at click time.
                dialogBuilder.setTitle("加入群“" + title + "”").setIcon(R.drawable.ic_tuanyou).setView(dialogView).setNegativeButton("确定", new JoinGroupClickListener(this, etNickname)).setPositiveButton("取消", new CancelClickListener2(this)).create().show();
                break;
            case 104:
                data = message.getData();
                // 104: a room was left, and roomName holds its room JID.
                String roomName = data.getString("roomName");
                Iterator roomIterator = ChatRoomRegistry.chatFriends.iterator();

                ChatFriend chatFriend;
                while (roomIterator.hasNext()) {
                    chatFriend = (ChatFriend) roomIterator.next();
                    if (chatFriend.getType().equalsIgnoreCase("1") && chatFriend.getJid().equalsIgnoreCase(roomName)) {
                        // Removing through the list while iterating only works because the loop
                        // breaks right away. Continuing the iteration would throw
                        // ConcurrentModificationException.
                        ChatRoomRegistry.chatFriends.remove(chatFriend);
                        // The room is also deleted from local storage by its room id.
                        ChatDao.getInstance(this.activity.getApplicationContext()).deleteRoom(chatFriend.getRoomId());
                        break;
                    }
                }

                roomIterator = GroupListActivity.groupList.iterator();

                while (roomIterator.hasNext()) {
                    GroupInfo groupInfo = (GroupInfo) roomIterator.next();
                    // The first group row with this room JID, compared ignoring case, is marked
                    // not joined.
                    if (groupInfo.getRoomJid().equalsIgnoreCase(roomName)) {
                        groupInfo.setJoined(false);
                        GroupListActivity.groupAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                // Notifies even when no row matched, so the list and empty view always reflect the
                // removal above.
                GroupListActivity.groupAdapter.notifyDataSetChanged();
                activity.emptyView.setVisibility(activity.groupListView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
                break;
            case 105:
                this.position = message.getData().getInt("position");
                // 105: the GroupInfo is captured when the dialog opens and handed to the listener.
                // The listener still removes the row by position.
                GroupInfo selectedGroup = (GroupInfo) GroupListActivity.groupList.get(position);
                dialogBuilder = new AlertDialog.Builder(this.activity);
                dialogBuilder.setTitle("解散群").setIcon(R.drawable.ic_tuanyou).setMessage("确定要解散群【" + selectedGroup.getName() + "】吗？").setNegativeButton("确定", new DissolveGroupClickListener2(this, selectedGroup)).setPositiveButton("取消", new DismissClickListener(this)).create().show();
                break;
            // 106: hide the spinner and update the empty view without touching the list.
            case 106:
                activity.emptyView.setVisibility(activity.groupListView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
                activity.progressView.setVisibility(View.GONE);
                break;
            case 107:
                // 107: message.obj must be a HashMap, or the cast throws.
                this.activity.onCancelGroupMessage((HashMap) message.obj);
        }

    }
}
