/*
 * Reads schedule descriptors from a localized resource bundle once, in the private constructor of
 * the eagerly created singleton. The entry under "schedule.list" holds whitespace-separated keys.
 * For each key the name, index and description entries are read, and a descriptor is kept only
 * when it has a name and an index other than -1. Kept descriptors go into a key-indexed map for
 * the name and description lookups, and into an array sorted by index for getOrderedScheduleList
 * and initialiseScheduleList.
 */
package com.caldazo.slm.sla.common.spi.util.schedule;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.util.LocalResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class ScheduleHelper {
   
    private static final String SCHEDULE_LIST = "schedule.list";
    /**
     * Suffixes appended to each listed key, so a key "gold" is read as "gold.schedule.name",
     * "gold.schedule.description" and "gold.schedule.index".
     */
    private static final String SCHEDULE_NAME = ".schedule.name";
    private static final String SCHEDULE_DESCRIPTION = ".schedule.description";
    private static final String SCHEDULE_INDEX = ".schedule.index";
    
    /**
     * Descriptors in ascending index order; getOrderedScheduleList hands out this array itself,
     * not a copy.
     */
    private ScheduleDescriptor sortedSchedules[];
    private Map cache = new java.util.HashMap();

    private final CTLogger log = LoggingManager.getLogger(ScheduleHelper.class);
    
    private static ScheduleHelper instance = new ScheduleHelper();
    
    private ScheduleHelper() {
        String names;
		LocalResource bundle = ScheduleHelperBundle.getLocalResource();
		
		names = bundle.loadString(SCHEDULE_LIST);
		
		StringTokenizer st = new StringTokenizer(names);
		List tmp = new ArrayList();
		while(st.hasMoreTokens()) {
			String nodeid = st.nextToken();
			String name = nodeid+SCHEDULE_NAME;
			String indexStr = nodeid+SCHEDULE_INDEX;
			// -1 marks a missing or unparseable index, so an entry whose configured index is -1 is
			// dropped as well.
			int index = -1;
			String description = nodeid+SCHEDULE_DESCRIPTION;
			name = bundle.loadString(name);
			String indx = bundle.loadString(indexStr);
			if( indx!= null) {
				try {
					index = Integer.parseInt(indx);
				}
				catch(NumberFormatException e) {
					// A malformed index is logged and leaves index at -1, so only that entry is
					// skipped and the loop goes on.
					log.error(e);				
				}
			}
			description = bundle.loadString(description);
			// only schedules with a name and a valid index are listed
			if( name!=null && index!=-1 ) {
				ScheduleDescriptor desc = new ScheduleDescriptor();
				desc.setDescription(description);
				desc.setName(name);
				desc.setIndex(new Integer(index));
				desc.setKey(nodeid);
				
				tmp.add(desc);
				if(log.isDebug4On())
					log.debug4("adding schedule: "+desc);
				// A key listed twice replaces its map entry, but both descriptors stay in tmp and
				// therefore in the sorted array.
				cache.put(nodeid,desc);
			}
		}
		
		// Orders by ScheduleDescriptor.compareTo, that is by index; the sort is stable, so equal
		// indexes keep their listed order.
		Collections.sort(tmp);		
		sortedSchedules = new ScheduleDescriptor[tmp.size()];
		tmp.toArray(sortedSchedules);
    }
    
    public ScheduleList initialiseScheduleList() {
    	ScheduleList scheduleList = new ScheduleList();
    	
        for (int i = 0; i < sortedSchedules.length; i++) {
            // Schedules are named by the raw key, not the localized name; getLocalisedScheduleName
            // translates it back for display.
            String title = sortedSchedules[i].getKey();

        	Schedule schedule = new Schedule();
        	schedule.setName(title);
        	
            DayPattern dayPattern = new DayPattern();
            TimePattern timePattern = new TimePattern();
            timePattern.addTimeInterval(new TimeInterval(0L,86400L));
            dayPattern.addPatternElement(new DayPatternElement());
            ScheduleElement scheduleElement = new ScheduleElement(dayPattern, timePattern);
            
            schedule.addScheduleElement(scheduleElement);

        	scheduleList.addSchedule(schedule);
        }
		
    	return scheduleList;
    }
    
    
    public static ScheduleHelper getInstance() {  
		return instance;
	}
    
    public ScheduleDescriptor[] getOrderedScheduleList() {
        return sortedSchedules;
    }
   
   	/**
   	 * Unknown keys come back unchanged, so the result can be shown directly.
   	 */
   	public String getLocalisedScheduleName(String schedName) {
        ScheduleDescriptor s = (ScheduleDescriptor)cache.get(schedName);
        if (s!=null)
            return s.getName();
        return schedName;
    }
    
   	/**
   	 * Returns null for a null key, an unknown key, or a descriptor whose description entry was
   	 * missing.
   	 */
   	public String getScheduleDescription(String schedName) {
        if (schedName != null) {
            ScheduleDescriptor s = (ScheduleDescriptor)cache.get(schedName);
            if (s != null)
                return s.getDescription();
        }
        return null;
    }
    
   	/**
   	 * Non-static inner class, so each instance is bound to the helper; ordering uses the index
   	 * alone.
   	 */
   	public final class ScheduleDescriptor implements Comparable {

		private String name=null;
		private Integer index=null;
		private String description=null;
		private String key = null;

		/**
		 * Example: index 2 against index 5 gives a negative result and sorts this first; a null
		 * argument also yields -1.
		 */
		public int compareTo(Object other) {
			ScheduleDescriptor des = (ScheduleDescriptor)other;
			if(des!=null)
				return index.compareTo(des.index);
			return -1;
		}

		public ScheduleDescriptor() {
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public Integer getIndex() {
			return index;
		}

		public void setIndex(Integer index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}


		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}
		
		public String toString(){
			return name+" "+description+" "+index;
		}

	}

    
    
}
