/*
 * Opens ScreenshotImageActivity for the clicked screenshot. It passes the activity's full
 * imageUrls and the index taken from the view's tag.
 */
package com.melvavan.team.controller.more;

import android.content.Intent;
import android.view.View;

class ScreenshotClickListener implements View.OnClickListener {
    final IntroductionAppActivity activity;

    ScreenshotClickListener(IntroductionAppActivity introductionAppActivity) {
        this.activity = introductionAppActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ScreenshotImageActivity.class);
        intent.putExtra("appImageURLs", this.activity.imageUrls);
        // The tag must hold an integer string. A missing tag throws NullPointerException, and
        // non-numeric text throws NumberFormatException.
        intent.putExtra("currentIndex", Integer.valueOf(view.getTag().toString()));
        this.activity.startActivity(intent);
    }
}
