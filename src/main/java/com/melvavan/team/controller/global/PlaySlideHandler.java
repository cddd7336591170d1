/*
 * Advances a photo slideshow on the activity by one photo for each message with what 1, as long as
 * activity.playing is true. After the last photo it resets the index, stops and clears playback,
 * fits the map to activity.bounds and shows a completion toast.
 */
package com.melvavan.team.controller.global;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

class PlaySlideHandler extends Handler {
    final BaiduMapPlayActivity activity;

    PlaySlideHandler(final BaiduMapPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.playing == true) {
                    // With photoCount 3, an index of -1 moves to photo 0. An index of 2 fails the
                    // test, because 3 < 3 is false, so playback ends.
                    if (activity.currentIndex + 1 < activity.photoCount
                            && activity.currentIndex >= -1) {
                        ++activity.currentIndex;
                        try {
                            // An exception from showPhoto is ignored, and the index stays
                            // advanced.
                            activity.showPhoto(activity.currentIndex);
                        } catch (Exception e) {
                        }
                    } else {
                        // Resetting to -1 makes the next playback start at photo 0.
                        activity.currentIndex = -1;
                        activity.stopSlideshow();
                        activity.clearPlayState();
                        activity.map.setMapStatus(MapStatusUpdateFactory
                                .newLatLngBounds(activity.bounds));
                        Toast.makeText(activity, "图片播放完成", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
