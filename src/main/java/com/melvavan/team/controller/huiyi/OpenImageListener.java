/*
 * Opens ImageShowActivity for the author photo, passing the activity's "MemberPhoto" value as the
 * "path" extra. travelInfo is read when the photo is tapped, not when the listener is built.
 */
package com.melvavan.team.controller.huiyi;

import android.content.Intent;
import android.view.View;

import com.melvavan.team.controller.global.ImageShowActivity;

class OpenImageListener implements View.OnClickListener {
    final LoadDetailTask task;

    OpenImageListener(LoadDetailTask loadDetailTask) {
        task = loadDetailTask;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(task.activity.context, ImageShowActivity.class);
        intent.putExtra("path", (String) task.activity.travelInfo.get("MemberPhoto"));
        task.activity.startActivity(intent);
    }
}
