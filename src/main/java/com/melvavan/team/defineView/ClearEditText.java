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
  private Drawable clearIcon;
  private boolean hasFocus;

  public ClearEditText(Context paramContext)
  {
    this(paramContext, null);
  }

  public ClearEditText(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 16842862);
  }

  public ClearEditText(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initClearIcon();
  }

  private void initClearIcon()
  {
    this.clearIcon = getCompoundDrawables()[2];
    if (this.clearIcon == null)
      this.clearIcon = getResources().getDrawable(R.drawable.clear_ico);

    this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(), this.clearIcon.getIntrinsicHeight());

    setClearIconVisible(false);

    setOnFocusChangeListener(this);
    addTextChangedListener(this);
  }

  public void afterTextChanged(Editable paramEditable)
  {
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    this.hasFocus = paramBoolean;
    if (paramBoolean)
    {
      setClearIconVisible(getText().length() > 0);
      return;
    }

    setClearIconVisible(false);
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.hasFocus)
    {
      setClearIconVisible(paramCharSequence.length() > 0);
    }
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == 1)
    {
      if (getCompoundDrawables()[2] != null)
      {
        // Touch released over the clear icon at the right edge
        boolean bool = (paramMotionEvent.getX() > getWidth() - getTotalPaddingRight()) && (paramMotionEvent.getX() < getWidth() - getPaddingRight());
        if (bool)
          setText("");
      }
    }
    return super.onTouchEvent(paramMotionEvent);
  }

  protected void setClearIconVisible(boolean paramBoolean)
  {
    Drawable localDrawable = paramBoolean ? this.clearIcon : null;
    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], localDrawable, getCompoundDrawables()[3]);
  }
}
