/*
 * Draws one day of a month grid: a border rectangle, an inner fill and the centred day number,
 * with colours chosen by CalendarUtils from the holiday flag, selection state and weekday.
 * setDayInfo loads the day and redraws. A click passes the cell itself to the listener, which can
 * read the day through getDate.
 */
package com.melvavan.team.controller.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/*
 * One day cell of the month grid. A tap hands the cell to its OnDaySelectedListener.
 */
public class CalendarDay extends View {
  private Paint paint = new Paint();
  private RectF bounds = new RectF();
  private Calendar date = Calendar.getInstance();
  private OnDaySelectedListener itemClick = null;

  private int day = 1;
  private int dayOfWeek = Calendar.SUNDAY;
  private boolean today = false;
  private boolean holiday = false;
  private boolean inDisplayMonth = true;

  public CalendarDay(Context context, int width, int height) {
    super(context);
    setFocusable(true);
    setClickable(true);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    setLayoutParams(params);
  }

  public void setItemClick(OnDaySelectedListener itemClick) {
    this.itemClick = itemClick;
  }

  /*
   * month and displayMonth are zero-based; a day outside displayMonth is drawn grey.
   */
  public void setDayInfo(int year, int month, int day, boolean today, boolean holiday, int displayMonth, int dayOfWeek) {
    // clear() drops the time fields left by getInstance, so the stored date is exactly midnight
    // and two cells for the same day hold equal millisecond times.
    date.clear();
    date.set(year, month, day);
    this.day = day;
    this.today = today;
    this.holiday = holiday;
    // For example, month 2 with displayMonth 3 is a March day shown in an April grid, so it is
    // drawn grey.
    this.inDisplayMonth = month == displayMonth;
    this.dayOfWeek = dayOfWeek;
    invalidate();
  }

  public Calendar getDate() {
    return date;
  }

  @Override
  public boolean performClick() {
    // super fires any OnClickListener and the accessibility event; returning true reports the
    // click handled even with no listener set.
    super.performClick();
    if (itemClick != null) {
      itemClick.onDaySelected(this);
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    bounds.set(0, 0, getWidth(), getHeight());
    // The first inset leaves a 1 px gap around the border. The second leaves a 1 px border band
    // around the fill. For a 40×40 view, the border spans 1..39 and the fill 2..38.
    bounds.inset(1, 1);
    paint.setColor(CalendarUtils.borderColor(holiday, isSelected()));
    canvas.drawRect(bounds, paint);
    bounds.inset(1, 1);
    paint.setColor(CalendarUtils.cellColor(holiday, isSelected(), dayOfWeek));
    canvas.drawRect(bounds, paint);

    // Paint text size is in pixels, so the number does not scale with screen density.
    paint.setTextSize(22);
    paint.setAntiAlias(true);
    paint.setFakeBoldText(today);
    if (!inDisplayMonth) {
      paint.setColor(Color.GRAY);
    } else if (isSelected() || holiday) {
      paint.setColor(Color.WHITE);
    } else {
      paint.setColor(Color.BLACK);
    }
    String text = String.valueOf(day);
    float x = bounds.centerX() - paint.measureText(text) / 2;
    // ascent is negative, so subtracting half of ascent plus descent drops the baseline to centre
    // the glyphs; ascent -20 and descent 5 give y = centerY + 7.5.
    float y = bounds.centerY() - (paint.ascent() + paint.descent()) / 2;
    canvas.drawText(text, x, y, paint);
  }
}
