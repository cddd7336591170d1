/*
 * Shows a page's progress bar while its image loads and hides it when loading ends. Success and
 * failure both call the activity's scheduleNextImage, so the next step is scheduled whether or not
 * the image arrived.
 */
package com.melvavan.team.controller.youji;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageDetailsLoadListener extends SimpleImageLoadingListener {

    private final ProgressBar progressBar;
    final ImageDetailsPagerAdapter adapter;

    ImageDetailsLoadListener(ImageDetailsPagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Reset to 0 because the bar gets its values from ImageDetailsProgressListener as the load
        // proceeds.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
        adapter.activity.scheduleNextImage();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
        adapter.activity.scheduleNextImage();
    }
}
