/*
 * Exposes the collection timing settings of a query collector. Each getter reads one key through
 * the inherited accessors and applies a fixed default, with time defaults counted in milliseconds.
 */
package com.caldazo.sm.mediation.configuration;

import com.caldazo.sm.mediation.spi.collector.QueryConfiguration;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MediationQueryConfiguration extends MediationConfigurationItem implements QueryConfiguration {
    private final DataSource dataSource;

	public MediationQueryConfiguration(ConfigurationParameters parameters, String prefix, DataSource dataSource, String[] args) {
		super(parameters,prefix, args);
		this.dataSource = dataSource;
	}

	public Date getStartTime() {
		// With no default, a missing starttime yields null.
		return getDate("starttime",null);
	}
	public long getGracePeriod() {
		// Defaults to 5 * 60000 = 300000 ms.
		return getTimeOffset("graceperiod",5*MINUTES);
	}
	public long getCollectionTimeout() {
		// Defaults to -1 when collectiontimeout is unset.
		return getTimeOffset("collectiontimeout",-1);
	}
	public long getCollectionPeriod() {
		// Defaults to 15 * 60000 = 900000 ms.
		return getTimeOffset("collectionperiod",15*MINUTES);
	}
	public int getMaxCollectionMultiple() {
		return getInt("maxcollectionmultiple",1);
	}
	public long getCollectionAlignment() {
		return getTimeOffset("collectionalignment",0);
	}
	
	/**
	 * One second as 1000, so MINUTES is 60000 and time defaults here are in milliseconds.
	 */
	private static final long SECONDS = 1000;
	private static final long MINUTES = SECONDS * 60;
	
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
}
