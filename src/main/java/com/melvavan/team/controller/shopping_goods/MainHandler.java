/*
 * Routes the main shopping screen's messages: what 1 advances the ad pager, 2 shows and opens the
 * ad at arg1, and 3 shows a fixed error toast. What 4 shows the text in obj and closes the screen,
 * and 6 opens goods info for arg1.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MainHandler extends Handler {

    final ShoppingMainActivity activity;

    MainHandler(ShoppingMainActivity shoppingMainActivity) {
        activity = shoppingMainActivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            default:
                break;
            case 1:
                if (activity.adPages.size() > 1) {
                    // Wraps around: with 3 pages, index 2 becomes 3 and then 0; with one page or
                    // none the pager does not move.
                    activity.adIndex++;
                    activity.adIndex %= activity.adPages.size();
                    activity.adViewPager.setCurrentItem(activity.adIndex);
                }
                break;
            case 2:
                activity.showAdPage(message.arg1);
                activity.openAdLink(message.arg1);
                break;
            case 3:
                Toast.makeText(activity, "\u4EB2,\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25,\u8BF7\u7A0D\u540E\u5C1D\u8BD5", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            case 6:
                activity.openGoodsInfo(message.arg1);
                break;
        }
    }
}
