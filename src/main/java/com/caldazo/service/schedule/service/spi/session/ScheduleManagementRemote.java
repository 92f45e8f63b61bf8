/*
 * Remote counterpart of the local schedule-management contract. The day pattern lookup also takes
 * the caller's security context and may fail with a RemoteException.
 */
package com.caldazo.service.schedule.service.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.service.schedule.ScheduleManagementException;
import com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern;
import com.caldazo.service.spi.session.SessionRemote;

import java.rmi.RemoteException;

public interface ScheduleManagementRemote extends SessionRemote {
	public GlobalDayPattern getDayPattern(String name, SecurityContext session) throws RemoteException, ScheduleManagementException;
}
