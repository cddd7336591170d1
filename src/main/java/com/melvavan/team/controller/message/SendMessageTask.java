/*
 * Posts one outgoing message to the server off the UI thread and, on success, appends it to the
 * chat list. onPreExecute shows the shared progress dialog, and doInBackground stores the map in
 * the message field and calls CommentApi. onPostExecute checks the reply status, records the
 * returned ID and scrolls to the bottom.
 */
package com.melvavan.team.controller.message;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melvavan.team.service.CommentApi;

import java.util.HashMap;
import java.util.Map;

/*-----------------------------------------------------------------------
	发送信息异步请求声明
-------------------------------------------------------------------------*/
class SendMessageTask extends AsyncTask<HashMap<String, Object>,Integer,Map>
{
	final PrivateDetailActivity activity;
	/**
	 * Set in doInBackground and read in handleResult. AsyncTask runs these two calls in order, so
	 * the result handler sees the map that was sent.
	 */
	HashMap<String,Object> message= new HashMap<String, Object>();

	SendMessageTask(PrivateDetailActivity activity)
	{
	this.activity=activity;	
	}

	//异步请求实现方法
	protected Map sendMessage(HashMap<String, Object>... messages) 
	{
		// Only the first map is used. It must hold FromMemberNo, ToMemberNo, MessageContent,
		// MessageTime and a numeric MessageStatus.
		message = messages[0];
		return CommentApi.writePrivateMessage(
			message.get("FromMemberNo").toString(),
			message.get("ToMemberNo").toString(),
			message.get("MessageContent").toString(),
			message.get("MessageTime").toString(),
			Integer.valueOf(message.get("MessageStatus").toString()));
	}

	//异步请求结果处理
	protected void handleResult(Map data) 
	{
		try 
		{
			if ("success".equalsIgnoreCase((String) data.get("status"))) 
			{
				message.put("MessageID", ((String) data.get("MsgId")).toString());
				// Appended at the end without re-sorting.
				activity.messages.add(message);
				activity.adapter.notifyDataSetChanged();
				// getCount includes the header, so count - 1 is the last message row.
				activity.listView.setSelection(activity.listView.getCount() - 1);
				Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
			} else 
			   {
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
			   }
			// Reached on both success and failure, but not when an exception is thrown first, such
			// as for a null reply map.
			activity.progressDialog.cancel();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	//异步请求处理
	@Override
	protected Map doInBackground(HashMap<String, Object>... messages) 
	{
		return sendMessage(messages);
	}
		
	//异步请求完毕时调用
	@Override
	protected void onPostExecute(Map data) 
	{
		handleResult(data);	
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
