/*
 * Adapts a JMS-based SEN connection to the SENConnection interface by passing startup, shutdown,
 * subscribe and unsubscribe directly to a JmsSENConnection.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.sen.SENException;
import com.caldazo.sen.jms.JmsSENConnection;
import com.caldazo.sen.spi.SENConnection;
import com.caldazo.sen.spi.SENListener;

public class SlaStateSENConnection implements SENConnection {
	private final JmsSENConnection senConnector;
	
	/**
	 * The connection parameters reach JmsSENConnection unchanged, and nothing here checks them.
	 */
	public SlaStateSENConnection(Object cnxParams) {
		senConnector = new JmsSENConnection(cnxParams);
	}
	
	@Override
	public void shutdown() {
		senConnector.shutdown();
	}

	@Override
	public void startup() throws SENException {
		senConnector.startup();
	}

	@Override
	public void subscribe(SENListener listener) {
		senConnector.subscribe(listener);
	}

	@Override
	public void unsubscribe(SENListener listener) {
		senConnector.unsubscribe(listener);
	}

}
