package com.caldazo.sm.mediation.bl;

import com.caldazo.sm.mediation.bl.parser.BLParser;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.batch.Batch;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;

/**
 * This class performs the task of parsing and processing batches described by 
 * mediation configuration files.
 */
public class BLBatchProcessor implements BatchProcessor {

	private final MediationComponents components;
	private BLRuntime runtime;
	private final String blFilename;

	/**
	 * Creates a BLBatchProcessor
	 * @param components representing the components which will be used during the processing.
	 */
	public BLBatchProcessor(MediationComponents components) {
		this.components = components;		
    	ConfigurationItem cfg = components.getConfigurationItems().getCollectorConfigurationItems().getGenericCollectorConfig();
    	// The "parser" configuration value names the BL file parsed later in setPublisherAccess.
    	blFilename = cfg.getString("parser");
	}

	/**
	 * Set the publishers to which the processed information will be published.
	 * This operation actually defines the parsing pipeline. 
	 * @param publishers are the publishers to which the processed information will be published.
	 */
	public void setPublisherAccess(PublisherAccess publishers) {
    	// The parser is built here rather than in the constructor because the pipeline needs the
    	// publishers. Until this method is called, runtime stays null and process fails.
    	BLParser parser = new BLParser(blFilename, publishers, null, components, null);
    	runtime = parser.parse();
	}

	/**
	 * Process the batch of files given to this BatchProcessor.
	 * @param batch maps the files involved in this unit of work.
	 */
	public void process(Batch batch) throws BatchProcessingException {
    	
		// Listeners are told about the new data before open, so the init pipe and the parser root
		// already see this batch's location and times.
		runtime.newData(batch.getRawData());
		runtime.open();     
    	runtime.close();    	
		// noMoreData comes last, after close, so per-batch state such as Dictionary maps is
		// cleared only once the whole pipeline has finished.
		runtime.noMoreData();
	}

	/**
	 * Returns the identifier for this BatchProcessor.
	 * @return the application name used as identifier for this BatchProcessor. 
	 */
	public String getId() {
		// The identifier is null when the application.name system property is not set.
		return System.getProperty("application.name");
	}
}
