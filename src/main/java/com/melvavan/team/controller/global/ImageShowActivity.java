/*
 * Shows one picture full screen from the "path" extra through the app's shared image loader and
 * closes on any touch. Both the loading listener and the progress listener get the progress bar so
 * they can update or hide it, and visibility is reported to the analytics agent on pause and
 * resume.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class ImageShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String path = getIntent().getStringExtra("path");
		
		setContentView(R.layout.hotyouji_showimage_item);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		ProgressBar pb=(ProgressBar)findViewById(R.id.progress);
		MyApplication.imageLoader.displayImage(path, imageView, MyApplication.pictureOptions,
				new ImageShowLoadingListener(this,
						pb), new ImageShowProgressListener(this, pb));

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event closes the screen, including the first down event.
		this.finish();
		return super.onTouchEvent(event);
	}
	@Override
    public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("显示单张图片页面");
	  MobclickAgent.onPause(ImageShowActivity.this);
   }
   @Override
    public void onResume() {
      super.onResume();
        MobclickAgent.onPageStart("显示单张图片页面");
	    MobclickAgent.onResume(ImageShowActivity.this);
   }
}
