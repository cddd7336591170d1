/*
 * Shows a page's progress bar while its local picture loads and hides it on success or failure.
 * Unlike the image-details listener, it schedules nothing after a load.
 */
package com.melvavan.team.controller.youji;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PicBrowseLoadListener extends SimpleImageLoadingListener {

    private final ProgressBar progressBar;
    final PicBrowsePagerAdapter adapter;

    PicBrowseLoadListener(PicBrowsePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Starts from 0 on each load, since PicBrowseProgressListener fills the bar in as bytes
        // arrive.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }
}
