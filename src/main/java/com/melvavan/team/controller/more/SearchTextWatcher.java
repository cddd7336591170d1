/*
 * After each edit of the search field, starts a new SearchDestinationTask while suppressSearch is
 * true. An emptied field sets noInitialSearch, so that search lists all rows instead of filtering.
 * Clearing ignoreTextChange keeps these searches from showing the no-results toast.
 */
package com.melvavan.team.controller.more;

import android.text.Editable;

class SearchTextWatcher implements
        android.text.TextWatcher {

    final DestinationActivity activity;

    SearchTextWatcher(DestinationActivity destinationActivity) {
        super();
        activity = destinationActivity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void afterTextChanged(Editable edit) {
        if (activity.suppressSearch) {
            if (activity.searchText.getText().length() == 0)
                activity.noInitialSearch = true;
            activity.ignoreTextChange = false;
            (new SearchDestinationTask(activity)).execute(new Void[0]);
        }
    }
}
