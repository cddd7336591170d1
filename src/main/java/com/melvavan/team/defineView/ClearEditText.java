/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text;
 * releasing a touch over that icon empties the field. The view registers itself as its own focus
 * listener and text watcher, and both callbacks call setClearIconVisible. That method shows or
 * hides the icon by swapping only the right compound drawable.
 */
package com.melvavan.team.defineView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.melvavan.team.R;

public class ClearEditText extends EditText
  implements TextWatcher, View.OnFocusChangeListener
{
  /**
   * This is the right drawable given in the layout if there is one, otherwise the clear_ico
   * resource.
   */
  private Drawable clearIcon;
  /**
   * This field mirrors the last focus callback, so text changes toggle the icon only while the
   * field is focused.
   */
  private boolean hasFocus;

  public ClearEditText(Context context)
  {
    this(context, null);
  }

  public ClearEditText(Context context, AttributeSet attrs)
  {
    // Passing editTextStyle keeps the platform's standard EditText look when no style is given.
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ClearEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initClearIcon();
  }

  private void initClearIcon()
  {
    this.clearIcon = getCompoundDrawables()[2];
    if (this.clearIcon == null)
      this.clearIcon = getResources().getDrawable(R.drawable.clear_ico);

    // setCompoundDrawables uses the drawable's current bounds, so without these bounds the icon
    // would draw at zero size.
    this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(), this.clearIcon.getIntrinsicHeight());

    setClearIconVisible(false);

    // setOnFocusChangeListener holds one listener, so a caller setting its own would replace this
    // one and stop the icon from reacting to focus.
    setOnFocusChangeListener(this);
    addTextChangedListener(this);
  }

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onFocusChange(View v, boolean focused)
  {
    this.hasFocus = focused;
    if (focused)
    {
      // Gaining focus shows the icon only if there is text; losing focus always hides it.
      setClearIconVisible(getText().length() > 0);
      return;
    }

    setClearIconVisible(false);
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (this.hasFocus)
    {
      setClearIconVisible(s.length() > 0);
    }
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      // The right drawable is non-null only while the icon is visible, so hidden icons are never
      // hit.
      if (getCompoundDrawables()[2] != null)
      {
        // Touch released over the clear icon at the right edge
        boolean touchedIcon = (event.getX() > getWidth() - getTotalPaddingRight()) && (event.getX() < getWidth() - getPaddingRight());
        // With a width of 300, a right padding of 10 and a total right padding of 60, releases at
        // x between 240 and 290 clear the text.
        if (touchedIcon)
          setText("");
      }
    }
    // The event still reaches EditText, so cursor placement and focus work as usual.
    return super.onTouchEvent(event);
  }

  protected void setClearIconVisible(boolean visible)
  {
    Drawable icon = visible ? this.clearIcon : null;
    // Only the right slot changes; the left, top and bottom drawables are passed back unchanged.
    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
  }
}
