/*
 * Row-tap handler for the chat list that ignores which row was tapped and collapses the input
 * area: soft keyboard, expression panel and more panel.
 */
package com.melvavan.team.yiqi.activity;

import android.view.View;
import android.widget.AdapterView;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;

    ChatItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        activity.hideKeyboard(view);
        activity.hideExpressionPanel();
        activity.hideMorePanel();
    }
}
