package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.Serializable;

/**
 * This is the base class for all data precision types.
 */
public class DataPrecision implements Serializable {

	private static final long	serialVersionUID	= -1371465390565326379L;

	/**
	 * Default constructor for data precision.
	 */
	public DataPrecision() {
		// Carries no state; subclasses define the actual precision.
		super();
	}

}
