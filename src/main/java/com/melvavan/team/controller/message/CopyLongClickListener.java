/*
 * Handles a long press on a chat bubble's text by saving that text on the activity and opening a
 * two-button dialog whose copy button goes to CopyDialogClickListener.
 */
package com.melvavan.team.controller.message;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/*-----------------------------------------------------------------------
	聊天记录长按监听器声明
-------------------------------------------------------------------------*/
class CopyLongClickListener implements View.OnLongClickListener
{

	final MessageAdapter adapter;
	
	CopyLongClickListener(MessageAdapter adapter)
	{
	  this.adapter=adapter;
	}
	
	
	/**
	 * The view must be a TextView, and MessageAdapter attaches this only to the content view.
	 * Returning false leaves the long click unconsumed.
	 */
	public boolean onLongClick(View view) 
	{
		adapter.activity.selectedContent = ((TextView) view).getText().toString();
		AlertDialog ad = new AlertDialog.Builder
		(adapter.activity).setNegativeButton("复制", new CopyDialogClickListener(this))
		.setPositiveButton("取消", null)
		.create();
		ad.show();
		return false;
	}
}
