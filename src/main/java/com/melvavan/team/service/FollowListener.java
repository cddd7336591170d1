package com.melvavan.team.service;

import android.widget.Toast;

class FollowListener extends com.b.a.a.i {
    final WeiboManager owner;

    FollowListener(WeiboManager weibomanager) {
        owner = weibomanager;
    }

	@Override
	public void b() {  
		Toast.makeText(owner.context, "", 1).show(); 
		super.b();  
	}  
}
