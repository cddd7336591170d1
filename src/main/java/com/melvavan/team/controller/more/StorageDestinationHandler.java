/*
 * Routes background results to the destination activity on the UI thread. Message 1 starts the
 * network load, and 2 refreshes the lists and then rebuilds the letter index. Messages 3 and 5
 * show obj as a long toast. Messages 3 and 4 end the selection with false or true.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class StorageDestinationHandler extends Handler {

	final StorageDestinationActivity owner;

	StorageDestinationHandler(StorageDestinationActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				owner.startNetworkLoad();
				break;

			case 2:
				owner.refreshLists();
				owner.buildLetterIndex();
				break;

			case 3:
				Toast.makeText(owner.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
				owner.finishSelection(false);
				break;

			case 4:
				owner.finishSelection(true);
				break;

			case 5:
				Toast.makeText(owner.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
		}
	}
}
