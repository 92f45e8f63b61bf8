/*
 * Registers a single high-low key generator factory, built on a new data mediator, with the shared
 * key generator factory registry.
 */
package com.caldazo.sm.drilldown.server;

import com.caldazo.persist.component.HighLowDataMediator;
import com.caldazo.persist.uid.KeyGeneratorFactoryRegistry;
import com.caldazo.persist.uid.SingleHighLowGeneratorFactory;

public class IndicatorDRLDKeyGenerator {
	/**
	 * Constructor
	 */
	public IndicatorDRLDKeyGenerator () throws Exception {
		// Registration is done during construction, so any exception from load is thrown out of
		// the constructor, and each new instance registers another fresh factory.
		load();
	}
	
	/**
	 * Loads the KeyGeneration Factory in the registry
	 */
	protected void load () throws Exception {
		HighLowDataMediator hlm = new HighLowDataMediator();
		SingleHighLowGeneratorFactory factory = new SingleHighLowGeneratorFactory(hlm);
		KeyGeneratorFactoryRegistry registry = KeyGeneratorFactoryRegistry.getKeyGeneratorFactoryRegistry();
		registry.register(factory);
	}
}
