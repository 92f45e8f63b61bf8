/*
 * Holds a data source's type, name and lag for the shared DataSource interface, and validates each
 * value in its setter. The public constructor runs those setters, so bad input fails during
 * construction. The protected constructor leaves type and name null, and their getters throw
 * IllegalStateException until they are set. getTimezone returns the JVM default zone and
 * getTimeShift is fixed at zero.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.TimeZone;

public class GenericDataSource implements DataSource {

	private DataSourceType dataSourceType = null;
	private String name = null;
	private TimeZone timeZone = null;
	private long lag = 0;

	
	
	/**
	 * The constructor calls the setters so that the same null, empty and negative checks apply as
	 * for later changes.
	 */
	public GenericDataSource(DataSourceType dataSourceType, String name,
			long lag) {
		setDataSourceType(dataSourceType);
		setName(name);
		setLag(lag);
	}
	
	/**
	 * Used by subclasses.
	 */
	protected GenericDataSource(){
	}
	
	public DataSourceType getDataSourceType() {
		// The type can only be null when the object was built with the protected constructor and
		// the type was never set.
		if (dataSourceType == null) {
			throw new IllegalStateException("dataSourceType not initialised");
		}
		return dataSourceType;
	}

	public void setDataSourceType(DataSourceType dataSourceType) {
		if (dataSourceType == null) {
			throw new IllegalArgumentException("dataSourceType is null");
		}
		this.dataSourceType = dataSourceType;
	}

	public String getName() {
		if (name == null) {
			throw new IllegalStateException("Name not initialised");
		} else {
			return name;
		}
	}

	/**
	 * This is a datasource's name. Please notice that it is NOT its
	 * class name.
	 */
	public void setName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Name is null");
		}
		if (name.length() == 0){
			throw new IllegalArgumentException("name is empty");	
		}
		this.name = name;
	}

	/**
	 * The JVM default is read on every call, so a change to the default zone shows up at once.
	 */
	public TimeZone getTimezone() {
		return TimeZone.getDefault();
	}
	
	public long getTimeShift(){
		return 0L;
	}

	public void setTimezone(TimeZone timezone) {
		// The argument is checked for null before it is stored.
		if (timezone == null)
			throw new IllegalArgumentException("timeZone is null");
		this.timeZone = timezone;
	}

	
	public long getLag() {
		return lag;
	}

	public void setLag(long lag) {
		// Zero passes; only a negative value throws.
		if (lag < 0)
			throw new IllegalArgumentException("Lag must be positive");
		this.lag = lag;
	}

	public boolean equals(Object datasource){
		if(datasource == this) return true;
		if((datasource == null) || !(datasource instanceof DataSource)) return false;
		DataSource second = (DataSource) datasource;
		// Another source matches on name and type whatever its class or lag. If the other object
		// is a GenericDataSource whose name or type was never set, its getter throws
		// IllegalStateException here.
		return second.getName().equals(name) && second.getDataSourceType().equals(dataSourceType);
	}
			
	
	public ConfigurationItem getConfiguration() {
		// No configuration item is supplied; callers always get null.
		return null;
	}
}
