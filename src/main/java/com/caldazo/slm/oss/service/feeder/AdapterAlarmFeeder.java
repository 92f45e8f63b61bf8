/*
 * Feeder that listens on the systemlog topic through a JMS SEN connection whose messages come from
 * SENAlarmFactory, and forwards each one to its publishers.
 */
package com.caldazo.slm.oss.service.feeder;

import com.caldazo.sen.SENAlarmFactory;
import com.caldazo.sen.SENInstantiationException;
import com.caldazo.sen.jms.JmsSENConnection;
import com.caldazo.slm.oss.service.exception.AgentException;

public class AdapterAlarmFeeder extends GenericFeeder {

	private static final String SUBS_CONNEX_NAME = JmsSENConnection.class.getName();
	private static final String SUBS_FACTORY_NAME = SENAlarmFactory.class.getName();
	private static final String senTopicName= new String("systemlog");
	
	public AdapterAlarmFeeder() throws AgentException {
	}


	/**
	 * Invoked from the GenericFeeder constructor; a SEN instantiation failure is rethrown as
	 * AgentException, so building the feeder fails.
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
