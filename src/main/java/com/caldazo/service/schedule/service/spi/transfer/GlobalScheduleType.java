package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityValue;

/**
 * GlobalScheduleType - data transfer object for the provisioning module.
 * <p/>Extends the {@link com.caldazo.service.spi.transfer.EntityValue}. Interface <tt>GlobalScheduleType</tt>
 * is a provisioning module specific data transfer object.
 * <p>It is used to carry out data between client and server sides and sub-modules of the
 * provisioning service.
 * <p>Provides some getters only.
 *
 **/

public interface GlobalScheduleType extends EntityValue {

	/**
	 * Gets the level (scope) of the item in the Schedule Hierarchy.
	 *
	 * The values in Schedule Hierarchy define various level (scope) of the item.
	 * The method is used by one of its derived classes {@link com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern} and etc.
	 *
	 * @return Returns the scope (level of hierarchy) of the item in the Schedule.
     *         {@link com.caldazo.service.schedule.service.spi.transfer.ScheduleList} LOCAL_SCHED_LIST or GLOBAL_DAY_PATTERN.
	 *
	 */
	public int getScope();

    /**
     * Get backing schedule list object.
     *
     * @return Returns the {@link com.caldazo.service.schedule.service.spi.transfer.ScheduleList}
     *         object which is backing up the implemented object.
     */
     public ScheduleList getBackingScheduleList();
}
