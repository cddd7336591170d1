package com.melvavan.team.controller.otheruser;

import android.content.Intent;
import android.view.View;

import com.melvavan.team.controller.global.ImageShowActivity;

class PhotoClickListener implements View.OnClickListener {
  final HomeInfoCallback callback;

  PhotoClickListener(HomeInfoCallback paramHomeInfoCallback) {
    this.callback = paramHomeInfoCallback;
  }

  @Override
  public void onClick(View paramView) {
    Intent localIntent = new Intent(callback.activity.context, ImageShowActivity.class);
    localIntent.putExtra("path", (String)callback.activity.extraData.get("memberPhoto"));
    callback.activity.startActivity(localIntent);
  }
}
