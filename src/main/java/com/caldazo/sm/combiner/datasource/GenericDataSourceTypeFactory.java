/*
 * Implements DataSourceTypeFactory by returning a new GenericDataSourceType built from the given
 * name and time-slicing schedule.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

public class GenericDataSourceTypeFactory implements DataSourceTypeFactory {

	public DataSourceType createDataSourceType(String name,
			TimeSlicingSchedule schedule) {
		return new GenericDataSourceType(name, schedule);
	}

}
