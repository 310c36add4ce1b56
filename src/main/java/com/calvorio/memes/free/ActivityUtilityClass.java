/*
 * Provides date helpers for formatting and day-relative labels, plus static checks for email
 * syntax and file presence and a home-screen intent. The instance methods share one Calendar, cal,
 * and a fixed currentDate. getDate resets cal to currentDate before adding days, while the
 * getYear, getMonth, getDayOfMonth and getDayOfWeek readers leave cal set to their argument.
 */
package com.calvorio.memes.free;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityUtilityClass extends Activity { 

	Calendar cal = Calendar.getInstance();
	 /**
	  * Captured once when the object is built, so "today" for getDate and getDayViewDateString
	  * stays that instant however long the object lives.
	  */
	 Date currentDate = cal.getTime();
	 	 
	public Date getDate(int daysFromToday) {
		 cal.setTime(currentDate);
		 cal.add(Calendar.DAY_OF_YEAR, daysFromToday);
		 return cal.getTime();
	}
	
	public String parseDateToString(Date date) {		
	    SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");	
		return postFormater.format(date);	
}
	
	
	 public String getDayViewDateString(Date date) {
		 String result = parseDateToString(date);	
		// Date.equals compares to the millisecond, so only values built by getDate(0) or
		// getDate(1) match; otherwise a day such as "07" loses its leading zero and becomes "7".
		if (date.equals(getDate(0))) {
			result = "Today";
		 } else if(date.equals(getDate(1))) {
			 result = "Tomorrow";
		 } else if(result.substring(0,1).equalsIgnoreCase("0")) {
			 result = result.substring(1);
		 }			 
		 return result;
	}

	public int getYear(Date date) {
		cal.setTime(date);		
		return cal.get(Calendar.YEAR);
	}

	public int getMonth(Date date) {
		cal.setTime(date);		
		return cal.get(Calendar.MONTH);
	}
	
	public int getDayOfMonth(Date date) {
		cal.setTime(date);		
		return cal.get(Calendar.DAY_OF_MONTH);
	}	
	
	public int getDayOfWeek(Date date) {
		cal.setTime(date);		
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
		
	 public  Intent getHomeScreenIntent() {		
		  Intent setIntent = new Intent(Intent.ACTION_MAIN); 
	      setIntent.addCategory(Intent.CATEGORY_HOME); 
	      setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	     return setIntent;		  
	}
	 
    
	/**
	 * Matches the whole string: a lower-case local part, one or more labels each ending in a dot,
	 * and a final label of at least two characters; upper-case letters fail, and a null argument
	 * throws.
	 */
	public static boolean IsEmail(String strEmail) {
		String strReg = "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:" +
				".[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9]" +
				"(?:[a-z0-9-]*[a-z0-9])?\\." +
				")+[a-z0-9]+[a-z0-9-]*[a-z0-9]+";
		
		return strEmail.matches(strReg);
	}
	

	public static boolean fileExists (String data, String fileName){
		// No separator is inserted between the parts, so data must already end with one.
		File myFile = new File(data + fileName);		
		Log.i("FILE", myFile.getPath());
		return myFile.exists();
	}
	
	/**
	 * Returns "" for null; otherwise it gives the day without zero padding, the first three
	 * letters of the default-locale month name, and getYear() plus 1900, so a getYear() of 100
	 * becomes "2000".
	 */
	public static String dateToString(Date date) {
		String dateString = "";
	
		
		if(date != null){
		
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		String day = Integer.toString(date.getDate());
		
		String month = null;
		// Date.getMonth() is already zero-based
		int monthPosition = date.getMonth();		
		if (monthPosition >= 0 && monthPosition <= 11 ) {
			month = months[monthPosition];
		}
		
		String monthStr = month.substring(0, Math.min(month.length(), 3));
		// Date.getYear() counts years since 1900.
		String year = Integer.toString(date.getYear() + 1900);					    
		dateString = day + " " + monthStr + " " + year;
		}
		return dateString;
		
	}
	
}
