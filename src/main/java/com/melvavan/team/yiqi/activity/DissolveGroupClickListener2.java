/*
 * Confirm button of the dissolve-group dialog. It finds the room entry for the group, removes it
 * from the shared chat registries, destroys the multi-user chat on the server, and drops the
 * group's row from the list.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.GroupInfo;

import org.jivesoftware.smackx.muc.MultiUserChat;

class DissolveGroupClickListener2 implements DialogInterface.OnClickListener {
    private final GroupInfo group;
    final GroupMessageHandler owner;

    DissolveGroupClickListener2(GroupMessageHandler owner, GroupInfo group) {
        this.owner = owner;
        this.group = group;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            int index = 0;

            for (; index < ChatRoomRegistry.chatFriends.size(); ++index) {
                // Only room entries (type "1") whose JID equals the group's room JID match. The
                // loop breaks after the first match, so removing by index cannot skip an entry.
                if (ChatRoomRegistry.chatFriends.get(index).getType().equals("1")
                        && ChatRoomRegistry.chatFriends.get(index).getJid().equals(this.group.getRoomJid())) {
                    ChatRoomRegistry.chatFriends.remove(index);
                    // The chat is taken out of roomChats before destroy is called. If no chat was
                    // registered under this JID, destroy fails into the catch, and the chatFriends
                    // entry is already gone by then.
                    MultiUserChat chat = (MultiUserChat) ChatRoomRegistry.roomChats.remove(this.group.getRoomJid());
                    chat.destroy(AppSession.user.getJid(), null);
                    // Removes the row at owner.position, the index saved when the dialog was
                    // opened, rather than searching groupList for this group.
                    GroupListActivity.groupList.remove(this.owner.position);
                    GroupListActivity.groupAdapter.notifyDataSetInvalidated();
                    Toast.makeText(this.owner.activity.getApplicationContext(), "解散群成功", Toast.LENGTH_SHORT).show();
                    // The empty view shows only when the adapter has no rows left after the
                    // removal.
                    this.owner.activity.emptyView.setVisibility(this.owner.activity.groupListView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.owner.activity.getApplicationContext(), "解散群失败", Toast.LENGTH_SHORT).show();
        }
    }
}
