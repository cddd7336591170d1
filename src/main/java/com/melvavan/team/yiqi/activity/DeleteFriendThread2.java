/*
 * Background thread that removes a friend. It sends 17 to show progress, removes the roster entry
 * for account@service, then drops the first entry with a matching account (case-insensitive) from
 * the global chat list, from the activity's full contact list and from its displayed list, and
 * finally sends 14. Any exception, including one from a missing connection, is reported as 15 and
 * skips the remaining steps.
 */
package com.melvavan.team.yiqi.activity;

import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

class DeleteFriendThread2 extends Thread {
    final FriendAddActivity activity;
    private final ChatFriend friend;

    DeleteFriendThread2(FriendAddActivity activity, ChatFriend friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void run() {
        try {
            activity.uiHandler.sendEmptyMessage(17);
            // The account holds only the user part: "u1" becomes "u1@svc" for the roster removal.
            String friendJid = friend.getAccount();
            XmppAccountRosterUtils.removeFriend(
                    XmppConnectionHelper.getConnection().getRoster(),
                    (new StringBuilder(String.valueOf(friendJid)))
                            .append("@")
                            .append(XmppConnectionHelper.getConnection()
                                    .getServiceName()).toString());
            // Each loop removes at most one match and then breaks at once, so the for-each
            // iterator is never advanced after its list has been changed.
            for (ChatFriend f1 : ChatRoomRegistry.chatFriends) {
                if (f1.getAccount().equalsIgnoreCase(friendJid)) {
                    ChatRoomRegistry.chatFriends.remove(f1);
                    break;
                }
            }
            friend.setFriendState("0");
            for (ChatFriend f1 : activity.allContacts) {
                if (f1.getAccount().equalsIgnoreCase(
                        friend.getAccount())) {
                    activity.allContacts.remove(f1);
                    break;
                }
            }
            for (ChatFriend f1 : activity.displayList) {
                if (f1.getAccount().equalsIgnoreCase(
                        friend.getAccount())) {
                    activity.displayList.remove(f1);
                    break;
                }
            }
            activity.uiHandler.sendEmptyMessage(14);
        } catch (Exception e) {
            e.printStackTrace();
            activity.uiHandler.sendEmptyMessage(15);
        }
    }
}
