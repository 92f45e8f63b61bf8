/*
 * Base for global schedules: an entity value wrapping a schedule list that holds at most one
 * schedule, and that schedule carries the list's own name. The name is copied from the list at
 * construction and again after deserialisation, and scope is read straight from the list. The
 * serialised form is the superclass state followed by the list.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.service.transfer.GenericEntityValue;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

public abstract class AbstractGlobalSchedule extends GenericEntityValue implements GlobalScheduleType {

	private static final long serialVersionUID = 8398060460965756923L;

	protected ScheduleList schedList = null;
	protected String name = null;

	public AbstractGlobalSchedule() {
	}
	
	public AbstractGlobalSchedule(ScheduleList schedList) {	
		this.schedList=schedList;
		this.name=this.schedList.getName();
		
		// Validate Schedules
		Iterator iter = this.schedList.getSchedulesIterator();
		int schedCount = 0;
		while (iter.hasNext()) {
			schedCount ++;
			Schedule sched = (Schedule) iter.next();
			// A list with no schedules passes; a second schedule throws before its name is
			// checked.
			if (schedCount >1)
				throw new IllegalArgumentException("Global schedule contains many schedules");
			if (!sched.getName().equals(name))
				throw new IllegalArgumentException("Global scheduleList name must equal schedule name");
		}
	}

	public int getScope() {
		return schedList.getScope();
	}

	public ScheduleList getBackingScheduleList() {
		return schedList;
	}


	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		schedList.writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);

		schedList = new ScheduleList();
		schedList.readExternal(in);
		name = schedList.getName();
	}
}
