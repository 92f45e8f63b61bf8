package com.caldazo.sm.rm.server.provider;

import com.caldazo.persist.component.HighLowDataMediator;
import com.caldazo.persist.uid.KeyGeneratorFactoryRegistry;
import com.caldazo.persist.uid.SingleHighLowGeneratorFactory;

/**
 * A loader for key generators (used by the persistent framework).
 */
public class KeyGeneratorLoader 
{

	/**
	 * Creates the loader and registers the key generator factory.
	 */
	public KeyGeneratorLoader() throws Exception
	{
		super();
		// Registration happens inside the constructor, so creating a loader is enough to register
		// the factory, and each new loader registers another one.
		load();
	}
  

	/**
	 * Registers a single high/low key generator factory with the registry.
	 *
	 * @exception Exception      Any exception.
	 */
	protected void load() throws Exception
	{
		// Each load builds a fresh mediator and factory, so nothing is shared between loaders.
		HighLowDataMediator dataManager = new HighLowDataMediator();
		
		SingleHighLowGeneratorFactory factory = 
		  	     new SingleHighLowGeneratorFactory(dataManager);
		  	     	
		KeyGeneratorFactoryRegistry kgfr =
		  	    KeyGeneratorFactoryRegistry.getKeyGeneratorFactoryRegistry();
		  	    
        kgfr.register(factory);
	}
	

}
