/*
 * Static helpers that turn a Calendar day-of-week value (SUNDAY is 1, SATURDAY is 7) into
 * neighbouring day numbers, opaque ARGB colors and a one-character label; DayLabelView calls
 * textColor, dayColor and weekName while drawing.
 */
package com.melvavan.team.controller.calendar;

import java.util.Calendar;

/**
 * Compute some of the ways that a day of a month needs to be displayed
 */
public class CalendarUtils {
  /**
   * With delta 2 the day moves two ahead and wraps past Saturday, e.g. 6 gives 8, then 1; with
   * delta 1, day % 7 + 1 maps 7 to 1 and 3 to 4; any other delta returns -1.
   */
  public static int offsetDay(int day, int delta) {
    int result = -1;
    if (delta == 2) {
      result = day + 2;
      if (result > Calendar.SATURDAY) {
        result -= 7;
      }
    }

    if (delta == 1)
      return day % 7 + 1;

    return result;
  }

  public static int textColor(boolean highlighted) {
    int primary = 0xff707070;
    int secondary = 0xff666666;

    return highlighted ? primary : secondary;
  }

  public static int dayColor(boolean highlighted, int day) {
    // color keeps only the low byte of each component, so 0xff00 adds nothing to red and this
    // value is 0xff0000ff.
    int blue = color(0xff00, 0x00, 0xff);
    int red = color(0xff, 0x00, 0x00);
    int gray = color(0xcc, 0xcc, 0xcc);

    if (highlighted) {
      return (day == Calendar.SATURDAY) ? blue : red;
    } else {
      return gray;
    }
  }

  /*
   * Generate the color for a grid square
   */
  public static int borderColor(boolean highlighted, boolean selected) {
    int dark = 0xff888888;
    int light = 0xffaaaaaa;
    int blue = 0xff88bb88;

    if (selected) {
      return blue;
    } else {
      return highlighted ? light : dark;
    }
  }

  public static int cellColor(boolean highlighted, boolean selected, int day) {
    int base = 0xffdddddd;
    int red = color(0xff, 0x00, 0x00);
    int blue = color(0x00, 0x00, 0xff);
    int black = color(0x00, 0x22, 0x00);

    // Selection wins over highlighting; highlighted cells follow the same Saturday-blue,
    // otherwise-red rule as dayColor.
    if (selected) {
      return black;
    } else {
      if (highlighted) {
        return (day == Calendar.SATURDAY) ? blue : red;
      } else {
        return base;
      }
    }
  }

  // Packs RGB components into an opaque ARGB color
  private static int color(int r, int g, int b) {
    // Shifting then masking keeps just the low eight bits of each component, and the alpha byte is
    // always 0xff.
    r = (r << 16) & 0x00ff0000;
    g = (g << 8) & 0x0000ff00;
    b = b & 0x000000ff;
    return 0xff000000 | r | g | b;
  }

  public static String weekName(int weekNum) {
    // weekNum must be a Calendar day constant from 1 to 7; indexes 0, 8 and 9 give null and any
    // other value throws ArrayIndexOutOfBoundsException.
    return weekNames[weekNum];
  }

  private static String[] buildWeekNames() {
    String[] names = new String[10];
    names[Calendar.SUNDAY] =    "日";
    names[Calendar.MONDAY] =    "一";
    names[Calendar.TUESDAY] =   "二";
    names[Calendar.WEDNESDAY] = "三";
    names[Calendar.THURSDAY] =  "四";
    names[Calendar.FRIDAY] =    "五";
    names[Calendar.SATURDAY] =  "六";
    return names;
  }

  private static final String[] weekNames = buildWeekNames();
}
