/*
 * Shows a ProgressBar while the image loader fetches an image. The bar is reset to 0 and shown
 * when loading starts, and hidden when loading completes or fails. A progress listener such as
 * ImageShowProgressListener can advance the bar in between.
 */
package com.melvavan.team.controller.global;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageShowLoadingListener extends SimpleImageLoadingListener {
    final ImageShowActivity activity;
    private final ProgressBar progressBar;

    ImageShowLoadingListener(final ImageShowActivity activity,
                         final ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(final String imageUri, final View view) {
        // Resetting first keeps a bar reused from an earlier load from starting at its old value.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view,
                        final Bitmap loadedImage) {
        // GONE takes the bar out of the layout once the image is ready.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(final String imageUri, final View view,
                           final FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }

}
