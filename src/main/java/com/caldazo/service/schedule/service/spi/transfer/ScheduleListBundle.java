/*
 * Gives shared access to one LocalResource built from the ScheduleControl resource name; the
 * private constructor means getLocalResource always returns that single instance.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.util.LocalResource;

public class ScheduleListBundle extends LocalResource {

	private static ScheduleListBundle bundle = new ScheduleListBundle();
	
	  public static final String RESOURCE_BUNDLE =
	  "schedule/ui/control/ScheduleControl";   
	  	
	private ScheduleListBundle() {
		super(RESOURCE_BUNDLE);
	}
	
	public static LocalResource getLocalResource() {
		return bundle;
	}
}
