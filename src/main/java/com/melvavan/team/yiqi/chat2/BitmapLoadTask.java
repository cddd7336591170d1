/*
 * Loads a friend's avatar off the UI thread and caches it on the ChatFriend. When the task
 * finishes, it posts message 100 to the owning ChatUtils handler, whether a new avatar was loaded
 * or not.
 */
package com.melvavan.team.yiqi.chat2;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melvavan.team.MyApplication;
import com.melvavan.team.yiqi.model.ChatFriend;

class BitmapLoadTask extends AsyncTask
{
	final ChatUtils loader;
	ChatFriend item;

	public BitmapLoadTask(ChatUtils loader, ChatFriend item)
	{
		this.loader = loader;
		this.item = item;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// The default bitmap is kept only when the item already has an avatar; otherwise the
		// loaded one is stored on the item, so a later task for the same friend skips the load.
		Bitmap bitmap = MyApplication.defaultHeadBitmap;
		if(item.getHeadBitmap() == null)
		{
			bitmap = ChatUtils.loadFriendAvatar(item.getAccount(), item.getNickName());
			item.setHeadBitmap(bitmap);
		}
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Object ret)
	{
		// tell the owner that an avatar is ready
		loader.handler.sendEmptyMessage(100);
	}
}
