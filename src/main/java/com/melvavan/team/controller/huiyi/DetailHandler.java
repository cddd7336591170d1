/*
 * Turns worker-thread messages into UI updates on the travel detail screen. Codes 1 and 2 report
 * the result of the status change or delete run by DeleteThread, while 10, 11 and 12 report a
 * collect or uncollect on one list row. For those row codes, the row's index comes in the message
 * bundle under "position". Each branch reads and writes fields of the owning activity, so messages
 * must be handled on the thread the handler was created on.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.model.RemainingDaysAltItem;

class DetailHandler extends Handler {
    final MyYoujiDetailActivity activity;

    DetailHandler(MyYoujiDetailActivity activity2) {
        activity = activity2;
    }

    @Override
    public void dispatchMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                // When pendingAction is 2, success is treated as a deletion. The screen hands
                // result code 500 with "delete" set to true back to its caller and closes,
                // skipping the status toggle below.
                if (activity.pendingAction == 2) {
                    Toast.makeText(activity, "游记已删除", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(activity, MyHomeActivity.class);
                    intent.putExtra("delete", true);
                    ((Activity) activity.context).setResult(500, intent);
                    ((Activity) activity.context).finish();
                    return;
                }
                // Any other successful action flips yjStatus between "1" and "0". Any value other
                // than "1" becomes "1".
                if (activity.yjStatus.equals("1")) {
                    activity.yjStatus = "0";
                } else {
                    activity.yjStatus = "1";
                }
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Toast.makeText(activity, "操作出现异常请重新尝试", Toast.LENGTH_SHORT).show();
                return;
            case 10:
                // Collect succeeded, so the row is marked collected and its count rises by one:
                // "7" becomes "8". A count that is not a decimal integer makes Integer.valueOf
                // throw here.
                int position = data.getInt("position");
                RemainingDaysAltItem itemInfo = activity.items.get(position);
                itemInfo.attributes.put("CollectState", "1");
                String val = (String) itemInfo.attributes.get("CollectCount");
                itemInfo.attributes.put("CollectCount", new StringBuilder(String.valueOf(Integer.valueOf(val).intValue() + 1)).toString());
                // Only this row's views are redrawn, and then the progress indicator is hidden.
                activity.updateCollectViews(activity.listView, position, itemInfo.attributes);
                activity.dismissProgress(false);
                return;
            case 11:
                activity.dismissProgress(false);
                Toast.makeText(activity, "亲,操作出现异常", Toast.LENGTH_SHORT).show();
                return;
            case 12:
                // Uncollect succeeded, mirroring case 10. The state becomes "0" and the count
                // drops by one, so "8" becomes "7".
                int position2 = data.getInt("position");
                RemainingDaysAltItem itemInfo2 = activity.items.get(position2);
                itemInfo2.attributes.put("CollectState", "0");
                String val2 = (String) itemInfo2.attributes.get("CollectCount");
                itemInfo2.attributes.put("CollectCount", new StringBuilder(String.valueOf(Integer.valueOf(val2).intValue() - 1)).toString());
                activity.updateCollectViews(activity.listView, position2, itemInfo2.attributes);
                activity.dismissProgress(false);
                return;
            default:
                return;
        }
    }
}
