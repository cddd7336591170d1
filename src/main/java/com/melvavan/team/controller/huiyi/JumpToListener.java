/*
 * Scrolls the detail list to the day header picked in a dialog. The dialog's item index selects an
 * entry in dayHeaders, and that entry's place in items is shifted by the list's header view count.
 */
package com.melvavan.team.controller.huiyi;

import android.content.DialogInterface;

class JumpToListener implements DialogInterface.OnClickListener {
    final MyYoujiDetailActivity activity;

    JumpToListener(MyYoujiDetailActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int position = activity.items.indexOf(activity.dayHeaders.get(which));
        // indexOf gives -1 for a header that is not in items, and then nothing scrolls.
        if (position >= 0) {
            activity.listView.setSelection(position + activity.listView.getHeaderViewsCount());
        }
    }
}
