package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

/**
 * Default implementation of a Data Source type.
 */

public class GenericDataSourceType implements DataSourceType
{
  /**
   * Not checked for null here; equals would throw on a null name from either side.
   */
  private final String name;
	private final TimeSlicingSchedule schedule;

  public GenericDataSourceType (String name, TimeSlicingSchedule schedule)
  {
    this.name = name;
		this.schedule = schedule;
  }

  public String getName()
  {
    return (name);
  }

	/**
	 * The schedule by which the data of this type is sliced in time.
	 */

	 public TimeSlicingSchedule getTimeSlicingSchedule ()
	 {
		 return (schedule);
	 }

	/**
	 * Compare this datasource type against another. A datasource type is equal
	 * if and only if it has the same name.<br>
	 * It should be noted that a datasource type is never greater or less than
	 * another source type.
	 */

	public boolean equals (Object object)
	{
		if (object == this)
		{
			return (true);
		}
		else if (object == null || object instanceof DataSourceType == false)
		{
			return (false);
		}
		else
		{
			DataSourceType dataSourceType = (DataSourceType) object;
			// Equality depends on the name only; window size is ignored.
			return (dataSourceType.getName().equals (name));
		}
	}

	/**
	 * Hash code consistent with equals; based on the name only.
	 */

	public int hashCode ()
	{
		return (name == null ? 0 : name.hashCode());
	}
}
