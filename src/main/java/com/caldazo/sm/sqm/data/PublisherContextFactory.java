/*
 * Builds the publisher contexts from XML definitions and wires them to the KPI processor and to
 * optional persistence. The constructor reads the persistence flag and, if it is on, creates the
 * "KPI" Persistence. It then loads the type and context files, registers the persistence (null
 * when disabled) with every context, and hands the database connection to the KPI access object.
 * Finally it builds a PublisherQueue, installs it on the processor and starts persistence last.
 * Any failure ends as a RuntimeException.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.jdbc.type.xml.TypeXMLBroker;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.sqm.data.parser.Broker;
import com.caldazo.sm.sqm.kpiprocessing.KPIProcessor;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.persist.Persistence;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;
import com.caldazo.xml.sax.util.XMLReader;

/**
 *
 * <p> Description : Instantiates KPI contexts.
 * <br><br>
 * Abstracts the XML parsing logic </p>
 *
 */
public final class PublisherContextFactory {
	
	private final KPIProcessor processor;
	private final Persistence persistence;

	private final AdapterLogger  trace
		= LoggingManager.getAdapterLogger(getClass(),"KPIContext");
	
	/** Resource type definition file */
	public static final String CONTEXTDIR = "resources/publisher/contexts/";
	public static final String CONTEXTTYPES = "resources/publisher/types/types.xml";
	
	public static final String CONTEXTSCHEMA = "PUBLISHERCONTEXTS";
	public static final String CONTEXTDEFAULT = "resources/publisher/contextdef.xml";

	/** the package for user-defined formulas */

	public static final String PACKAGE = "com.caldazo.sm.sqm.data.formula";
	
	/**
	 * Read once from the tuning parameters; it decides whether persistence exists at all.
	 */
	private final boolean enableKPIPersistence;
	
	KPIPersistenceAccessImpl kpiPersistAccessImpl;
	MediationComponents components;
	
public PublisherContextFactory(KPIProcessor processor,String usage,KPIPersistenceAccessImpl kpiPersistAccessImpl,
		MediationComponents components) {
		ParameterManager paramManager = ParameterManagerImpl.getParameterManager();
        this.processor = processor;
        this.kpiPersistAccessImpl=kpiPersistAccessImpl;
        this.components=components; 
		enableKPIPersistence = paramManager.getKPIPersistenceEnabled();
		if(enableKPIPersistence) {
			try {
				// Persistence must exist before load, because the parser broker receives it.
				persistence = new Persistence("KPI");
			} catch(Exception exception) {
				trace.fatal(exception);
				throw new RuntimeException("Could not initialise KPI persistence module.");
			}
		}
		else {
			persistence = null;
		}
		
        PublisherContextBase[] contexts = load(usage);
        int nbContexts = contexts.length;
        trace.debug1("PublisherContextFactory found " + nbContexts + 
                " contexts.");
        
        for (int i = 0; i < nbContexts; i++) {
            // Every context is registered even when persistence is disabled, in which case it
            // receives null.
            contexts[i].registerPersistence(persistence);
        }
        
		try {
			// The connection is passed on only when persistence exists.
			if(persistence != null)
				kpiPersistAccessImpl.setConnection(persistence.getConnection().getConnection());
		} catch(Exception ex) {
			trace.error(ex);
			throw new RuntimeException("Can't set db connection to KPI persistence module: " + ex);
		}
        
        // The queue receives all contexts and the processor's data source, and becomes the
        // processor's publisher connector.
        PublisherQueue queue = new PublisherQueue(persistence,
            contexts, processor, processor.getDataSource(), kpiPersistAccessImpl);
        processor.setPublisherConnector(queue);
		// Started only after the contexts, the connection and the queue are in place.
		if(enableKPIPersistence)
			persistence.start();
    }
	
	/** 
	 *   Load type and context description files
	 */
	private PublisherContextBase[] load(String usage) {
		// A null or empty usage falls back to the default context definition file.
		if (usage == null || usage.length() == 0) {
			usage = CONTEXTDEFAULT;
		}

		try {
			TypeXMLBroker  typeBroker = new TypeXMLBroker();

			// The type file is parsed before the context file.
			XMLReader.parse(CONTEXTTYPES, typeBroker);

			// The broker gets persistence only when it is enabled, plus the data source type, the
			// KPI access object, the components and the logger.
			Broker broker = new Broker(enableKPIPersistence?persistence:null, processor.getDataSource().getDataSourceType(), kpiPersistAccessImpl, components, trace);
		
			XMLReader.parse(usage, broker);

			return broker.getContexts();

		} catch(Exception ex) {
			trace.error(ex);
			// A failure in either parse is logged and rethrown as one RuntimeException.
			throw new RuntimeException("Can't load KPI context specifications: " + ex);
		}
	}
}
