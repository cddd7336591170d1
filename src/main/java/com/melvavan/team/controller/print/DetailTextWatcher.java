/*
 * Validates the address field on every edit: non-empty text must fully match namePattern, the
 * result is stored in the static addressValid flag, and the field is recolored to match.
 */
package com.melvavan.team.controller.print;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class DetailTextWatcher implements TextWatcher
{
  final EditReceiveAddressActivity activity;

  DetailTextWatcher(EditReceiveAddressActivity act)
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
    if (s.toString().length() > 0)
    {
      // The matcher is kept on the activity and is shared with the name and zip watchers, so it
      // holds whichever field was matched last.
      activity.matcher = EditReceiveAddressActivity.namePattern.matcher(s.toString());
      if (!activity.matcher.matches())
      {
        Toast.makeText(activity, "存在特殊字符 ", Toast.LENGTH_SHORT).show();
        EditReceiveAddressActivity.addressValid = false;
      }
      else
      {
        EditReceiveAddressActivity.addressValid = true;
      }
    }
    else
    {
      // Empty text is invalid but, unlike a pattern mismatch, shows no toast.
      EditReceiveAddressActivity.addressValid = false;
    }
    if (EditReceiveAddressActivity.addressValid)
    {
      activity.addressEdit.setTextColor(Color.parseColor("#538D51"));
    }
    else
    {
      // 0xffff0000 is opaque red in Android's ARGB int form.
      activity.addressEdit.setTextColor(0xffff0000);
    }
  }
}
