/*
 * Server base class whose constructor reports its creation through a protected logger, and whose
 * phase-one initialisation step does nothing.
 */
package com.caldazo.sm.sqm.server;

import com.caldazo.log.NullLogger;
import com.caldazo.log.spi.CTLogger;

public class AdapterServer {
	protected CTLogger category = new NullLogger();
    
    public AdapterServer() throws Exception
    {
        super();
        // Field initialisers run after super() returns, so category is already set when this call
        // is made.
        this.category.debug1("Adapter created");
    }
    
    public void doPhaseOneInitialisation()  throws Exception
    {
      return;
    }

}
