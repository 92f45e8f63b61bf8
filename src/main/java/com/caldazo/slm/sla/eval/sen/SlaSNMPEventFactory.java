/*
 * Factory that yields blank SlaSNMPEvent instances whose fields only init or readExternal can
 * fill; building one from bytes always throws.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;

public class SlaSNMPEventFactory implements SENFactory {

	/**
	 * @see com.caldazo.sen.SENFactory#makeSEN(byte[])
	 */
	public SEN makeSEN(byte[] bytes) {
		throw new UnsupportedOperationException("SlaSNMPEventFactory:makeSEN(bytes)");
	}

	/**
	 * @see com.caldazo.sen.SENFactory#makeSEN()
	 */
	public SEN makeSEN() {
		return new SlaSNMPEvent();
	}

}
