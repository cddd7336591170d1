/*
 * Turns a tap on the attachment menu into one of four actions on the chat room screen. Positions 0
 * and 1 first store a fresh temporary JPEG path in the static ChatRoomActivity.roomId, then open
 * the gallery picker or the camera. Position 2 asks before sending the current location, and
 * position 3 opens the travel-notes list. Each launched activity gets its own request code (0, 1,
 * 300), which is how the chat room tells their results apart.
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
import android.widget.Toast;

import com.melvavan.team.controller.huiyi.MyTravelsActivity;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.StorageUtil;

import java.io.File;

/**
 * plus 对应的菜单栏的LIST的点击事件
 */
class AttachMenuListener implements AdapterView.OnItemClickListener {
	final ChatRoomActivity activity;

	AttachMenuListener(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position is the row index in the attachment list, so the order of these cases has to
		// match the order of the menu rows.
		switch (arg2) {
		case 0:
			// 获取相册的图片
			ChatRoomActivity.roomId = StorageUtil.appDir + "/" + StorageUtil.tmpFolderName + "/tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg";

			// The picker is started with request code 0, so the chat room's result handler can
			// tell a gallery image from a camera shot.
			Intent picture = new Intent(Intent.ACTION_PICK);
			picture.setType("image/*");
			activity.startActivityForResult(picture, 0);
			break;
		case 1:
			// 拍摄一张照片
			ChatRoomActivity.roomId = StorageUtil.appDir + "/" + StorageUtil.tmpFolderName + "/tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg";

			try {
				// 判断文件夹是否存在
				File file = new File(StorageUtil.appDir + "/" + StorageUtil.tmpFolderName);
				// The camera app writes to the path given in EXTRA_OUTPUT, so the folder must
				// exist before the intent is sent.
				if (!file.exists()) {
					file.mkdirs();
				}
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(ChatRoomActivity.roomId));
				intent.putExtra("orientation", 0);
				// With EXTRA_OUTPUT set, the photo is written to the roomId path rather than
				// returned in the result data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				activity.startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				// If no camera app is installed, the failure is only logged and nothing is shown
				// to the user.
				e.printStackTrace();
			}
			break;
		case 2:
			// A coordinate still equal to Double.MIN_VALUE counts as not yet known, so the dialog
			// only opens when both values have been set.
			if (Double.MIN_VALUE != GeoTimeZone.longitude && Double.MIN_VALUE != GeoTimeZone.latitude) {
				new AlertDialog.Builder(activity).setTitle("发送我的位置？")
						.setCancelable(true).setNegativeButton("发送", new SendLocationListener(this))
						.setPositiveButton("取消", new CancelLocationListener(this)).show();

			} else {
				Toast.makeText(activity, "不能获得你当前的坐标", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			// Request code 300 marks a result coming back from the travel-notes list.
			activity.startActivityForResult(new Intent(activity, MyTravelsActivity.class), 300);
			break;
		default:
			break;
		}
	}
}
