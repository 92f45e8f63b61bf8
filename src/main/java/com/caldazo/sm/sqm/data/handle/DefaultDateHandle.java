package com.caldazo.sm.sqm.data.handle;

import java.util.Date;

/**
 * @description This class is used to hold the current date as set in the default table.
 */
public final class DefaultDateHandle extends DoubleHandle {
	
	/***************************************************************************
	 * Constructor.
	 */
	public DefaultDateHandle(int index) {
		super(index);
	}

	public double getDoubleValue() {
		Date obj = (Date) context.getDefaultValue(index);

		// No null check here: the default table is expected to always hold a Date at this index,
		// otherwise this throws.
		return obj.getTime();
	}

	public Object getDouble() {
		// Returns the stored Date object itself, not its millisecond value.
		return context.getDefaultValue(index);
	}
}
