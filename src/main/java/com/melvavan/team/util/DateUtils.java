/*
 * Formats, parses and shifts dates between time zones with SimpleDateFormat, building a new
 * formatter per call, which uses the device's default zone.
 */
package com.melvavan.team.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils
{
  public static String formatNow(String pattern)
  {
    return format2(pattern, new Date());
  }

  /**
   * Returns null if any argument is null or empty or the value does not parse. Example: on a
   * device at UTC+8 with timeZone "GMT+01:00" the offset is 7 hours, so 12:00:00 formats as
   * 05:00:00.
   */
  public static String convertTimeZone(String srcPattern, String value, String destPattern, String timeZone)
  {
    String result = null;
    if ((srcPattern == null) || ("".equals(srcPattern)) || (value == null) || ("".equals(value)) || (destPattern == null) || ("".equals(destPattern)) || (timeZone == null) || ("".equals(timeZone)))
    {
      return result;
    }

    SimpleDateFormat sdf = new SimpleDateFormat(srcPattern);
    try
    {
      Date date = sdf.parse(value);
      long longTime = date.getTime();
      // Offsets are taken at the parsed instant, so daylight saving at that moment applies;
      // TimeZone.getTimeZone falls back to GMT for an unknown ID.
      int offsetInMillis = getTimeZoneOffset(timeZone, longTime);
      longTime -= offsetInMillis;
      Date destDate = new Date(longTime);
      result = format2(destPattern, destDate);
    }
    catch (ParseException e) {
    }
    finally {
      sdf = null;
    }

    return result;
  }

  public static String format2(String pattern, Date date)
  {
    String result = null;
    if ((pattern != null) && (!"".equals(pattern)) && (date != null))
    {
      SimpleDateFormat df = new SimpleDateFormat(pattern);
      result = df.format(date);
    }
    return result;
  }

  /**
   * Returns null, after printing the stack trace, when the pattern or value cannot be parsed.
   */
  public static Date parse2(String pattern, String strValue)
  {
    Date date = null;
    try {
      date = new SimpleDateFormat(pattern).parse(strValue);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return date;
  }

  private static int getTimeZoneOffset(String destTimeZone)
  {
    // Uses offsets at the current moment rather than at a given time.
    return getTimeZoneOffset(destTimeZone, System.currentTimeMillis());
  }

  private static int getTimeZoneOffset(String destTimeZone, long time)
  {
    // Positive when the default zone is ahead of the destination zone.
    return TimeZone.getDefault().getOffset(time) - TimeZone.getTimeZone(destTimeZone).getOffset(time);
  }

  public static String toLocalDateTime(String cityDateTime, String cityTimeZone)
  {
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    return convertTimeZone(timeFormat, cityDateTime, timeFormat, cityTimeZone);
  }
}
