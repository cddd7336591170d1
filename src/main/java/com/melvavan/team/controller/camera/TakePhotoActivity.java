/*
 * Launches the system camera and closes once the camera answers. onCreate starts the capture only
 * when external storage is mounted, and onActivityResult reads the photo. The pause and resume
 * hooks report the page to the analytics agent under one shared page name.
 */
package com.melvavan.team.controller.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class TakePhotoActivity extends Activity  {
	
	private Intent aIntent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, so recreating the activity after a configuration change does not
        // open a second camera.
        if (savedInstanceState == null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				aIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(aIntent, 200);
			} else {
				Toast.makeText(this, "手机没有SD卡", Toast.LENGTH_LONG).show();
				finish();
			}

		}
        
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 拍照返回 */
		if (requestCode == 200) {
			if (data == null) {
				this.finish();
				return;
			}
			// Tries the file path from the returned Uri first, then the bitmap in the "data"
			// extra; the activity finishes on every path once request 200 returns.
			Bitmap photo = null;
			Uri uri = data.getData();
			if (uri != null) {
				photo = BitmapFactory.decodeFile(uri.getPath()); // 拿到图片
			}

			if (photo == null) {
				Bundle extra = data.getExtras();
				if (extra != null) {
					photo = (Bitmap) extra.get("data");
				}else{
					this.finish();
				}
			}
			this.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("拍照页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("拍照页面");
		MobclickAgent.onResume(this);
	}
}
