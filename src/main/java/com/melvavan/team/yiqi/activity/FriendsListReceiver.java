/*
 * Receiver for the chat list fragment that turns service broadcasts into work on that fragment.
 * Most actions are forwarded to the fragment's eventHandler as numbered messages. Others update
 * counters, views or pendingFriends directly. The logout and reconnect-success actions are checked
 * after the main chain, so they are reached only when no branch returned early. Every exception is
 * printed and swallowed, so one bad broadcast does not stop later ones.
 */
package com.melvavan.team.yiqi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class FriendsListReceiver extends BroadcastReceiver {
    final ChatRoomRegistry fragment;

    FriendsListReceiver(ChatRoomRegistry fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Message message;
            Bundle extras;
            // The rejoin-failure action is matched exactly and checked first. Every other action
            // goes through the case-insensitive chain below.
            if (!"FriendsAndRoomListFragment:reJoinChatServiceFail".equals(intent.getAction())) {
                if (action.equalsIgnoreCase("FriendsAndRoomListActivity.myJoinGroups")) {
                    Log.d("debug", "收到加入群广播");
                    extras = intent.getExtras();
                    message = new Message();
                    message.setData(extras);
                    // Message 104 follows a join-group broadcast. The intent extras become the
                    // message data for eventHandler.
                    message.what = 104;
                    this.fragment.eventHandler.sendMessage(message);
                } else if (action.equalsIgnoreCase("newMsg")) {
                    extras = intent.getExtras();
                    message = new Message();
                    message.setData(extras);
                    // Message 105 carries a new-message broadcast's extras to eventHandler.
                    message.what = 105;
                    this.fragment.eventHandler.sendMessage(message);
                } else if (action.equalsIgnoreCase("SYS_MSG_NEED_UPDATE")) {
                    ChatRoomRegistry.notifyNeedUpdate(this.fragment, this.fragment.getActivity());
                } else if (action.equalsIgnoreCase("SYS_MSG_NUM_CHANGED")) {
                    // Both counts default to 0 when the extras are missing. updateSysMsgCount then
                    // runs with the new values.
                    this.fragment.newSysMsgNum = intent.getIntExtra("newNum", 0);
                    this.fragment.totalSysMsgNum = intent.getIntExtra("totalNum", 0);
                    this.fragment.updateSysMsgCount();
                } else if (action.equalsIgnoreCase("CHAT_MY_FEEDBACK")) {
                    this.fragment.showFeedbackNotice();
                } else if (action.equalsIgnoreCase("XmppAppService.addfriend")) {
                    extras = intent.getExtras();
                    String fromUserJid = extras.getString("fromUserJid");
                    String fromNickName = extras.getString("fromNickName");
                    // A subscription request is accepted only when it comes with a non-empty
                    // nickname. Otherwise the broadcast is ignored.
                    if (fromNickName != null && !fromNickName.equals("")) {
                        ChatUtils.acceptSubscription(fromUserJid, fromNickName, this.fragment.getActivity(), ChatRoomRegistry.roster, this.fragment.eventHandler);
                    }
                } else if (action.equalsIgnoreCase("XmppAppService.netConection")) {
                    this.fragment.onNetworkRestored();
                } else if (action.equalsIgnoreCase("FriendsAndRoomListActivity.reflesh")) {
                    // Message 100 asks eventHandler to refresh. JoinGroupClickListener and
                    // LeaveGroupClickListener send this action after joining or leaving a room.
                    this.fragment.eventHandler.sendEmptyMessage(100);
                } else if (action.equalsIgnoreCase("XmppAppService.revSubscribeFriend")) {
                    // The extra is a list of maps with "friendJid" and "friendNick" keys. If the
                    // extra is missing, handling stops here.
                    ArrayList subscribeFriends = (ArrayList) intent.getSerializableExtra("lstSubscribeFriend");
                    if (subscribeFriends == null) {
                        return;
                    }

                    Iterator iterator = subscribeFriends.iterator();

                    while (iterator.hasNext()) {
                        HashMap friendMap = (HashMap) iterator.next();
                        FriendInfo friend = new FriendInfo();
                        friend.setJid((String) friendMap.get("friendJid"));
                        friend.setNickName((String) friendMap.get("friendNick"));
                        // Each request is appended with no duplicate check, so a JID sent twice
                        // appears twice in pendingFriends.
                        this.fragment.pendingFriends.add(friend);
                    }

                    // Message 102 is sent only when at least one request arrived. An empty list
                    // adds nothing and sends nothing.
                    if (subscribeFriends.size() > 0) {
                        this.fragment.eventHandler.sendEmptyMessage(102);
                    }

                    return;
                }
            } else {
                // The reconnect bar is shown on every failure. The toast appears only while
                // reconnectToastShown is true, and clearing the flag means repeated failures toast
                // just once.
                this.fragment.reconnectView.setVisibility(View.VISIBLE);
                if (this.fragment.reconnectToastShown) {
                    this.fragment.reconnectToastShown = false;
                    Toast.makeText(this.fragment.getActivity(), "连接群聊服务失败", Toast.LENGTH_LONG).show();
                }
            }

            // Logout clears pending requests and both shared room registries before onLogout runs,
            // so lists built afterwards start empty.
            if ("XmppAppService.logout".equals(intent.getAction())) {
                this.fragment.reconnectView.setVisibility(View.GONE);
                this.fragment.pendingFriends.clear();
                ChatRoomRegistry.chatFriends.clear();
                ChatRoomRegistry.roomChats.clear();
                this.fragment.onLogout();
            } else if ("XmppAppService.reconnect_success".equalsIgnoreCase(intent.getAction())) {
                // Message 106 tells eventHandler the connection came back.
                this.fragment.eventHandler.sendEmptyMessage(106);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
