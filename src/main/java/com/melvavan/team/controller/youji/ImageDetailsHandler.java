/*
 * Applies results to ImageDetailsActivity on the handler's thread: code 0 refreshes the page, code
 * 1 is an auto-play tick, and codes 10, 11 and 12 report a collect added, failed or removed.
 * Collect results find their item through the Bundle's "position" entry. They keep that item's
 * CollectState and CollectCount strings in step with the collect icon and counter.
 */
package com.melvavan.team.controller.youji;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.R;

import java.util.HashMap;

// Handler for ImageDetailsActivity.
// Handles messages from the auto-play task and collection operations.
class ImageDetailsHandler extends Handler {

    final ImageDetailsActivity activity;

    ImageDetailsHandler(ImageDetailsActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {

        Bundle bundle = msg.getData();
        switch (msg.what) {
            case 0:
                activity.refreshPage();
                break;

            case 1: { // Auto-play tick
                // Advance to next image
                if (activity.isAutoPlaying()) {
                    // The += updates the activity's position field before paging, with a smooth
                    // scroll; when auto-play is off the position stays where it is.
                    activity.viewPager.setCurrentItem(activity.position += 1, true);
                }

                // End of sequence: restore normal UI
                if (activity.position == ImageDetailsActivity.totalCount - 1) {
                    activity.titleLayout.setVisibility(View.VISIBLE);
                    activity.bottomLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "结束播放图片", Toast.LENGTH_SHORT).show();
                    ImageDetailsActivity.autoPlay = false;
                }
                break;
            }

            case 10: // Collect added
                int pos = bundle.getInt("position");
                ((HashMap) activity.dataList.get(pos)).put("CollectState", "1");

                // CollectCount must hold a decimal string, since Integer.valueOf throws otherwise;
                // "4" is stored back as "5" and the counter shows 5.
                int Count = Integer.valueOf((String) ((HashMap) activity.dataList.get(pos)).get("CollectCount"));
                ((HashMap) activity.dataList.get(pos)).put("CollectCount", (Count + 1) + "");

                activity.collectText.setText((Count + 1) + "");
                activity.collectText.setVisibility(View.VISIBLE);
                activity.collectImage.setBackgroundResource(R.drawable.room_select);
                activity.collecting = false;
                activity.dismissProgress(false);
                break;

            case 11: // Collect operation failed
                activity.collecting = false;
                activity.dismissProgress(false);
                Toast.makeText(activity, "亲,操作出现异常", Toast.LENGTH_SHORT).show();
                break;

            case 12: { // Collect removed
                int pos1 = bundle.getInt("position");
                ((HashMap) activity.dataList.get(pos1)).put("CollectState", "0");

                int Count1 = Integer.valueOf((String) ((HashMap) activity.dataList.get(pos1)).get("CollectCount"));
                ((HashMap) activity.dataList.get(pos1)).put("CollectCount", (Count1 - 1) + "");

                // Removing the last collect, for example "1" to "0", hides the counter; the text
                // is still set to the new value below.
                if ((Count1 - 1) <= 0) {
                    activity.collectText.setVisibility(View.GONE);
                }
                activity.collectText.setText((--Count1) + "");
                activity.collectImage.setBackgroundResource(R.drawable.room_unselect);
                activity.collecting = false;
                activity.dismissProgress(false);
                break;
            }
            default:
                break;
        }
    }
}
