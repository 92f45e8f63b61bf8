/*
 * Bridges a SEN connection to a Feeder: the connection for one topic is built at construction, and
 * each message delivered to onSEN is handed to the feeder's onMessage. subscribe registers this
 * listener and starts the connection, and unsubscribe reverses both and drops the connection,
 * after which subscribe does nothing. Package start and end notifications are ignored.
 */
package com.caldazo.slm.oss.service.feeder;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENConnectionFactory;
import com.caldazo.sen.SENException;
import com.caldazo.sen.SENInstantiationException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENConnection;
import com.caldazo.sen.spi.SENListener;

import java.util.HashMap;
import java.util.Map;

public class FeederListener implements SENListener {

	private final CTLogger logger = LoggingManager.getLogger(this.getClass());
	private SENConnection connection=null;
	private final Feeder agent;
	
	public FeederListener(Feeder agent, String senTopicName, String senConnectionName, String senFactoryName) throws SENInstantiationException {
		super();
		if (agent == null)
			throw new RuntimeException("FeederListener:agent null"); 
		if (senTopicName == null)
			throw new RuntimeException("FeederListener:senTopicName null"); 
		if (senConnectionName==null)
			throw new RuntimeException("FeederListener:senConnectionName null"); 
		if (senFactoryName==null)
			throw new RuntimeException("FeederListener:senFactoryName null"); 
		this.agent= agent;
		
		//Config
		Map cnxParams = new HashMap();
		// The connection receives the topic as param1 and the SEN factory class name as param2,
		// while senConnectionName selects the connection class.
		cnxParams.put("param1", senTopicName);
		cnxParams.put("param2", senFactoryName);
		connection = SENConnectionFactory.getSENConnectionFactory().makeSENConnection(senConnectionName,cnxParams);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENListener#onSEN(com.caldazo.sen.spi.SEN)
	 */
	public void onSEN(SEN msg) {
		try {
			if (logger.isDebug4On()) {
				logger.debug4(msg.toString());
			}
			agent.onMessage(msg);
		} catch (ClassCastException e) {
			// A ClassCastException raised while handling a message is logged with message code 2
			// and the message's class name instead of leaving the listener.
			Object[] arr = new String[] { msg.getClass().getName() };
			logger.error(2, arr);
		}
	}


	/* (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENListener#startPackage()
	 */
	public void startPackage() {
		
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sen.spi.SENListener#endPackage()
	 */
	public void endPackage() {
		
	}

	/**
	 * Attaches this listener before starting the connection; it does nothing once unsubscribe has
	 * cleared the connection.
	 */
	public void subscribe() throws SENException {
		if (connection !=null) {
			connection.subscribe(this);
			connection.startup();
		}
	}

	public void unsubscribe() {
		if (connection!=null) {
			connection.unsubscribe(this);
			connection.shutdown();
			// Clearing the field makes later calls, including the one from finalize, do nothing.
			connection=null;
		}
	} 

	protected void finalize() throws Throwable {
		unsubscribe();
		super.finalize();
	}

}
