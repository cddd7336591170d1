/*
 * Converts the loader's current and total counts into a 0–100 value on a ProgressBar.
 */
package com.melvavan.team.controller.global;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ImageShowProgressListener implements ImageLoadingProgressListener {
    final ImageShowActivity activity;
    private final ProgressBar progressBar;

    ImageShowProgressListener(final ImageShowActivity activity,
                          final ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressUpdate(final String imageUri, final View view,
                    final int current, final int total) {
        // Float arithmetic avoids integer truncation: 1 of 3 gives 33.33, which rounds to 33, and
        // 512 of 2048 gives 25.
        progressBar.setProgress(Math.round(100.0f * current / total));
    }
}
