/*
 * Handles the loading of an image for a Baidu map info window. It shows a toast when loading
 * starts. On completion it adds the image view to the window's layout and shows the info window on
 * the activity's map. Both completion and failure call activity.onImageDone, so the activity is
 * told the image has finished either way. Cancellation does nothing.
 */
package com.melvavan.team.controller.global;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.InfoWindow;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class InfoWindowImageListener implements ImageLoadingListener {
    final BaiduMapPlayActivity activity;
    private final LinearLayout layout;
    private final ImageView imageView;
    private final InfoWindow infoWindow;

    InfoWindowImageListener(final BaiduMapPlayActivity activity,
                            final LinearLayout layout, final ImageView imageView,
                            final InfoWindow infoWindow) {
        this.activity = activity;
        this.layout = layout;
        this.imageView = imageView;
        this.infoWindow = infoWindow;
    }

    @Override
    public void onLoadingStarted(final String imageUri, final View view) {
        // A short toast tells the user the image is loading.
        Toast.makeText(activity, "加载图片...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        try {
            /**
             * 当读取完成之后，就直接把这个infoWindow显示在地图上
             */
            layout.addView(imageView);
            // The image view is added before the window is shown, so the window appears with the
            // picture already in its layout.
            activity.map.showInfoWindow(infoWindow);
            activity.onImageDone();
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadingFailed(final String imageUri, final View view,
                       final FailReason failReason) {
        Toast.makeText(activity, "加载图片失败", Toast.LENGTH_SHORT).show();
        // onImageDone is called on failure too, so whatever waits on this image can carry on.
        activity.onImageDone();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}
