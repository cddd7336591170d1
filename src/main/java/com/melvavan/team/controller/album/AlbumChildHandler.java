/*
 * Finishes the album scan on the main thread. On message 1, which ImageScanTask sends after its
 * scan, it dismisses the activity's dialog and binds the grid to items built from the scanned
 * groups.
 */
package com.melvavan.team.controller.album;

import android.os.Handler;
import android.os.Message;

import com.melvavan.team.adapter.AlbumGroupAdapter;

/**
 * 处理分组界面消息的Handler
 */
class AlbumChildHandler extends Handler
{
	final AlbumChildActivity activity;

	AlbumChildHandler(AlbumChildActivity activity)
	{
		this.activity = activity; 
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what){
		case 1:
			activity.progressDialog.dismiss();
			activity.albumItems = activity.buildAlbumItems(activity.imageGroups);
			activity.adapter = new AlbumGroupAdapter(activity,activity.albumItems,activity.gridView);
			activity.gridView.setAdapter(activity.adapter);
			break;
		}
	}

}
