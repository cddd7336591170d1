/*
 * Click listener that closes the Activity it was given by calling finish, whatever view was
 * clicked.
 */
package com.melvavan.team.controller.message;

import android.app.Activity;
import android.view.View;

class BackClickListener3
    implements android.view.View.OnClickListener
{

    final Activity privatedetailactivity;

    BackClickListener3(Activity privatedetailactivity1)
    {
        super();
        privatedetailactivity = privatedetailactivity1;
    }

    @Override
    public void onClick(View view)
    {
        privatedetailactivity.finish();
    }
}
