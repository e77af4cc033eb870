/*
 * Date helpers: one tests whether two dates fall on the same calendar day, the other parses a
 * timestamp with a +hh:mm offset.
 */
package com.alvinix.camlibrary.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static boolean compareDays(Date d1, Date d2){
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(d1);
		cal2.setTime(d2);
		// Calendar.getInstance uses the default time zone, so the result depends on it. Matching
		// both YEAR and DAY_OF_YEAR keeps the same day in different years apart.
		boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
		                  cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
		
		return sameDay;
	}
	
	
	public static Date convertDate(String sDate){
    	Date ret = null;
		try {
			// Drop the colon from the "+hh:mm" offset so that the Z pattern accepts it
			String[] parts = sDate.split("\\+");
	    	// For example, +05:30 becomes +0530. Input with no '+' leaves parts only one element
	    	// long, so this line throws and the method returns null.
	    	parts[1] = parts[1].replace(":", "");
	    	sDate = parts[0] + "+" + parts[1];
	    	
			ret = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(sDate);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
    }
}
