/*
 * Turns byte counts from the image loader into a 0–100 value on one picture's progress bar.
 */
package com.melvavan.team.controller.youji;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class PicBrowseProgressListener implements ImageLoadingProgressListener {

    private final ProgressBar progressBar;
    final PicBrowsePagerAdapter adapter;

    PicBrowseProgressListener(PicBrowsePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Float division keeps the fraction: 2 of 3 bytes gives 66.7, shown as 67.
        progressBar.setProgress(Math.round((current * 100.0f) / total));
    }
}
