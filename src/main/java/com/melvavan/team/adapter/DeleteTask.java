/*
 * Submits the deletion of one receiving address in the background and reports the outcome through
 * the activity's message handler. It sends 300 after a successful removal and 200 when the
 * submission returns false.
 */
package com.melvavan.team.adapter;

import com.melvavan.team.service.AddressAndFileUtil;

import java.util.HashMap;

class DeleteTask implements Runnable {
    private final int position;

    final DeleteConfirmListener listener;

    DeleteTask(DeleteConfirmListener listener, int position) {
        super();
        this.listener = listener;
        this.position = position;
    }

    public void run() {
        final ReceiveAddressAdapter theAdapter = this.listener.owner;
        // The row is looked up by index only once, and the later steps use the captured map.
        theAdapter.selectedItem= (HashMap) theAdapter.items.get(this.position);

        if (AddressAndFileUtil.submitRecvAddress(theAdapter.selectedItem, 2)) {
            final Object removed = theAdapter.selectedItem;
            theAdapter.activity.getMessageHandler().post(new Runnable() {
                public void run() {
                    // indexOf compares by equals, which for HashMap compares contents, so the
                    // matching entry is removed even if the list has shifted. If the entry is not
                    // found, removal is skipped and 300 is still sent.
                    int index = theAdapter.items.indexOf(removed);
                    if (index >= 0) {
                        theAdapter.onItemSelected(index);
                        theAdapter.items.remove(index);
                    }
                    theAdapter.activity.getMessageHandler().sendEmptyMessage(300);
                }
            });
        } else {
            theAdapter.activity.getMessageHandler().sendEmptyMessage(200);
        }
    }
}
