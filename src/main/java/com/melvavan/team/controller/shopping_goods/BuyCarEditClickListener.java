/*
 * Applies the quantity typed into a dialog to one cart row: it parses the text with the activity's
 * parseCount, stores the result in GoodsCache under the activity's type and the row position, and
 * redraws the list. It then posts message 3 so the handler updates the total, and closes the
 * dialog.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;
import android.widget.EditText;

import com.melvavan.team.model.GoodsCache;

class BuyCarEditClickListener implements android.content.DialogInterface.OnClickListener
{
    private final EditText editText;
    private final int position;
    final ShoppingBuyCarActivity activity;

    BuyCarEditClickListener(ShoppingBuyCarActivity activity, EditText editText, int position)
    {
        this.activity = activity;
        this.editText = editText;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        int quantity = activity.parseCount(editText.getText().toString());
        GoodsCache.getInstance().updateQuantity(activity.type, position, quantity);
        activity.adapter.notifyDataSetChanged();
        // obtainMessage(3, obj) sets obj, not arg1, so arg1 stays 0 and BuyCarHandler only calls
        // refreshTotal, skipping resetAdapter and refreshSelectState.
        activity.handler.sendMessage(activity.handler.obtainMessage(3, Integer.valueOf(0)));
        dialog.cancel();
    }
}
