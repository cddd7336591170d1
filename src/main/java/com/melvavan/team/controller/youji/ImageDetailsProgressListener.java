/*
 * Turns the image loader's byte counts into a 0–100 percentage on one page's progress bar.
 */
package com.melvavan.team.controller.youji;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

// Listener that receives progress callbacks and updates the ProgressBar.
class ImageDetailsProgressListener implements ImageLoadingProgressListener {

    private final ProgressBar progressBar;
    final ImageDetailsPagerAdapter adapter;

    ImageDetailsProgressListener(ImageDetailsPagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Float math keeps the fraction and avoids int overflow in current * 100; 1 of 3 bytes
        // gives 33.3, rounded to 33.
        progressBar.setProgress(Math.round((current * 100.0f) / total));
    }
}
