/*
 * Performs one-time startup that fills MyApplication's static fields. It decodes the default
 * avatar, creates the async HTTP client, takes the image loader singleton and initialises the
 * session member and user. It then builds the picture and avatar display options and configures
 * the loader. It runs synchronously from MyApplication.onCreate, so appContext must already be
 * set.
 */
package com.melvavan.team;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpClient;
import com.melvavan.team.util.AppSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

class StartupTask implements Runnable {
    /**
     * Kept only so run() can call initImageLoader on the owning application at the end.
     */
    final com.melvavan.team.MyApplication app;

    StartupTask(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        MyApplication.defaultHeadBitmap = BitmapFactory.decodeResource(MyApplication.appContext.getResources(),
                R.drawable.default_headimg);
        MyApplication.sdkHelper = new AsyncHttpClient();
        MyApplication.imageLoader = ImageLoader.getInstance();
        AppSession.initMember();
        AppSession.initUser();

        // Differs from headOptions only in its first drawable and the extra .displayer(...) call.
        // Keep the two chains in step when changing the shared settings.
        MyApplication.pictureOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tuanyou_logo)
                .showImageForEmptyUri(R.drawable.tuanyou_logo).showImageOnFail(R.drawable.friends_sends_pictures_no).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        MyApplication.headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.tuanyou_logo).showImageOnFail(R.drawable.friends_sends_pictures_no).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

        // Runs last, after both option sets exist; the loader taken earlier is this same
        // singleton, now configured.
        app.initImageLoader(app.getApplicationContext());
    }
}
