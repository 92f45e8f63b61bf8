/*
 * Links collector modules into a chain where each call is handed to the next module, so a subclass
 * overrides only the steps it changes. Configuration and publisher access are stored per module
 * and are not copied along the chain. The batch listener, resume time, start and stop are
 * forwarded. The successor must be set with setNext before start, and newData, noMoreData, reset
 * and commit dereference it without a null check.
 */
package com.caldazo.sm.mediation.simple.spi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;

import java.util.Date;

/**
 * 
 * Base class collector that puts data in the next collector in the chain
 * 
 */
 public class CollectorModule implements FWBootstrapped
{
	protected CollectorModule next;	
	protected String moduleName;
        protected ConfigurationItem collectorConfig;
        protected ConfigurationItem dataSourceConfig;
        protected PublisherAccess publisherAccess;
        
        
	private final static CTLogger trace = LoggingManager.getLogger(CollectorModule.class);
	
	public void setCollectorConfig(ConfigurationItem cfg) {
            collectorConfig = cfg;
        }
	public void setDataSourceConfig(ConfigurationItem cfg) {
            dataSourceConfig = cfg;
        }

        public void setPublisherAccess(PublisherAccess publisherAccess) {
            this.publisherAccess = publisherAccess;
        }
        
	public void setBatchManager(RawDataListener bm)
	{ if (next != null) next.setBatchManager(bm); }
	
	public void setResumeTime(Date rt)
	{ if (next != null) next.setResumeTime(rt); }
	
	public void start() 
	{
		// A module without a successor cannot start; the exception message is whatever trace.error
		// returns for the concrete class name.
		if (next == null)
			throw new IllegalStateException(trace.error(33, new Object[] { getClass().getName() }));
		next.start();
	}
	
	public void stop() 
	{ if (next != null) next.stop(); }
	
	public void setNext(CollectorModule col) 
	{ next = col; }
	
	public void updateModuleReferences(CollectorModule next) 
	{ }
		
	public boolean newData(LabelRawData data) 
	{ return next.newData(data); }
	
	public boolean noMoreData() 
	{ return next.noMoreData(); }
	
	public void reset() 
	{ next.reset(); }
	
	public void commit()
	{ next.commit(); }
	
	public String getModuleName() 
	{ return moduleName; }
	
	public void setModuleName(String nm) 
	{ moduleName = nm; }
}
