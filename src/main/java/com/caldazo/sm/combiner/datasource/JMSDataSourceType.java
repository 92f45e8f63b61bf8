/*
 * Supplies the single data source type shared by every JMSDataSource, named by a fixed constant
 * and created lazily on first request. Time-slicing schedules are not supported, and asking for
 * one throws UnsupportedOperationException.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

class JMSDataSourceType implements DataSourceType {

	private static final String TYPE_NAME = "JMS_DATA_SOURCE";

	private static JMSDataSourceType instance = null;

	private JMSDataSourceType() {
	}

	public TimeSlicingSchedule getTimeSlicingSchedule() {
		throw new UnsupportedOperationException(
				"JMSDataSourceType:getTimeSlicingSchedule");
	}

	public static JMSDataSourceType getInstance() {
		// The instance is created on the first call and returned again on later calls.
		// JMSDataSourceManager relies on that sameness when it matches types by identity.
		if (instance == null) {
			instance = new JMSDataSourceType();
		}

		return instance;
	}

	public String getName() {
		return TYPE_NAME;
	}

}
