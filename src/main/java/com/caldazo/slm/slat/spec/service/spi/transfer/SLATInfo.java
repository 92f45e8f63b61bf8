package com.caldazo.slm.slat.spec.service.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.Info;

/**
 * SLATInfo holds the info part of a SLAT.
 */
public class SLATInfo extends Info {

	/**
	 * Fixed serial version, so SLAT info written earlier can still be read.
	 */
	private static final long serialVersionUID = 8431437075860303585L;

	/**
	 * Default constructor
	 */
	public SLATInfo() {
		super();
	}

	/**
	 * Copy constructor
	 */
	public SLATInfo(Info source) {
		// Used by SLAT.copyInfo, so copies of a SLAT keep a SLATInfo.
		super(source);
	}
	
}
