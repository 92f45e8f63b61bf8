/*
 * Filters incoming raw label data by time and forwards only the items that fall in the current
 * loader window. On the first item after each batch, it fixes a lower bound on start time: the
 * last executed batch time, or the resume time if that is later. At the same moment it derives
 * cutoffs from the clock for the grace and modification periods. The first accepted item anchors
 * the window, and later items must start before the window offset applied to that anchor.
 * noMoreData and reset clear this state, and updateModuleReferences must have supplied the
 * BatchCreator before newData runs.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.sqm.util.TimeOffset;

import java.util.Date;

/**
 * Gets input data and forwards only data that belongs to the current loader window
 */
public class LoadWindowModule extends CollectorModule{
    private static final CTLogger trace = LoggingManager.getLogger(LoadWindowModule.class);
    
    private BatchCreator batchCreator;
    private long since, resumeTime;
    private TimeOffset window, gracePeriod, modifiedPeriod; 
    private long windowStart, lessThan, modifiedLessThan;
    private long startTime= 0;
    
    public boolean newData(LabelRawData rawData) {
        boolean rval=true;
        // since is zero only before the first item of a batch, so the bound and both cutoffs are
        // computed once per batch from that moment's clock.
        if (since == 0) {
        	since = batchCreator.getLastExecutedBatchTime();
        	if (resumeTime>since) since=resumeTime;
        	long now=System.currentTimeMillis();
        	// A zero cutoff disables the matching check below, because each check requires a value
        	// above zero.
        	lessThan = (gracePeriod != null) ? gracePeriod.subtract(now) : 0;
        	modifiedLessThan = (modifiedPeriod != null) ? modifiedPeriod.subtract(now) : 0;        	
        }

        long start=rawData.getLocalTimeInterval().getStart().getTime();
        // A start equal to since is kept, so an interval starting exactly at the last batch time
        // is not skipped.
        if (start < since) {
            if (trace.isDebug4On()) {
                trace.debug4("Skipping " + rawData.getId()+" because time interval is less than last executed batch");
            }
            rawData.setDiscarded(true);
            return false;
        }
        
        // don't load label if it's too recent
        if (lessThan>0) {
            long end=rawData.getLocalTimeInterval().getEnd().getTime();
            if  (end> lessThan) {
                if (trace.isDebug4On()) {
                    trace.debug4("Skipping " + rawData.getId()+" because of grace period");
                }
                rawData.setDiscarded(true);
                return false;
            }
        }
        if (modifiedLessThan>0) {
        	long modified=rawData.getLastModificationTime().getTime();
            if  (modified> modifiedLessThan) {
                if (trace.isDebug4On()) {
                    trace.debug4("Skipping " + rawData.getId()+" because of modified grace period." +
                    		" File was modified at "+ rawData.getLastModificationTime());
                }
                rawData.setDiscarded(true);
                return false;
            }        	
        }
        
        // windowStart is set only when the base class accepts the item, so a rejected first item
        // does not anchor the window.
        if (windowStart==0) {
            rval= super.newData(rawData);
            if (rval) windowStart=start;
        } else {
            // check if interval within window
            if (window.add(windowStart)>start) {
                rval= super.newData(rawData); 
            } else {
                if (trace.isDebug4On()) {
                    trace.debug4("Skipping " + rawData.getId()+" because it's after current loader window");
                }
                rawData.setDiscarded(true);
                rval=false;
            }
        }
        return rval;
    }
    
    /**
     * Clearing since makes the next newData recompute the lower bound and cutoffs, and clearing
     * windowStart lets the next accepted item anchor a new window.
     */
    private void endOfBatch() {
        windowStart = 0;
        since = 0;
    }
    
    public boolean noMoreData() {
        endOfBatch();
        return super.noMoreData();
    }
    
    @Override
    public void reset() {
        endOfBatch();
        super.reset();
    }
    
    /**
     * Returns null when the key is absent (default 0) or not positive, which turns the related
     * check off.
     */
    private TimeOffset getTimeOffset(String key, ConfigurationItem cfg) {
    	TimeOffset rval=null;
        long timeOffset=cfg.getTimeOffset(key,0);       
        if (timeOffset>0) {
            rval=new TimeOffset(timeOffset);
        }
        	
    	return rval;
    }    
    
    public void setCollectorConfig(ConfigurationItem cfg) {
        window  = getTimeOffset("collect.interval", cfg);
        gracePeriod  = getTimeOffset("graceperiod", cfg);
        modifiedPeriod= getTimeOffset("modified.timeout",cfg);

        Date stTime=cfg.getDate("starttime",null);
        if (stTime!=null) {
        	startTime=stTime.getTime();
        } else {
        	startTime=0;
        }
        
    }   

    public void setDataSourceConfig(ConfigurationItem cfg) {    
        // windowsize applies only when collect.interval gave no window, so it relies on
        // setCollectorConfig having run first.
        if(window==null) {
            window= new TimeOffset(cfg.getTimeOffset("windowsize", 15*60*1000));
        }
    }

    public void setResumeTime(Date resumeTime) {
        // A null argument keeps the previous resumeTime.
        if (resumeTime != null) {
            this.resumeTime = resumeTime.getTime();
        }
        // A configured starttime later than the resume point wins; for example, a starttime of
        // 5000 replaces a resume time of 3000.
        if (startTime!=0 && startTime>this.resumeTime) {
        	this.resumeTime=startTime;
        	trace.debug3("Resuming from start time: "+this.resumeTime);
        } else {
        	trace.debug3("Resuming from last query: "+this.resumeTime);
        }
        
        // The base class receives the caller's original Date, not the value adjusted by starttime.
        super.setResumeTime(resumeTime);
    }

    public void updateModuleReferences(CollectorModule module) {
        // References of any other module type are ignored.
        if (module instanceof BatchCreator) {
            this.batchCreator = (BatchCreator) module;
        }
    }
}
