/*
 * Handles taps on the chat attachment menu by position: 0 opens the gallery picker, 1 starts the
 * camera writing to a new temporary JPEG, and 2 offers to send the current location. Positions 0
 * and 1 store the temp path in the shared static ChatActivity.lastDraft before calling
 * startActivityForResult with request code 0 or 1, so the activity can find the file when the
 * result comes back. The location dialog uses SendLocationClickListener and CancelClickListener3,
 * each given this listener so it can reach the activity.
 */
package com.melvavan.team.yiqi.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.StorageUtil;

import java.io.File;

class AttachMenuItemClickListener implements OnItemClickListener {

	final ChatActivity activity;
	
	AttachMenuItemClickListener(final ChatActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (position) {
		case 0:
			// The temp file name uses the calling thread's CPU time in milliseconds
			// (SystemClock.currentThreadTimeMillis), not wall-clock time, giving names such as
			// tmp_pic_1532.jpg.
			ChatActivity.lastDraft = StorageUtil.appDir + "/" + StorageUtil.tmpFolderName+ "/tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg";
			Intent picIntent = new Intent(Intent.ACTION_PICK);
			picIntent.setType("image/*");
			activity.startActivityForResult(picIntent, 0);
			break;
		case 1:
			/* 取得文件目录的路径 */
			ChatActivity.lastDraft = StorageUtil.appDir + "/" + StorageUtil.tmpFolderName + "/tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg";
			/* 使用调取相机自带的调用方式 */
			try{
				// The temp folder must exist before the camera app writes to the EXTRA_OUTPUT
				// file; mkdirs also creates any missing parent directories.
				File out = new File(StorageUtil.appDir + "/" + StorageUtil.tmpFolderName);// 定义文件目录
				if (!out.exists()) {// 判断文件文件夹是否存在
					out.mkdirs();// 不存在则创建
				}
				Intent takeIntent = new Intent();
				takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(new File(ChatActivity.lastDraft));
				takeIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
				takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(takeIntent, 1);
			}catch(ActivityNotFoundException e){
				// If no installed app handles image capture, the error is only logged and the user
				// sees nothing.
				e.printStackTrace();
			}
			break;
		case 2:
			// Double.MIN_VALUE marks a coordinate that has no fix yet; if either one still holds
			// it, a toast reports that the position is unavailable and no dialog opens.
			if (Double.MIN_VALUE == GeoTimeZone.longitude
					|| Double.MIN_VALUE == GeoTimeZone.latitude) {
				Toast.makeText(activity, "不能获得你当前的坐标", Toast.LENGTH_SHORT).show();
			}else{
				// The negative button carries the send action and the positive button carries the
				// cancel action.
				new AlertDialog.Builder(activity)
				.setTitle("发送我的位置？")
				.setCancelable(true)
				.setIcon(R.drawable.ic_tuanyou)
				.setNegativeButton("发送",new SendLocationClickListener(this))
				.setPositiveButton("取消",new CancelClickListener3(this)).show();
			}
			break;
		}
	}
}
