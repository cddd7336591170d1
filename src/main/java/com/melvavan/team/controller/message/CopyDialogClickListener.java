/*
 * Copies the message text last chosen by a long press to the clipboard when the dialog's copy
 * button is tapped, then shows a short toast. It reads selectedContent from the activity at click
 * time, so CopyLongClickListener must have set it first.
 */
package com.melvavan.team.controller.message;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

/*-----------------------------------------------------------------------
	复制操作窗口按钮监听器声明
-------------------------------------------------------------------------*/

class CopyDialogClickListener implements DialogInterface.OnClickListener
{
	final CopyLongClickListener longClickListener;
	CopyDialogClickListener(CopyLongClickListener longClickListener)
	{
	  this.longClickListener=longClickListener;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		ClipboardManager clip=(ClipboardManager) 
		longClickListener.adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(longClickListener.adapter.activity.selectedContent);
		Toast.makeText(longClickListener.adapter.activity.getBaseContext(), "已复制到粘贴板", Toast.LENGTH_SHORT)
		.show();	
	}
}
