/*
 * Handles the reply to WeiboManager.followUser. When the request finishes, whether or not it
 * succeeded, it shows a long toast in the manager's context and then runs the base class's finish
 * handling.
 */
package com.melvavan.team.service;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

class FollowListener extends JsonHttpResponseHandler {
    final WeiboManager owner;

    FollowListener(WeiboManager weibomanager) {
        owner = weibomanager;
    }

	@Override
	public void onFinish() {  
		Toast.makeText(owner.context, "", Toast.LENGTH_LONG).show(); 
		super.onFinish();  
	}  
}
