/*
 * Hides the chat screen's soft keyboard as soon as a touch starts on the view this listener is
 * attached to.
 */
package com.melvavan.team.yiqi.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
        // Action 0 is MotionEvent.ACTION_DOWN. After hiding the keyboard it falls through to
        // return false, so the touch is not consumed and the view still handles it.
        case 0:
            this.activity.hideKeyboard(view);
        default:
            return false;
        }
    }
}
