/*
 * Click handler for the profile photo: it opens ImageShowActivity with the memberPhoto URL from
 * the owning activity's extraData as the "path" extra, reaching the activity through the callback
 * that created it.
 */
package com.melvavan.team.controller.otheruser;

import android.content.Intent;
import android.view.View;

import com.melvavan.team.controller.global.ImageShowActivity;

class PhotoClickListener implements View.OnClickListener {
  final HomeInfoCallback callback;

  PhotoClickListener(HomeInfoCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(callback.activity.context, ImageShowActivity.class);
    intent.putExtra("path", (String)callback.activity.extraData.get("memberPhoto"));
    callback.activity.startActivity(intent);
  }
}
