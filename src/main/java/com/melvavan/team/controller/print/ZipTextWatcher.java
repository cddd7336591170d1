/*
 * Validates the postcode field on every edit, stores the result in the static zipValid flag, and
 * recolors the field to match.
 */
package com.melvavan.team.controller.print;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class ZipTextWatcher implements TextWatcher
{
  final EditReceiveAddressActivity activity;

  ZipTextWatcher(EditReceiveAddressActivity act)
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
    // Only exactly six characters are matched against zipPattern. Shorter or longer input is
    // invalid without a toast, so "1000" turns red silently.
    if (s.toString().length() == 6)
    {
      // Uses the activity's shared matcher field, the same one the name and address watchers
      // overwrite.
      activity.matcher = EditReceiveAddressActivity.zipPattern.matcher(s.toString());
      if (!activity.matcher.matches())
      {
        Toast.makeText(activity, "请输入正确的邮编", Toast.LENGTH_SHORT).show();
        EditReceiveAddressActivity.zipValid = false;
      }
      else
      {
        EditReceiveAddressActivity.zipValid = true;
      }
    }
    else
    {
      EditReceiveAddressActivity.zipValid = false;
    }
    if (EditReceiveAddressActivity.zipValid)
    {
      activity.zipEdit.setTextColor(Color.parseColor("#538D51"));
    }
    else
    {
      // Opaque red in ARGB form marks an invalid postcode.
      activity.zipEdit.setTextColor(0xffff0000);
    }
  }

}
