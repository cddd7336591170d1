/*
 * Offers two ways to start a travel entry: from an album, or by first taking a photo with the
 * camera app. For a photo, a timestamped file under StorageUtil.appDir/image is given to the
 * camera as its output. Request code 700 then brings control back to onActivityResult, which opens
 * the writing screen on that file. Page start and end are reported to the analytics agent on
 * resume and pause.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.melvavan.team.R;
import com.melvavan.team.controller.create.CreateYoujiAlbumActivity;
import com.melvavan.team.controller.create.WriteOneYoujiActivity;
import com.melvavan.team.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ShareTravelsActivity extends Activity implements View.OnClickListener {
	private String picPath = "";
	private Uri imageUri;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.menuWrite:
			startActivity(new Intent(ShareTravelsActivity.this, CreateYoujiAlbumActivity.class)); // 创建游记资源
			break;
		case R.id.menuLive:
			// The millisecond timestamp gives each capture its own file name, so an earlier photo
			// is not overwritten.
			picPath = StorageUtil.appDir + "/image/mypath_"
					+ System.currentTimeMillis() + ".jpg";

			// 图片路径
			Uri uri = Uri.fromFile(new File(picPath));

			// picPath, not imageUri, is what onActivityResult later checks.
			imageUri = uri; // 全局图片路径，临时使用

			// 实例化调用照相机的Intent对象
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 设置加载图片的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// 700 must match the case in onActivityResult, or the photo is never handed on.
			startActivityForResult(intent, 700);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huyi_share_travels);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.menuLive).setOnClickListener(this);
		findViewById(R.id.menuWrite).setOnClickListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分享游记页面");
		MobclickAgent.onPause(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("分享游记页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 700: // 如果上一个部分调用了相机功能
			// The file's existence is checked rather than resultCode, so the writing screen opens
			// only if a file was actually written at picPath. Its path goes along as "picUrl".
			if (!picPath.equals("") && new File(picPath).exists()) {
				Intent intent = new Intent(ShareTravelsActivity.this,
						WriteOneYoujiActivity.class);
				intent.putExtra("picUrl", picPath);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
