/*
 * UI-thread handler for FriendAddSearchActivity, keyed by message code. Codes 1 and 2 read a row
 * position from the data bundle and open that user's home or ask to confirm adding them. Code 6
 * shows the progress bar; 4 marks row arg1 as a friend, broadcasts a refresh and reports success;
 * 5 reports failure; 7 shows msg.obj as a toast. Code 3 receives one page of grouped search
 * results: the first page builds the adapter, and later pages are appended to the same groups,
 * followed only by a notify.
 */
package com.melvavan.team.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.yiqi.chat.MemberListAdapter2;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.util.ArrayList;
import java.util.List;

class FriendSearchHandler extends Handler {
    final FriendAddSearchActivity activity;

    /**
     * Merges one page into activity.groups group by group. When groups is empty, it first creates
     * one empty list per tab title so that index i lines up with tabTitles. The page must have at
     * least as many groups as that. Example: a page [[a],[]] applied to [[x],[y]] gives
     * [[x,a],[y]].
     */
    private void appendResults(ArrayList<ArrayList<FriendInfo>> lastSearchGroups) {
        if (activity.groups.size() == 0) {
            for (int i = 0; i < activity.tabTitles.length; i++) {
                activity.groups.add(new ArrayList<FriendInfo>());
            }
        }

        for (int i = 0; i < activity.groups.size(); i++) {
            if (lastSearchGroups.get(i).size() == 0) {
                continue;
            }
            List<FriendInfo> currentGroup = (List<FriendInfo>) activity.groups.get(i);
            List<FriendInfo> lastGroup = lastSearchGroups.get(i);
            currentGroup.addAll(lastGroup);
        }
    }

    FriendSearchHandler(FriendAddSearchActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Bundle data = msg.getData();
                activity.openUserHome(data.getInt("position"));
                break;
            case 2:
                Bundle b = msg.getData();
                activity.confirmAddFriend(b.getInt("position"), false);
                break;

            case 4:
                activity.dirty = true;
                activity.markAsFriend(msg.arg1);
                Intent intent = new Intent("FriendsAndRoomListActivity.reflesh");
                XmppAppService.context.sendBroadcast(intent);
                Toast.makeText(activity, "添加好友成功", Toast.LENGTH_SHORT)
                        .show();
                activity.progressBar.setVisibility(View.GONE);
                break;
            case 5:
                Toast.makeText(activity, "添加好友失败", Toast.LENGTH_SHORT)
                        .show();
                activity.progressBar.setVisibility(View.GONE);
                break;
            case 6:
                activity.progressBar.setVisibility(View.VISIBLE);
                break;
            case 7:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
                        .show();
                break;
            case 3:
                if (activity.firstPage) {
                    activity.progressBar.setVisibility(View.GONE);
                }
                // The item click listener is detached while groups is rebuilt and attached again
                // once the adapter is current, so a tap cannot reach a row that is being replaced.
                activity.listView.setOnItemClickListener(null);
                // A first page or a pending pull-to-refresh replaces the results; any other page
                // is appended as a load-more.
                if (activity.firstPage || activity.pendingRefresh) {
                    activity.groups.clear();
                }
                appendResults((ArrayList<ArrayList<FriendInfo>>) msg.obj);
                if (activity.firstPage) {
                    activity.friendAdapter = new MemberListAdapter2(
                            activity, activity.handler, 2, 1, activity.tabTitles,
                            activity.groups);
                    activity.listView.setAdapter(activity.friendAdapter);
                } else {
                    activity.friendAdapter.setGroups(activity.groups);
                    activity.friendAdapter.notifyDataSetChanged();
                }
                activity.listView.setOnItemClickListener(activity);
                activity.firstPage = false;
                // loading is set by LoadFriendsThread and cleared only here, after the page has
                // been applied.
                activity.loading = false;
                activity.pendingRefresh = false;
                activity.updateEmptyView();
                activity.stopLoading();

                break;
            default:
                break;
        }
    }
}
