/*
 * Handles the delete dialog's confirm button. It shows progress, then runs DeleteTask with the row
 * index on a new thread, so the submission happens off the dialog's thread.
 */
package com.melvavan.team.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener 
{

    private final int position;

    final ReceiveAddressAdapter owner;

    DeleteConfirmListener(ReceiveAddressAdapter owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }


	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.activity.showProgress();
		new Thread(new DeleteTask(this,this.position)).start();
	}

}
