package com.caldazo.sm.sqm.shared.component;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup;

/**
 * LookupBroker is the internal interface supported by management modules for
 * delivering DataSource and DataSourceType look up services to components.
 * 
 */
public interface LookupBroker {

	public DataSourceTypeLookup getDataSourceTypeLookup();

	public DataSourceLookup getDataSourceLookup();
}
