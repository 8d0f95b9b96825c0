/*
 * Row of the alarm list that is either a day heading or a scheduled programme. Each constructor
 * sets one field and nulls the other, so hasDayLabel and hasProgram tell which kind of row to
 * draw.
 */
package com.zaldeto.vuqio.feed;

public class AlarmListItem {
	
	ProgramSchedule program;
	String dayLabel;
	
	public AlarmListItem(ProgramSchedule program) {
		this.program = program;
		this.dayLabel = null;
	}
	
	public AlarmListItem(String dayLabel) {
		this.program = null;
		this.dayLabel = dayLabel;
	}
	
	public boolean hasDayLabel() {
		return this.dayLabel != null;
	}
	
	public boolean hasProgram() {
		return this.program != null;
	}
	
	public ProgramSchedule getProgram() {
		return this.program;
	}
	
	public String getDayLabel() {
		return this.dayLabel;
	}
}
