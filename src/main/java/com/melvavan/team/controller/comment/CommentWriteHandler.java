/*
 * When it gets message 1, which CommentPublishCallback posts after a successful upload, it shows
 * the success toast and finishes the write activity. Finishing delivers the result set earlier.
 * Other codes are ignored.
 */
package com.melvavan.team.controller.comment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

//评论提交成功，提示并关闭页面
class CommentWriteHandler extends Handler {
		
		final CommentWriteActivity activity;
		
		CommentWriteHandler(CommentWriteActivity writeactivity) {
			super();
			activity = writeactivity;
		}


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			
			case 1:
				
				Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			}

		}
	}
