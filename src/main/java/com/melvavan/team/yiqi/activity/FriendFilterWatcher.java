/*
 * Rebuilds FriendAddActivity's displayed list from its full contact list on every change to the
 * search box, then refreshes the adapter and the empty view. A contact matches when its nickname
 * contains the search text, ignoring case.
 */
package com.melvavan.team.yiqi.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.melvavan.team.yiqi.model.ChatFriend;

class FriendFilterWatcher implements TextWatcher {
    final FriendAddActivity activity;

    FriendFilterWatcher(FriendAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing first means displayList is always a fresh filter of allContacts rather than a
        // narrowing of the last result, so deleting characters widens the match again.
        activity.displayList.clear();
        // An empty box still lists every contact, because each nickname contains the empty string.
        if (activity.searchText.getText() == null
                || activity.searchText.getText().equals("")) {
            activity.displayList.addAll(activity.allContacts);
        } else {
            for (ChatFriend friend : activity.allContacts) {
                if (friend.getNickName()
                        .toLowerCase()
                        .contains(
                                activity.searchText.getText().toString()
                                        .toLowerCase())) {
                    activity.displayList.add(friend);
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        activity.emptyView.setVisibility(activity.displayList.isEmpty() ? View.VISIBLE
                : View.GONE);
    }
}
