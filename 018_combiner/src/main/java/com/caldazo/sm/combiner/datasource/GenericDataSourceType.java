package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

/**
 * Default implementation of a Data Source type.
 */

public class GenericDataSourceType implements DataSourceType
{
  /**
   * Not checked for null here; equals would throw on a null name from either side.
   */
  private final String name;
	private final long windowSize;

  public GenericDataSourceType (String name, long windowSize)
  {
    this.name = name;
		this.windowSize = windowSize;
  }

  public String getName()
  {
    return (name);
  }

	/**
	 * The formal window size for any data source is the length of time
	 * that is allowed to collect data for a resource at any one time.
	 * For normal datasources this is based upon the Quantisation interval.
	 * For the master model, it is the window size of the smallest contained
	 * model.
	 */

	 public long getWindowSize ()
	 {
		 return (windowSize);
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
}
