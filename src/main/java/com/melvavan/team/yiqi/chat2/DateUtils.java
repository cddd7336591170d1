/*
 * Formats and parses chat timestamps, which are stored as yyyy-MM-dd HH:mm:ss strings in the
 * default locale, and turns them into display text: clock time for today, labelled forms for the
 * two previous days, relative ages, and a per-message flag for whether a time header is shown. The
 * static calendar and timeFormat are shared objects that each call resets before use.
 */
package com.melvavan.team.yiqi.chat2;

import com.melvavan.team.yiqi.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * The pattern a hh:mm puts the am/pm marker before a 12-hour clock, so 14:05 shows as PM 02:05
	 * in an English locale.
	 */
	static SimpleDateFormat timeFormat = new SimpleDateFormat("a hh:mm", Locale.getDefault());
	/**
	 * Scratch calendar shared by formatSmartDate and updateTimeVisibility; each sets its time
	 * before reading fields.
	 */
	static Calendar calendar = Calendar.getInstance(Locale.getDefault());
	/** 时间显示阈值 2分钟 **/
	public static final int ChatMessageTimeThreshold = 2 * 60 * 1000;

	/**
	 * 格式化时间
	 */
	public static String formatDateTime(Date datetime) {
		return formatDate(datetime, "yyyy-MM-dd HH:mm:ss");
	}
	
	public static String formatDate(Date date, String dateFormat) {
		SimpleDateFormat d = new SimpleDateFormat(dateFormat,
				Locale.getDefault());
		return d.format(date);
	}

	/**
	 * 字符串转换成时间
	 */
	public static Date parseDateTime(String datetime) {
		Date date = null;
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			date = s.parse(datetime);
		} catch (Exception e) {
		}
		return date;
	}

	// 根据与相邻消息的时间差决定是否显示该条消息的时间
	public static void updateTimeVisibility(int location, ArrayList list, boolean forward){
		// forward compares with the previous element, otherwise with the next; the first element
		// going forward, or the last going backward, always shows its time. Only the base
		// message's flag is changed.
		int _location = 0;
		if(forward){
			if(location == 0){
				((ChatMessage)list.get(location)).setShowTime(true);
				return;
			}
			_location = location-1;
		}else{
			if(list.size()-1 == location){
				((ChatMessage)list.get(location)).setShowTime(true);
				return;
			}
			_location = location+1;
		}
		ChatMessage base = (ChatMessage)list.get(location);
		Date bdate = base.getSendTime();
		calendar.setTime(bdate);
		int byear = calendar.get(Calendar.YEAR);
		int bmonth = calendar.get(Calendar.MONTH);
		int bdayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		long ltimeInMillis = calendar.getTimeInMillis();
		ChatMessage below = (ChatMessage)list.get(_location);
		calendar.setTime(below.getSendTime());
		int blowYear = calendar.get(Calendar.YEAR);
		int blowMonth = calendar.get(Calendar.MONTH);
		int blowayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		if(byear == blowYear && bmonth == blowMonth && bdayOfMonth == blowayOfMonth){
			//同一天的消息，间隔超过2分钟，就应该显示了
			boolean showtime = (ltimeInMillis - calendar.getTimeInMillis()) > ChatMessageTimeThreshold;
			base.setShowTime(showtime);
		} else {
			// Any change of calendar day shows the time, even a one-minute gap across midnight.
			base.setShowTime(true);
		}
		return;
	}

	/**
	 * 格式化时间
	 */
	public static String formatChatTime(String strDate) {
		String result = strDate;
		if (strDate == null) {
			return "";
		}else if(strDate.length() == "yyyy-MM-dd HH:mm:ss".length()) {
			result = formatSmartDate(parseDateTime(strDate));
		}
		return result;
	}
	
	/**
	 * 格式化为 月-日 时:分
	 */
	public static String formatShortDateTime(Date date) {
		return formatDate(date, "MM-dd  HH:mm");
	}
	
	/**
	 * 格式化时间
	 */
	public static String formatRelativeTime(String datetime) {
		String result = "";
		Date date = parseDateTime(datetime);
		Date now = new Date();
		// Whole minutes elapsed, truncated; future times give zero or less and get the just-now
		// label. 90 minutes shows as 1 hour ago, 3000 minutes as 2 days ago.
		long timespan = (now.getTime() - date.getTime()) / 60000;
		if (timespan <= 0) {
			result = "刚刚";
		} else if (timespan < 60) {
			result = timespan + "分钟前";
		} else if (timespan / 60 < 24) {
			result = timespan / 60 + "小时前";
		} else if (timespan / 1440 < 10) {
			result = timespan / 1440 + "天前";
		} else {
			// From ten days on, the first ten characters, the yyyy-MM-dd part of the stored text,
			// are shown.
			result = datetime.substring(0, "0000-00-00".length());
		}
		return result;
	}

	public static String formatDayDate(Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	public static String formatSmartDate(Date date) {
		String result = "";
		calendar.setTime(new Date());
		int now_year = calendar.get(Calendar.YEAR);
		int now_month = calendar.get(Calendar.MONTH);
		int now_day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (now_year == year && now_month == month && now_day == day) {
			// 今天的显示时间
			result = timeFormat.format(date);
		} else if (now_year == year && now_month == month && now_day == (day + 1)) {
			// 昨天的显示昨天+时间
			result = "昨天" + timeFormat.format(date);
		} else if (now_year == year && now_month == month && now_day == (day + 2)) {
			// 前天的显示前天+时间
			result = "前天" + timeFormat.format(date);
		} else {
			// 大前天以上的显示 00-00 00:00
			result = formatShortDateTime(date);
		}
		return result;
	}

	/**
	 * True once the current time passes 23:59:59 of the given yyyy-MM-dd day, so the named day
	 * itself still counts as not expired.
	 */
	public static boolean isExpired(String day) {
		String formatedStr = new StringBuilder(String.valueOf(day)).append(" 23:59:59").toString();
		Date limitDate = parseDateTime(formatedStr);
		Date now = new Date();
		return now.after(limitDate);
	}
}
