/*
 * Marks MyTravelsActivity as loading, runs fetchTravels on this background thread and posts the
 * result to the activity's handler as message 2.
 */
package com.melvavan.team.controller.huiyi;

class MyTravelsLoadThread extends Thread {
    final MyTravelsActivity activity;

    MyTravelsLoadThread(MyTravelsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.isLoading = true;
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(2, this.activity.fetchTravels()));
    }
}
