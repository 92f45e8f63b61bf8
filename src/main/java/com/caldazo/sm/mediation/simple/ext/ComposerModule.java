/*
 * Groups incoming raw data into fixed processing windows by the start of each item's interval.
 * Once a window has ended, its data goes on as one item, or as a CompositeRawData when there are
 * several. Data of windows still open, or still short of the configured file count within the
 * compose timeout, is marked discarded so CollectorCache does not record it and it is collected
 * again. setDataSourceConfig and setCollectorConfig must run first; commit and reset clear the
 * pending windows.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.bootstrap.util.TimeWindowMapper;
import com.caldazo.sm.mediation.simple.raw.CompositeRawData;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.sqm.util.TimeOffset;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ComposerModule extends CollectorModule {

	private TimeWindowMapper timeMapper;
	
	private static final CTLogger trace = LoggingManager.getLogger(ComposerModule.class);
	
	/**
	 * Pending data per window, visited in the TreeMap's key order.
	 */
	private TreeMap<TimeInterval, ArrayList<LabelRawData>> intervals = new TreeMap<TimeInterval, ArrayList<LabelRawData>>();
	private int numberOfFiles;
	private TimeOffset composeTimeout;
	
	public boolean newData(LabelRawData rawData) {
		
		long chunkStart = rawData.getLocalTimeInterval().getStart().getTime();
		long chunkEnd = rawData.getLocalTimeInterval().getEnd().getTime();
		
		// Only the start selects the window, so an item that starts inside a window but ends after
		// it stays there, with the warning below.
		TimeIntervalDetails ts = timeMapper.mapTimeWindow(chunkStart);
		
		// A null window means the mapper suppresses this time; the item is dropped but still
		// reported as accepted.
		if(ts == null) {
			trace.trace(94, new Object[]{rawData.getId(), rawData.getLocalTimeInterval()});
			return true;
		}else if(trace.isDebug3On() && !ts.equals(rawData.getLocalTimeInterval())) {
			trace.debug3("Raw data " + rawData.toString()+" is associated with batch "+ts);
		}
		
		if(chunkEnd > ts.getEnd().getTime()) {
			trace.warn(58, new Object[]{rawData.toString(), ts});
		}
		
		ArrayList<LabelRawData> data = intervals.get(ts);
		
		if(data == null) {
			data = new ArrayList<LabelRawData>();
			intervals.put(ts, data);
		}
		
		data.add(rawData);
		
		return true;
	}
	
	public boolean noMoreData() {
		
		long now = System.currentTimeMillis();
		
		//Pass all finished time intervals to the next module
		for(Iterator<Map.Entry<TimeInterval, ArrayList<LabelRawData>>> it = intervals.entrySet().iterator(); it.hasNext();) {
			Map.Entry<TimeInterval, ArrayList<LabelRawData>> e = it.next();
						
			ArrayList<LabelRawData> data = e.getValue();
			
			TimeInterval ts = e.getKey();
			
			// Data of an unfinished window is held back by marking it discarded, and an item
			// ending after now stops the process.
			if( ts.getEnd().getTime() >= now ) {
				if( trace.isDebug1On()) {
					trace.debug1("Skipping time interval "+ts.toString()+" because of it is not yet finished");
				}
				
				for(LabelRawData d : data) {
					d.setDiscarded(true);
					
					if(d.getLocalTimeInterval().getEnd().getTime() > now) {
						//Incoming data interval must not end in the future
						trace.fatal(93, new Object[]{d.getId(), d.getLocalTimeInterval().toString()});
						System.exit(1);
					}
				}
				
				continue;
			}
			
			
			// numberOfFiles is 0 when composing is off, so this check only applies with two or
			// more expected files.
			if(data.size() < numberOfFiles) {
				//check for compose timeout
				long lmd = 0;
				for(LabelRawData d : data) {
					lmd = Math.max(lmd, d.getLastModificationTime().getTime());
				}
				
				// Waits for late files: with the default 15-minute timeout and the newest file
				// modified at 10:00, an incomplete window is held until 10:15 and then forwarded
				// with the files it has.
				long lmdPlusTimeout = composeTimeout.add(lmd);
				if(trace.isDebug4On()) {
					trace.debug4(data.get(0).getId() +" Last modified timeout "+new Date(lmdPlusTimeout));
				}
				if(lmdPlusTimeout > System.currentTimeMillis()) {
					Date until = new Date(lmdPlusTimeout);
					//Skip this dataset and all following datasets
					for(LabelRawData d: data) {
						if(trace.isDebug1On()) {
							trace.debug1("Skipping "+ d.getId() +" because of compose timeout until "+ until);
						}
						d.setDiscarded(true);
					}
					
					// Bounds from just after this window to a key near Long.MAX_VALUE pick out the
					// later windows in the TreeMap's ordering; they are held back too, so none
					// goes downstream before this one.
					TimeIntervalDetails from = new TimeIntervalDetails(ts.getStart().getTime()+1, ts.getEnd().getTime());
					TimeIntervalDetails till = new TimeIntervalDetails(Long.MAX_VALUE - 1000, Long.MAX_VALUE);
					
					for(ArrayList<LabelRawData> rdata : intervals.subMap(from, till).values()) {
						for(LabelRawData d: rdata) {
							if(trace.isDebug1On()) {
								trace.debug1("Skipping "+ d.getId() +" because of compose timeout until "+ until);
							}

							d.setDiscarded(true);
						}
					}
					
					// Returns early, so no later window is forwarded in this poll.
					return next.noMoreData();
				}
			}
			
			// A single item goes on as itself, relabelled with the window interval when the two
			// differ.
			if(data.size() == 1) {
				LabelRawData rawData = data.get(0);
				
				//check if interval is different
				if(!ts.equals(rawData.getLocalTimeInterval()))
					rawData.setTimeInterval(ts);
				
				next.newData(rawData);
			}else{
				CompositeRawData composite = new CompositeRawData();
				composite.setId("composite"+ts.toString());
				composite.setTimeInterval(ts);
				composite.setLastModificationTime(new Date());		
				// Keyed by id, so items with the same id become one subset.
				HashMap<String, LabelRawData> subsets = new HashMap<String, LabelRawData>();
				
				for(int i=0;i<data.size();i++) {
					LabelRawData d = data.get(i);
					if(trace.isDebug4On()) {
						trace.debug4("Adding "+ d.getId()+" to composite batch " + ts);
					}
					subsets.put(d.getId(), d);
				}
				
				composite.setSubsets(subsets);
				
				next.newData(composite);
			}
			
		}		
		
		return next.noMoreData();
	}
	
	public void commit() {
		// The next poll rebuilds windows only from the data passed to it then.
		intervals.clear();
		super.commit();
	}
	
	public void reset() {
		intervals.clear();
		
		super.reset();
	}
	
	@Override
	public void setDataSourceConfig(ConfigurationItem cfg) {
		long windowSize = cfg.getTimeOffset("windowsize", 900000);
		
		// The mapper rejects sizes it cannot align; 7 minutes throws because 60 % 7 is 4, while
		// the 15-minute default passes.
		timeMapper = new TimeWindowMapper(windowSize);
	}
	
	@Override
	public void setCollectorConfig(ConfigurationItem cfg) {
		// A value of 0 or 1 turns composing off by setting 0; the timeout is read only when
		// composing is on.
		numberOfFiles = cfg.getInt("composer.files", 0);
		
		if(numberOfFiles <= 1) {
			numberOfFiles = 0;
		}
		
		if(numberOfFiles > 0) {
			composeTimeout = new TimeOffset(cfg.getTimeOffset("composer.timeout", 900000));
		}
	}
	
	
}
