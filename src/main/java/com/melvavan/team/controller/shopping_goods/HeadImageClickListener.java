/*
 * Turns a click on a banner image into a Message for the owner's handler, with the owner's
 * messageWhat as what and its position as arg1.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.Message;
import android.view.View;

/**
 * Banner image click listener.
 */
class HeadImageClickListener implements View.OnClickListener {
    final HeadImageView owner;

    HeadImageClickListener(HeadImageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.handler != null) {
            Message msg = new Message();
            msg.what = owner.messageWhat;
            msg.arg1 = owner.position;
            owner.handler.sendMessage(msg);
        }
    }
}
