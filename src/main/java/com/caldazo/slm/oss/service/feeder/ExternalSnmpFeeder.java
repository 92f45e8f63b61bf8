/*
 * Feeder that listens on the externalsnmp topic through a JMS SEN connection using
 * SENAlarmFactory, forwarding each message to its publishers.
 */
package com.caldazo.slm.oss.service.feeder;

import com.caldazo.sen.SENAlarmFactory;
import com.caldazo.sen.SENInstantiationException;
import com.caldazo.sen.jms.JmsSENConnection;
import com.caldazo.slm.oss.service.exception.AgentException;

public class ExternalSnmpFeeder extends GenericFeeder {

	private static final String SUBS_CONNEX_NAME = JmsSENConnection.class.getName();
	private static final String SUBS_FACTORY_NAME = SENAlarmFactory.class.getName();
	private static final String senTopicName= new String("externalsnmp");
	
	public ExternalSnmpFeeder() throws AgentException {
	}

	/**
	 * Runs inside the GenericFeeder constructor; SEN instantiation failures are wrapped in
	 * AgentException, which aborts construction.
	 */
	protected void makeFeederListener() throws AgentException {
		
		try {
		listener= new FeederListener(this, senTopicName, SUBS_CONNEX_NAME, SUBS_FACTORY_NAME);
		}
		catch (SENInstantiationException e){
			throw new AgentException(e);
		}
	}
}
