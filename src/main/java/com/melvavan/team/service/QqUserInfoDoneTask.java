/*
 * Runnable posted to the UI thread once a nickname is stored; it calls the host's weiboWebLogin.
 */
package com.melvavan.team.service;

class QqUserInfoDoneTask implements Runnable {
    final QqUserInfoListener owner;

    @Override
    public void run() {
        owner.host.weiboWebLogin();
    }

    QqUserInfoDoneTask(QqUserInfoListener owner) {
        this.owner = owner;
    }
}
