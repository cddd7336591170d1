/*
 * Drives a pb progress bar in hostActivity from WebView load progress. Values below 100 show the
 * bar and advance it. A value of 100 fills the bar, starts R.anim.animation on it and hides it.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melvavan.team.R;

public class MyWebChromeClient extends WebChromeClient {
    private ProgressBar progressBar;
    final MyWebViewActivity activity;
    private Activity hostActivity;
    Animation animation;

    public MyWebChromeClient(MyWebViewActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is looked up in hostActivity, not in the activity field, and this happens on
        // every callback.
        progressBar = (ProgressBar) hostActivity.findViewById(R.id.pb);
        progressBar.setMax(100);
        if (newProgress < 100) {
            // The bar is made visible only if it is not visible already.
            if (progressBar.getVisibility() != View.VISIBLE)
                progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setProgress(100);
            animation = AnimationUtils.loadAnimation(hostActivity, R.anim.animation);
            progressBar.startAnimation(animation);
            // INVISIBLE keeps the bar's space, so the page layout does not shift when loading
            // ends.
            progressBar.setVisibility(View.INVISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }
}
