/*
 * Feeder that listens on the EVALSNMP topic through the SLA state SEN connection and factory, and
 * hands every received message to its publishers.
 */
package com.caldazo.slm.oss.service.feeder;

import com.caldazo.sen.SENInstantiationException;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.sla.eval.sen.SlaStateSENConnection;
import com.caldazo.slm.sla.eval.sen.SlaStateSENFactory;

public class SnmpFeeder extends GenericFeeder {

	private static final String SUBS_CONNEX_NAME = SlaStateSENConnection.class.getName();
	private static final String SUBS_FACTORY_NAME = SlaStateSENFactory.class.getName();
	private static final String senTopicName= new String("EVALSNMP");
	
	public SnmpFeeder() throws AgentException {
	}


	/**
	 * Invoked from the GenericFeeder constructor before this class's constructor body; SEN
	 * instantiation failures surface as AgentException.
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
