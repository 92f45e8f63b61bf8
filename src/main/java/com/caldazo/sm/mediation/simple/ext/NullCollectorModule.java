/*
 * Acts as a terminal module that accepts every item without forwarding it, logging each id and
 * interval when debug1 is on, and treats every lifecycle call as a no-op.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;

public class NullCollectorModule extends CollectorModule {
	
	public static CTLogger trace=LoggingManager.getLogger(NullCollectorModule.class);

	public NullCollectorModule() {
		super();
	}

	/**
	 * nop
	 */
	@Override
	public void commit() {
	}

	/**
	 * Logs the data and accepts it without forwarding.
	 */
	public boolean newData(LabelRawData rawData) {
		if (trace.isDebug1On()) {
			trace.debug1("NullCollectorModule: "+rawData.getId()+" "+rawData.getLocalTimeInterval());
		}
		// Always returns true, so callers see every item as accepted even though it goes nowhere.
		return true;
	}

	/**
	 * nop
	 */
	public boolean noMoreData() {
		// Reports success with no downstream module to notify.
		return true;
	}

	/**
	 * nop
	 */
	@Override
	public void reset() {
	}

	/**
	 * nop
	 */
	@Override
	public void start() {
	}

	/**
	 * nop
	 */
	@Override
	public void stop() {
	}

}
