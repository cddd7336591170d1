/*
 * Receives the save outcome that SaveAddressRunnable posts, 0 for failure and 1 for success; on
 * success it returns the saved address map to the caller and closes the edit screen.
 */
package com.melvavan.team.controller.print;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.R;

class EditAddressHandler extends Handler
{
  final EditReceiveAddressActivity activity;
  
  EditAddressHandler(EditReceiveAddressActivity at)
  {
    activity = at;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
      /** update失败 */
      case 0:
        activity.progressLayout.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
        break;
      case 1:
        /** update成功 */
        Toast.makeText(activity, R.string.save_success, Toast.LENGTH_SHORT).show();
        activity.progressLayout.setVisibility(View.GONE);
        // 保存并退出
        Intent saveData = new Intent();
        // addressMap already holds the submitted values here, because the runnable replaces it
        // before it sends message 1.
        saveData.putExtra("data", activity.addressMap);
        // Result code 100 is the value ReceiveAddressActivity.onActivityResult checks before it
        // reads the "data" extra.
        activity.setResult(100, saveData);
        activity.finishWithAnimation();
        break;

      default:
        break;
    }
  }
}
