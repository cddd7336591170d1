/*
 * Handles taps on the list header. When every message is already loaded it shows an end notice;
 * otherwise, if the network is up, it starts another LoadMessagesTask.
 */
package com.melvavan.team.controller.message;

import android.view.View;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.service.CommentApi;
import com.melvavan.team.util.CommonUtils;

/*-----------------------------------------------------------------------
	加载更多按钮监听器声明
-------------------------------------------------------------------------*/
class LoadMoreClickListener implements View.OnClickListener
{
	final PrivateDetailActivity activity;

	LoadMoreClickListener(PrivateDetailActivity activity)
	{
		this.activity=activity;
	}
	
	public void onClick(View v) 
	{
		// getCount includes the header row, hence the minus one. For example, 31 rows with
		// messageTotal 30 means all 30 messages are shown.
		if (activity.listView.getCount()-1 == CommentApi.messageTotal) 
		{
			activity.loadMoreText.setText(R.string.msg_loading_over);
			Toast.makeText(activity, "亲,没有更多聊天记录了", Toast.LENGTH_SHORT).show();
			
		} else 
		{
			//网络状态
			if(!CommonUtils.isNetworkConnected(activity))
			{
				Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			}else
			{
				activity.loadMoreText.setText(R.string.msg_loading_now);
				new LoadMessagesTask(activity).execute();
			}
		}
	}
}
