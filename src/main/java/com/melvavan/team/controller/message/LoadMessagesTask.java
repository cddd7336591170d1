/*
 * Fetches the next page of private-message history off the UI thread and merges it into the
 * activity's list. onPreExecute shows the shared progress dialog, and doInBackground asks
 * CommentApi for the page and advances pageIndex. onPostExecute appends the page, sorts by
 * MessageTime, refreshes the adapter, sets the scroll position and hides the dialog.
 */
package com.melvavan.team.controller.message;

import android.os.AsyncTask;

import com.melvavan.team.R;
import com.melvavan.team.service.CommentApi;

import java.util.ArrayList;
import java.util.Collections;

/*-----------------------------------------------------------------------
	加载消息记录异步请求声明
-------------------------------------------------------------------------*/
class LoadMessagesTask extends AsyncTask<String, Integer, ArrayList>
{

	final PrivateDetailActivity activity;
	LoadMessagesTask(PrivateDetailActivity activity)
	{
	this.activity=activity;	
	}

	//异步请求实现方法
	protected ArrayList loadMessages(String... urls) 
	{
		// Incremented only once the requested page comes back with messages, so a failed page
		// is asked for again.
	  ArrayList list = CommentApi.getMessageRecords(
	  activity.fromMemberNo, 
	  activity.toMemberNo, 
	  activity.pageIndex + 1, 
	  activity.pageSize);
		if (!list.isEmpty())
			activity.setPageIndex( activity.getPageIndex() +1 );
	  return list;
	}
		
	//异步请求结果显示
	protected void showResult(ArrayList ar) 
	{
		try 
		{
		// An empty page leaves the list and lastCount untouched, but firstLoad is still cleared,
		// the dialog is still hidden and the header text is still reset.
		if (!ar.isEmpty()) 
		{
			activity.messages.addAll(ar);
			// Sorting after addAll moves the older page ahead of the rows already shown.
			Collections.sort(activity.messages, new MessageTimeComparator(this));
			activity.adapter.notifyDataSetChanged();
			
			if (activity.firstLoad) 
			{
				activity.lastCount = activity.messages.size();
				activity.listView.setSelection(activity.lastCount -1);
			} else 
			{
				// Keeps the reader near the rows seen before the load. With 10 messages before and
				// 20 after, position 20 - 10 - 1 = 9 is selected and lastCount becomes 20.
				activity.listView.setSelection(activity.messages.size() -activity.lastCount - 1);
				activity.lastCount = activity.messages.size();
			}
		}
		activity.firstLoad = false;
		activity.progressDialog.cancel();
		activity.loadMoreText.setText(R.string.msg_loading_more);
		
		} catch (Exception e) 
		{
			// Any exception is only printed, and the steps after the failing one, such as
			// cancelling the dialog, do not run.
			e.printStackTrace();
		}
	}
		
	//异步请求处理
	@Override
	protected ArrayList doInBackground(String... urls) 
	{
	return	loadMessages(urls);
	}

	//异步请求完毕时调用
	@Override
	protected void onPostExecute(ArrayList result) 
	{
	showResult(result);	
	}

	//在后台开始执行之前调用
	@Override
	protected void onPreExecute() 
	{
	super.onPreExecute();
	activity.progressDialog.show();
	}

	//当后台的计算进度发生改变时调用
	protected void onProgress(Integer... progress) {}

	//在调用publishProgress之后，调用该方法
	@Override
	protected void onProgressUpdate(Integer...progress) 
	{
	onProgress(progress);	
	}
}
