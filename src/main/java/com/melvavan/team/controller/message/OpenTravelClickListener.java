/*
 * Opens YoujiDetailActivity for the activity's current travel, passing MemberNo and TravelsID as
 * string extras.
 */
package com.melvavan.team.controller.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvavan.team.R;
import com.melvavan.team.controller.youji.YoujiDetailActivity;

class OpenTravelClickListener implements View.OnClickListener {
	final CommentDetailActivity activity;

	OpenTravelClickListener(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("MemberNo", activity.memberNo);
		bundle.putString("TravelsID", activity.travelsId);
		Intent intent = new Intent(activity, YoujiDetailActivity.class);
		// 将Bundle对象存放到Intent中
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// Must follow startActivity so the slide animation applies to that transition.
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
