/*
 * Turns profile fields into display text: sex code, birthday to age, and date lists.
 */
package com.melvavan.team.model;

import java.util.Calendar;

public class ProfileUtils {
	/**
	 * Only "0" and "1" are mapped; anything else, including null, gives "".
	 */
	public static String toSexText(String sex){
		String sexString = "";
		if("0".equals(sex)){			
			sexString = "女";
		}else if("1".equals(sex)){				
			sexString = "男";
		}
		return sexString;
	}
	
	/**
	 * Reads fixed positions of a yyyy-MM-dd prefix and subtracts one when this year's birthday has
	 * not come yet. For example, a year difference of 30 with a birthday on month 5, day 20,
	 * checked on month 5, day 10, gives 29. A non-positive year difference gives "", and
	 * non-digits at those positions throw NumberFormatException.
	 */
	public static String calculateAge(String birthday){
		String result = "";
    	if(null!=birthday && !birthday.isEmpty() && birthday.length()>=10){
    		//birthday starts with yyyy-MM-dd
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int bYear = Integer.parseInt(birthday.substring(0, 4));
				int bMonth = Integer.parseInt(birthday.substring(5, 7));
				int bDay = Integer.parseInt(birthday.substring(8, 10));
				int age = year-bYear;
				if(age<=0){
					result = "";
				}else{
					if(month<=bMonth){
			    		if(month==bMonth){
			    			if(day<bDay){
			    				age = year-bYear-1;
			    			}
			    		}else{
			    			age = year-bYear-1;
			    		}
			    	}
					result = age+"岁";
				}
				
    	}
    	return result; 
	}
	
	public static String formatDateList(String dates){
		String result = "";
		if(!dates.isEmpty()){
			String[] dateArr = dates.split(",");
			for(int i=0;i<dateArr.length;i++){
				if(!result.isEmpty()){
					result = result +", ";
				}
				result = result+ formatMonthDay(dateArr[i]);
			}
		}
		return result;
	}
	
	/**
	 * Parsing drops leading zeros, so a month part 03 and a day part 07 become 3.7.
	 */
	private static String formatMonthDay(String date){
		String[] dateArr = date.split("-");
		int month = Integer.parseInt(dateArr[1]);
		int day = Integer.parseInt(dateArr[2]);
		return month + "." + day;		
	}
 
}
