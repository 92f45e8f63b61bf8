package com.caldazo.sm.sqm.timezone.selection.selectors;

import com.caldazo.component.ComponentException;
import com.caldazo.component.ComponentManager;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelector;

import java.util.Iterator;
import java.util.Set;

/**
 * This class will determine the timezone by considering it as the default timezone in its data source, if any
 * such timezone has been configured.
 */
public class DataSourceSelector extends TimeZoneSelector {

	/* Remember whether we've already started the timezone detection */
	private boolean init = false;
	
	/* The data source timezone -- null if no timezone is defined */
	private TimeZone dataSourceTZ = null;
	
	public DataSourceSelector() {
	}

	
	/**
	 * @return A TimeZone instance of the timezone determined through the API <br>
	 * or null if no timezone can be obtained.
	 * @throws IllegalStateException if the timezone lookup cannot be obtained or a data source
	 * timezone is unknown.
	 */
	private TimeZone getDataSourceTimeZone() {
		TimeZone tz = null;

		// The flag is set before detection runs, so any early return or exception below leaves
		// dataSourceTZ null for good and later calls return null without retrying.
		if (!init) {
			init = true;
			
			/*
			 * Determine the timezone from the data source; detection runs only once
			 */
            TimeZoneLookup tzLookup = null;
			DataSourceLookup dsl = null;
            
			try {
	            tzLookup = TimeZoneLookup.getInstance();
			} catch (TimeZoneManagementException tex) {
			    throw new IllegalStateException(tex.getMessage());
			}
			
			ComponentManager componentManager = ComponentManager.getInstance();
            
			try {
                dsl = (DataSourceLookup) 
                    componentManager.getImplementation(DataSourceLookup.class);
            }
			catch (ComponentException cex) {
			    // A missing data source lookup component means no data source time zone rather
			    // than an error.
			    return null;
			}

			if (dsl != null) {
				Set dss = dsl.getDataSources();
                /*
                 * Use a data source timezone only iff one single DS is given
                 */
				if (dss == null || dss.size() > 1) {
					return null;
				}

				for (Iterator it = dss.iterator(); it.hasNext(); ) {
					DataSource ds = (DataSource) it.next();
					
					java.util.TimeZone jtz = ds.getTimezone();
					if (jtz != null) {
					    // The Java time zone is mapped to the service's own time zone by its ID;
					    // an ID the lookup does not know is treated as a configuration error.
					    tz = tzLookup.getTimeZoneByName(jtz.getID());
                        
					    if (tz == null)
					        throw new IllegalStateException(
					                "Invalid timezone encountered " + jtz.getID());
					    else {
					        dataSourceTZ = tz;
					    }
					}
				}
			}
	}		

		// Once detection has run, the cached value is returned; on the first call this holds only
		// what the loop stored.
		return dataSourceTZ;
	}

	public TimeZone getTimeZone(Resource res) {
	    return getDataSourceTimeZone();
	}

    public TimeZone getTimeZone(Indicator ind) {
        return getDataSourceTimeZone();
    }
}
