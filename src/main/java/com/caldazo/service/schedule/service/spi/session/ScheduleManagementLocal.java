/*
 * Local session contract for schedule management. It fetches a global day pattern by name and
 * holds string constants for the session URN and DN, a bank-holidays name and the entity type.
 */
package com.caldazo.service.schedule.service.spi.session;

import com.caldazo.service.schedule.ScheduleManagementException;
import com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern;
import com.caldazo.service.spi.session.SessionLocal;

public interface ScheduleManagementLocal extends SessionLocal {

	public GlobalDayPattern getDayPattern(String name) throws ScheduleManagementException;
	public static final String SESSION_URN = "schedule";
	public static final String SESSION_DN = "default";
	public static final String BANK_HOLIDAYS = "BANK_HOLIDAYS";
	public static final String ENTITY_TYPE = "Schedule";
}
