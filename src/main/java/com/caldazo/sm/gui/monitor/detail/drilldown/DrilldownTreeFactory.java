package com.caldazo.sm.gui.monitor.detail.drilldown;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.lang.CTException;
import com.caldazo.sm.gui.monitor.detail.drilldown.connection.DrillDownService;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.List;

/**
 * DrilldownTreeFactory This is a singleton class responsible for the creation of the
 * children for a node.
 */
public final class DrilldownTreeFactory {

    /** The unique instance of this factory */
    private static DrilldownTreeFactory factory = new DrilldownTreeFactory();
    
    /** Delay time between connection attempts */
    private long period = 6000L;

    /** Number of tries (as number of attempts) */
    private int attempts = 2;

    /**
     * DrilldownTreeFactory constructor Private constructor of the singleton;
     * reads the number of attempts and the delay from the configuration.
     */
    private DrilldownTreeFactory() {
        super();
        
        try {

            ConfigurationManager cm = ConfigurationManagerFactory
                    .getInstance();

            // Both settings are read from the same configuration entry; a lookup failure keeps the
            // field defaults of 2 attempts and 6000 ms.
            URLPropertiesConfiguration rc = (URLPropertiesConfiguration) cm
                    .lookup("service/dom", "slamonitor");

            String s = rc.getProperty("slamonitor.drilldown.attempts", "2");

            // A non-numeric value throws NumberFormatException, which is not caught here and would
            // fail class initialisation of the singleton.
            attempts = Integer.parseInt(s);
        } catch (CTException e) {
            Trace.error(e);
        }
        try {

            ConfigurationManager cm = ConfigurationManagerFactory
                    .getInstance();

            URLPropertiesConfiguration rc = (URLPropertiesConfiguration) cm
                    .lookup("service/dom", "slamonitor");
            
            String s = rc.getProperty("slamonitor.drilldown.delay", "6000");

            period = Long.parseLong(s);
        } catch (CTException e) {
            Trace.error(e);
        }
        
        if(Trace.isDebug1On()){
            Trace.debug1("Drilldown attempts:"+attempts);
            Trace.debug1("Drilldown delay   :"+period);
        }
        

    }

    /**
     * getInstance This factory is a singleton.
     * 
     * @return the unique instance of the factory
     */
    protected static synchronized DrilldownTreeFactory getInstance() {
        return factory;
    }

    /**
     * create children This method is called during a tree expansion to retrieve
     * the children of the specified <code>node</code>.
     * 
     * @param node
     *            the node for which the children are expected
     * @return a <code>List</code> containing the children of the
     *         <code>node</code>
     * @throws ServiceException
     *             The <code>ServiceException</code> signals an error during
     *             the lookup of the {@link DrillDownService} needed by this
     *             method for retrieving the children.
     */
    protected Object createChildren(DrilldownNode node) throws ServiceException {

        /* I put the ServiceManager in a local variable (singleton) */
        ServiceManager manager = ServiceManager.getServiceManager();
        
        DrillDownService service = (DrillDownService) manager
                .lookupService(DrillDownService.class);

        if (service == null) {
            throw new ServiceException();
        }

        List result = null;

        // Retries while the result is null or empty, up to attempts times; with attempts 0 the
        // method returns null without calling the service.
        for (int attempt = 0; attempt < attempts
                && (result == null || result.size() == 0); attempt++) {

            // The service is looked up again on every attempt so a connection reset between
            // attempts is picked up.
            service = (DrillDownService) manager
                    .lookupService(DrillDownService.class);

            if (service == null) {
                throw new ServiceException();
            }

            /* retrieve the children */
            result = service
                    .getCombinedConstituentNodes((String) node.getSnapshot(),
                            node.isKQINode() ? node.getModelName() : node
                                    .getParentModelName());
            
            // Only a null result waits before the next attempt; an empty list is retried at once.
            if (result == null) {

                try {

                    // An interrupt during the wait is swallowed and the loop continues with the
                    // next attempt.
                    Thread.sleep(period);

                } catch (InterruptedException e) {

                    /* ignore */

                }
            }
        }

        // May be null or empty after all attempts; callers treat null as a failure.
        return result;
    }

}
