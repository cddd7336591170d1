/*
 * Sets suppressSearch to true, the state in which SearchTextWatcher runs a search on each edit,
 * and puts the search field's cursor after its last character.
 */
package com.melvavan.team.controller.more;

class ReenableSearchRunnable implements Runnable {

    final DestinationActivity activity;

    ReenableSearchRunnable(DestinationActivity destinationActivity) {
        super();
        activity = destinationActivity;
    }

    public void run() {
        activity.suppressSearch = true;
        activity.searchText.setSelection(activity.searchText.getText().length());
    }
}
