package com.caldazo.sm.sqm.data.handle;

import java.util.Date;

/**
 * @description This class is used to hold the measurement date.
 */
public final class DateHandle extends DoubleHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public DateHandle(int index) {
		super(index);
	}

	/**
	 * @description Return the value of the parameter. This is for non-string
	 *              types.
	 */
	public double getDoubleValue() {
		Object obj = context.getContextValue(index);

		// A missing date reads as 0; otherwise the value is milliseconds since the epoch, stored
		// in a double without loss up to 2^53.
		return (obj == null) ? 0d : ((Date) obj).getTime();
	}

	/**
	 * @description Return the value of the parameter. This is for any numerical
	 *              type.
	 */
	public Object getDouble() {
		return context.getContextValue(index);
	}
}
