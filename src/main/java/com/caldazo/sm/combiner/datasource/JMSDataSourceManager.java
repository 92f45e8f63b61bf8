/*
 * Creates JMS data sources, keeps each one in an in-memory set, and answers lookups by name or by
 * type with linear scans. JMSDataSource does not override equals, so creating the same name twice
 * adds two entries. getDataSource then returns whichever entry the set yields first.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JMSDataSourceManager implements DataSourceLookup {

	private Set datasources = new HashSet();

	
	public DataSource createDataSource(String name) {
		DataSource ds = new JMSDataSource(name);
		this.datasources.add(ds);
		return ds;
	}

	public DataSource getDataSource(String name) {
		Iterator it = datasources.iterator();
		while (it.hasNext()) {
			DataSource ds = (DataSource) it.next();
			if (ds.getName().equals(name)) {
				return ds;
			}
		}
		return null;
	}

	public Set getDataSources(DataSourceType type) {
		Set dataSources = new HashSet();
		Iterator it = this.datasources.iterator();

		while (it.hasNext()) {
			DataSource ds = (DataSource) it.next();
			// An identity comparison is enough, because every JMSDataSource holds the one
			// JMSDataSourceType instance. Passing that instance returns every source created here.
			if (ds.getDataSourceType() == type) {
				dataSources.add(ds);
			}
		}

		return dataSources;
	}

	public Set getDataSources() {
		// Returns the live internal set, not a copy, so any change the caller makes alters the
		// manager's contents.
		return this.datasources;
	}

}
