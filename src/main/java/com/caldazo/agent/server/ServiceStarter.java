package com.caldazo.agent.server;

import com.caldazo.agent.cmd.service.CmdServiceImpl;
import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.ProcessProviderBase;
import com.caldazo.bootstrap.spi.ProcessController;

import java.util.Timer;

/**
 * Class to start properly the CmdAgent imple 
 * 
 */
public class ServiceStarter extends ProcessProviderBase {
	/**
	 * Single timer that runs LogCleaner. It is created in init and scheduled in start, so init
	 * must run first.
	 */
	private static Timer logCleaner = null;
	
	private CmdServiceImpl provider;
	
	/**
	 * Release ressource when shutdown the JVM
	 */
	public void shutdown() {
		super.shutdown();
	}
	
	/**
	 * init the command agent
	 * @param controller
	 * @param args
	 * @throws Exception
	 */
	public void init(ProcessController controller, String[] args) throws Exception {
		super.init(controller, args);
		
		provider = new CmdServiceImpl();
		logCleaner = new Timer();
	}
	
	/**
	 * register agent in RMI Registry
	 */
	public void start() throws Exception {
		// The agent is registered before cleanup starts. The cleaner runs immediately and then
		// every 6 hours, which is 21,600,000 ms.
		provider.register();
		logCleaner.scheduleAtFixedRate(
				new LogCleaner(), // task to run 
				0,  // start delay
				6 * 60 * 60 * 1000); // period
	}

    /**
     * Agent startup 
     * @param args
     */
    public static void main(String[] args) {
        ServiceStarter serviceStarter = new ServiceStarter();
        DefaultProcessController.main(serviceStarter, args);
    }
}
