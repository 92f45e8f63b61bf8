package com.caldazo.slm.sla.common.ui.control.rule.editor;

/**
 * A wrapper class for the schedules.
 */
public class RuleSchedule  {
	/** The schedule's name. */
	String scheduleName;
	/** The real key. */
	String scheduleKey;
	
	/** Creates a wrapped schedule. */
	public RuleSchedule(String name, String key) {
		scheduleName = name;
		scheduleKey = key;
	}
	
	/** @return The schedule's name. */
	public String getScheduleName() {
		return(scheduleName);
	}
	
	/** @return The schedule's key. */
	public String getScheduleKey() {
		return(scheduleKey);
	}
	
	/** @return The string representation of this. */
	public String toString() {
		// The name, not the key, is what lists and combo boxes display.
		return(scheduleName);
	}
}
