/*
 * Holds a weekday name and day of the month for one cell of the date strip.
 */
package com.zaldeto.vuqio.feed;

/** A day of the date strip: weekday name and day of the month. */
public class DayItem {

	private String dayName;
	private int dayNumber;

	public DayItem(String dayName, Integer dayNumber) {
		this.dayName = dayName;
		// The Integer is unboxed here, so a null day number throws NullPointerException.
		this.dayNumber = dayNumber;
	}

	public String getDayName() { return dayName; }
	public int getDayNumber() { return dayNumber; }
}
