/*
 * When run, calls QqLoginManager.tencent.b with the host activity, the owner's scope and a fresh
 * QqLoginListener for the host.
 */
package com.melvavan.team.service;

class QqReloginTask implements Runnable {
    final QqUserInfoListener owner;

    @Override
    public void run() {
        QqLoginManager.tencent.b(owner.host.activity, owner.scope, new QqLoginListener(owner.host));
    }

    QqReloginTask(QqUserInfoListener owner) {
        this.owner = owner;
    }
}
