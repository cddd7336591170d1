/*
 * The dialog index selects from dayHeaders, and the header is then found again in displayItems to
 * get its row.
 */
package com.melvavan.team.controller.youji;

import android.content.DialogInterface;

// Tapping a day entry scrolls the list to that day's header.
class YoujiDetailScrollListener implements DialogInterface.OnClickListener {

    final YoujiDetailActivity activity;

    YoujiDetailScrollListener(YoujiDetailActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int headerPos = activity.displayItems.indexOf(activity.dayHeaders.get(which));
        // indexOf gives -1 when the header isn't displayed, and then nothing scrolls.
        if (headerPos >= 0) {
            // Header views come before the items: a header at index 7 with one header view selects
            // row 8.
            activity.listView.setSelection(headerPos + activity.listView.getHeaderViewsCount());
        }
    }
}
