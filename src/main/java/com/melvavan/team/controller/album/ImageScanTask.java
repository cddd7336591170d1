/*
 * Runs off the main thread, reading every JPEG and PNG entry from the external MediaStore. It
 * groups the file paths by the name of their parent directory into the activity's imageGroups.
 * Once the cursor is exhausted and closed, it sends message 1 to the activity's handler, which
 * builds the grid on the main thread.
 */
package com.melvavan.team.controller.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描手机外部存储的图片
 */
 class ImageScanTask implements Runnable {
	 final AlbumChildActivity activity;

	 ImageScanTask(AlbumChildActivity activity)
	{
		this.activity = activity;
	}
        @Override
        public void run() {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = activity.getContentResolver();
            // 只查询jpeg和png的图片
            Cursor mCursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

            while (mCursor.moveToNext()) {
                // 获取图片的路径
                String path = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                // 获取该图片的父路径名
                String parentName = new File(path).getParentFile().getName();
                // 根据父路径名将图片放入到imageGroups中
                if (!activity.imageGroups.containsKey(parentName)) {
                    List imageList = new ArrayList();
                    imageList.add(path);
                    activity.imageGroups.put(parentName, imageList);
                } else {
                    List imageList = (List) activity.imageGroups.get(parentName);
                    imageList.add(path);
                }
            }
            // 通知Handler扫描图片完成
            mCursor.close();
            // Sent only after the loop has finished, so the handler never sees a half-filled map.
            activity.handler.sendEmptyMessage(1);
        }
    }
