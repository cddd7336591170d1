/*
 * Dialog button handler that closes GuidesEditCommentoryActivity, whichever button or dialog fired
 * it.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final GuidesEditCommentoryActivity activity;

    ExitClickListener(GuidesEditCommentoryActivity this$0) {
        activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
