/*
 * Posted by a ChatRoomHandler to move its activity's listView selection to a fixed position.
 */
package com.melvavan.team.yiqi.activity;

class ScrollToPositionTask
  implements Runnable
{
	final ChatRoomHandler owner;
	private final int position;

	ScrollToPositionTask(ChatRoomHandler messagehandler, int i)
	{
		owner = messagehandler;
		position = i;
	}

	@Override
	public void run()
	{
		owner.activity.listView.setSelection(position);
	}
}
