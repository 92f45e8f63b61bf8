/*
 * Global schedule whose list must have scope 1, which the error message calls DayPattern, and
 * whose first schedule element must carry a DayPattern. getDayPattern walks the backing list to
 * that element on each call, and serialisation is the base class's unchanged.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GlobalDayPattern extends AbstractGlobalSchedule {

	private static final long serialVersionUID = 8398060460965756923L;

	public GlobalDayPattern() {
			
	}
	public GlobalDayPattern(ScheduleList schedList ) {
		
		super(schedList);
		
		// Processing of daypattern - daypattern must exist here
		if (this.schedList.getScope() != 1)
			throw new IllegalArgumentException("This Global Schedule is not of scope DayPattern");

		// Relies on a schedule named like the list existing with an element at index 0; the base
		// constructor has already ensured that at most one schedule exists and that it carries
		// that name.
		if (this.schedList.getSchedule(this.name).getScheduleElement(0).getDayPattern() == null)
			throw new IllegalArgumentException("Global daypattern Schedule must contain a DayPattern");
	}
	public DayPattern getDayPattern() {
		return schedList.getSchedule(name).getScheduleElement(0).getDayPattern();
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
	}
}
