/*
 * A named data source whose type is always the single shared JMS data source type. Its lag and
 * time shift are zero, its time zone is the JVM default, and it has no configuration item.
 * JMSDataSourceManager creates these objects and keeps them in its set.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.TimeZone;

class JMSDataSource implements DataSource {

	private String name = null;
	private DataSourceType type = null;

	/**
	 * The name is stored without checks, so it may be null.
	 */
	public JMSDataSource(String name) {
		this.type = JMSDataSourceType.getInstance();
		this.name = name;
	}

	public DataSourceType getDataSourceType() {
		return type;
	}

	public TimeZone getTimezone() {
		return TimeZone.getDefault();
	}
	
	public long getTimeShift(){
		return 0L;
	}

	public String getName() {
		return name;
	}

	public long getLag() {
		return 0;
	}

	public ConfigurationItem getConfiguration() {
		return null;
	}

}
