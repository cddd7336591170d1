package com.melvavan.team;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.d.a.b.a.e;
import com.d.a.b.c.b;
import com.d.a.b.f_2;
import com.d.a.b.g_2;
import com.melvavan.team.util.AppSession;

/**
 * Fills MyApplication's static fields and configures the image loader. It runs whenever run() is
 * called; MyApplication calls it inline from onCreate, so it runs on that thread.
 */
class StartupTask implements Runnable {
    final com.melvavan.team.MyApplication app;

    StartupTask(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Needs MyApplication.appContext to be non-null, so it must run after onCreate assigns it.
        MyApplication.defaultHeadBitmap = BitmapFactory.decodeResource(MyApplication.appContext.getResources(),
                R.drawable.default_headimg);
        MyApplication.sdkHelper = new com.b.a.a.a_2();
        MyApplication.imageLoader = g_2.a();
        AppSession.initMember();
        AppSession.initUser();

        // Differs from headOptions only in its first drawable and the extra .a(new b(300)) call.
        // Keep the two chains in step when changing the shared settings.
        MyApplication.pictureOptions = new f_2().a(R.drawable.tuanyou_logo)
                .b(R.drawable.tuanyou_logo).c(R.drawable.friends_sends_pictures_no).a(true)
                .b(true).a(e.EXACTLY).a(Bitmap.Config.RGB_565).c(true)
                .a(new b(300)).a();

        MyApplication.headOptions = new f_2().a(R.drawable.default_head)
                .b(R.drawable.tuanyou_logo).c(R.drawable.friends_sends_pictures_no).a(true)
                .b(true).a(e.EXACTLY).a(Bitmap.Config.RGB_565).c(true).a();

        // Runs last, after both option sets and the static image loader field are assigned.
        app.initImageLoader(app.getApplicationContext());
    }
}
