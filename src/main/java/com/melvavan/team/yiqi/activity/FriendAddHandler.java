/*
 * UI-thread handler that FriendAddActivity and its worker threads drive by message code. Codes 10
 * and 13 carry a list position in the data bundle and start, for that adapter row, an add or a
 * delete confirmation. Code 17 shows the progress layout. Codes 11 and 14 refresh the list, toggle
 * the empty view and report success. Codes 12 and 15 hide the progress layout and report failure.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.yiqi.model.ChatFriend;

class FriendAddHandler extends Handler {
    /**
     * Holds the last position read from a 10 or 13 message; it persists between messages but is
     * only read in the case that sets it.
     */
    int position;
    final FriendAddActivity activity;

    FriendAddHandler(FriendAddActivity activity) {
        position = 0;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                Bundle b = msg.getData();
                // getInt returns 0 when the bundle has no "position", so a message without one
                // acts on the first row.
                position = b.getInt("position");
                ChatFriend friend = activity.adapter.getItemAt(position);
                activity.addFriend(friend);
                break;
            case 11:
                activity.adapter.notifyDataSetChanged();
                activity.emptyView.setVisibility(activity.displayList.isEmpty() ? View.VISIBLE
                        : View.GONE);
                Toast.makeText(activity, "添加好友成功", Toast.LENGTH_SHORT).show();
                activity.progressLayout.setVisibility(View.GONE);
                break;
            case 12:
                Toast.makeText(activity, "添加好友失败", Toast.LENGTH_SHORT)
                        .show();
                activity.progressLayout.setVisibility(View.GONE);
                break;
            case 17:
                activity.progressLayout.setVisibility(View.VISIBLE);
                break;
            case 13:
                Bundle b1 = msg.getData();
                position = b1.getInt("position");
                ChatFriend friend1 = activity.adapter.getItemAt(position);
                activity.confirmDeleteFriend(friend1);
                break;
            case 14:
                activity.adapter.notifyDataSetChanged();
                activity.emptyView.setVisibility(activity.displayList.isEmpty() ? View.VISIBLE
                        : View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                Toast.makeText(activity, "删除好友成功", Toast.LENGTH_SHORT).show();
                break;
            case 15:
                activity.progressLayout.setVisibility(View.GONE);
                Toast.makeText(activity, "删除好友失败", Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
    }
}
