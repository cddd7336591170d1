package com.melvavan.team.controller.message;

import android.view.View;

class BackClickListener3
    implements android.view.View.OnClickListener
{

    final PrivateDetailActivity privatedetailactivity;

    BackClickListener3(PrivateDetailActivity privatedetailactivity1)
    {
        super();
        privatedetailactivity = privatedetailactivity1;
    }

    @Override
    public void onClick(View view)
    {
        // Finishing the activity returns to whichever screen started it.
        privatedetailactivity.finish();
    }
}
