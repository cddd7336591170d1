/*
 * Validates the mobile field on every edit, sets the static mobileValid flag, and recolors the
 * field to match.
 */
package com.melvavan.team.controller.print;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class PhoneTextWatcher implements TextWatcher
{
  final EditReceiveAddressActivity activity;

  PhoneTextWatcher(EditReceiveAddressActivity act)
  {
    activity = act;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    // Only exactly 11 characters are checked. Any other length is invalid without a toast, so a
    // partly typed number turns red quietly.
    if (s.toString().length() == 11)
    {
      // The pattern needs a leading 1 followed by ten digits: "13800000000" passes, while
      // "23800000000" fails and shows the toast.
      String regex = "^[1]\\d{10}$";
      if (!s.toString().matches(regex))
      {
        Toast.makeText(activity, "请输入正确的手机号 ", Toast.LENGTH_SHORT).show();
        EditReceiveAddressActivity.mobileValid = false;
      }
      else
      {
        EditReceiveAddressActivity.mobileValid = true;
      }
    }
    else
    {
      EditReceiveAddressActivity.mobileValid = false;
    }
    if (EditReceiveAddressActivity.mobileValid)
    {
      activity.mobileEdit.setTextColor(Color.parseColor("#538D51"));
    }
    else
    {
      activity.mobileEdit.setTextColor(0xffff0000);
    }
  }
}
