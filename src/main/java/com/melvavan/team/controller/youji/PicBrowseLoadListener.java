package com.melvavan.team.controller.youji;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Unlike ImageDetailsLoadListener, this only toggles the progress bar; nothing is scheduled after
 * a load.
 */
class PicBrowseLoadListener extends com.d.a.b.f.c {

    private final ProgressBar progressBar;
    final PicBrowsePagerAdapter adapter;

    PicBrowseLoadListener(PicBrowsePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void a(String imageUri, View view) {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, com.d.a.b.a.b failReason) {
        progressBar.setVisibility(View.GONE);
    }
}
