/*
 * Starts a fresh MyHomeLoadThread on every run, so each refresh reloads the whole list.
 */
package com.melvavan.team.controller.huiyi;

class MyHomeRefreshRunnable implements Runnable {
    final MyHomeActivity activity;

    MyHomeRefreshRunnable(MyHomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        new MyHomeLoadThread(this.activity).start();
    }
}
