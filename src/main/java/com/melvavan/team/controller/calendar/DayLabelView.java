/*
 * Custom view that paints one weekday header cell. setData stores a Calendar day constant and
 * marks Sunday and Saturday as highlighted. onDraw fills the inset bounds and centers the
 * CalendarUtils label in them, using text and label colors that depend on that mark.
 */
package com.melvavan.team.controller.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

/*
 * Displays the day of week. (only label)
 */
public class DayLabelView extends View {
  private Paint paint = new Paint();
  private RectF bounds = new RectF();

  private int day = -1;
  private boolean highlighted = false;

  public DayLabelView(Context context, int width, int height) {
    super(context);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    setLayoutParams(params);
  }

  /*
   * Draw day of week
   */
  private void drawLabel(Canvas canvas) {
    // Nothing is painted until setData has been called, since day starts at -1.
    if (day == -1) {
      return;
    }
    
    paint.setColor(CalendarUtils.textColor(highlighted));
    canvas.drawRect(bounds, paint);

    paint.setTypeface(null);
    paint.setTextSize(22);
    paint.setAntiAlias(true);
    paint.setFakeBoldText(true);
    paint.setColor(CalendarUtils.dayColor(highlighted, day));
    
    /*
     * draw label of week day
     */
    int ascent = getTextHeight();
    String weekName = CalendarUtils.weekName(day);
    int textWith = (int)paint.measureText(weekName);
    // Half the cell width minus half the text width centers the label horizontally.
    int xoffset = (int)bounds.width()>>1;
    canvas.drawText(weekName, (int)bounds.left+xoffset-(textWith>>1), bounds.top+ascent+15, paint);
  }
  
  private int getTextHeight() {
    float ascent = paint.ascent();
    float descent = paint.descent();
    return (int)(-ascent+descent);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();

    bounds.set(0, 0, width, height);
    // Leaves a 1-pixel margin on every side of the filled rectangle.
    bounds.inset(1, 1);

    drawLabel(canvas);
  }

  /*
   * set the day of week on this label
   */
  public void setData(int dayOfWeek) {
    day = dayOfWeek;
    highlighted = false;
    // 1 and 7 are Calendar.SUNDAY and Calendar.SATURDAY.
    if (dayOfWeek == 7 || dayOfWeek == 1) {
      highlighted = true;
    }
  }
}
