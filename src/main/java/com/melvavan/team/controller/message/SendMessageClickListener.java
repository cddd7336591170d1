/*
 * Sends the typed text when the send button is tapped. It checks for non-empty input and a network
 * connection, clears the box and hides the keyboard. It then builds a message map shaped like the
 * ones loaded from the server and passes it to SendMessageTask.
 */
package com.melvavan.team.controller.message;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.DateUtils;

import java.util.HashMap;

/*-----------------------------------------------------------------------
	发送消息按钮监听器声明
-------------------------------------------------------------------------*/
class SendMessageClickListener implements View.OnClickListener
{
	final PrivateDetailActivity activity;

	SendMessageClickListener(PrivateDetailActivity activity)
	{
		this.activity=activity;
	}
	
	public void onClick(View v)
	{				
		String content = activity.inputEdit.getText().toString();
		
		// Only an empty string is rejected; whitespace-only text is sent.
		if (content.length() > 0) 
		{
			//网络状态
			if(!CommonUtils.isNetworkConnected(activity))
			{
				Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			}else
			{
			
			activity.inputEdit.setText("");

			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( activity.inputEdit.getWindowToken(),0);

			HashMap<String, Object> message = new HashMap<String, Object>();
			message.put("FromMemberNo", activity.fromMemberNo);
			message.put("FromMemberName", activity.fromMemberName);
			message.put("FromMemberPhoto", activity.fromMemberPhoto);
			message.put("MessageContent", content);
			// MessageID and MessageStatus start at 0. On success SendMessageTask replaces the ID
			// with the server's MsgId, and it sends the status as an integer.
			message.put("MessageID", "0");
			message.put("MessageStatus", "0");
			// The fixed-width format makes MessageTimeComparator's string order match time order.
			message.put("MessageTime", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
			message.put("ToMemberNo", activity.toMemberNo);
			message.put("ToMemberName", activity.toMemberName);
			message.put("ToMemberPhoto", activity.toMemberPhoto);

			new SendMessageTask(activity).execute(message);
		 }
		} 
		else 
		{
			Toast.makeText(activity, "请输反馈内容", Toast.LENGTH_SHORT).show();
		}
	}
}
