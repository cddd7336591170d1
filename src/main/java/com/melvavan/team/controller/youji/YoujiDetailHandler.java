/*
 * Applies background results to YoujiDetailActivity. Codes 10–12 report a collect added, failed or
 * removed; 101–105 drive the progress overlay and friend-list changes; 106–109 show a message text
 * from msg.obj. Collect results locate the item by the Bundle's "position", then rewrite its
 * CollectState and CollectCount attributes before updateCollectInfo redraws that row. Unlisted
 * codes are ignored.
 */
package com.melvavan.team.controller.youji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.model.RemainingDaysItem;
import com.melvavan.team.yiqi.service.XmppAppService;

class YoujiDetailHandler extends Handler {

    final YoujiDetailActivity activity;

    YoujiDetailHandler(YoujiDetailActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case 10: { // Collect added
                int position = bundle.getInt("position");
                ((RemainingDaysItem) activity.displayItems.get(position)).attributes.put("CollectState", "1");
                // CollectCount must be a decimal string; "4" is stored back as "5".
                int collectCount = Integer.valueOf((String) ((RemainingDaysItem) activity.displayItems.get(position)).attributes.get("CollectCount"));
                ((RemainingDaysItem) activity.displayItems.get(position)).attributes.put("CollectCount", "" + (collectCount + 1));
                // Passes the list and the updated attributes so the row at position shows the new
                // count and state.
                activity.updateCollectInfo(activity.listView, position, ((RemainingDaysItem) activity.displayItems.get(position)).attributes);
                activity.dismissProgress(false);
                break;
            }
            case 11: // Collect operation failed
                // A failure only closes the progress display and toasts; the item's attributes
                // stay as they were.
                activity.dismissProgress(false);
                Toast.makeText(activity, "亲,操作出现异常", Toast.LENGTH_SHORT).show();
                break;

            case 12: { // Collect removed
                int position = bundle.getInt("position");
                ((RemainingDaysItem) activity.displayItems.get(position)).attributes.put("CollectState", "0");
                int collectCount = Integer.valueOf((String) ((RemainingDaysItem) activity.displayItems.get(position)).attributes.get("CollectCount"));
                ((RemainingDaysItem) activity.displayItems.get(position)).attributes.put("CollectCount", "" + (collectCount - 1));
                activity.updateCollectInfo(activity.listView, position, ((RemainingDaysItem) activity.displayItems.get(position)).attributes);
                activity.dismissProgress(false);
                break;
            }
            case 101: // Show progress bar
                activity.progressLayout.setVisibility(View.VISIBLE);
                break;

            case 102: { // Refresh the friend list
                // Broadcasts this action through XmppAppService's context so receivers of that
                // action refresh, then hides the overlay and updates the chat button.
                Intent intent = new Intent("FriendsAndRoomListActivity.reflesh");
                XmppAppService.context.sendBroadcast(intent);
                activity.progressLayout.setVisibility(View.GONE);
                activity.updateChatButton(true);
                break;
            }
            case 103: // Hide progress bar
                activity.progressLayout.setVisibility(View.GONE);
                break;

            case 104: // Friend removed
                // The adapter refresh shows the changed list before the success toast.
                activity.adapter.notifyDataSetChanged();
                activity.progressLayout.setVisibility(View.GONE);
                Toast.makeText(activity, "删除好友成功", Toast.LENGTH_SHORT).show();
                break;

            case 105: // Friend removal failed
                activity.progressLayout.setVisibility(View.GONE);
                Toast.makeText(activity, "删除好友失败", Toast.LENGTH_SHORT).show();
                break;

            case 106: {
                // msg.obj must be non-null; its text is shown before markUpvoted updates the
                // activity.
                String message = msg.obj.toString();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                activity.markUpvoted();
                break;
            }
            case 107:
            case 108:
            // These three codes only show msg.obj's text and change no state.
            case 109: {
                String message = msg.obj.toString();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
