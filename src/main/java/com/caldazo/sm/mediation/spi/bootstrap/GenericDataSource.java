/*
 * Joins two separately supplied parts into one data source: the listener, resume time, start and
 * stop go to the raw data generator, while publisher access and batch processing go to the batch
 * processor. It keeps no state beyond these references and adds no checks or call order of its
 * own.
 */
package com.caldazo.sm.mediation.spi.bootstrap;

import java.util.Date;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.batch.Batch;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;

/**
 * A data source made of a raw data generator and a batch processor.
 */
public class GenericDataSource implements DataSource {

	private final MediationComponents components;
	private final RawDataGenerator collector;
	private final BatchProcessor batchProcessor;

	public GenericDataSource(MediationComponents components, RawDataGenerator collector,
			BatchProcessor batchProcessor) {
		this.components = components;
		this.collector = collector;
		this.batchProcessor = batchProcessor;
	}

	public String getId() {
		// The id is read from the configuration on every call rather than stored.
		return components.getConfigurationItems().getDataSourceConfiguration().getId();
	}

	public void setListener(RawDataListener listener) {
		collector.setListener(listener);
	}

	public void setResumeTime(Date resumeTime) {
		collector.setResumeTime(resumeTime);
	}

	public void start() {
		collector.start();
	}

	public void stop() {
		collector.stop();
	}

	public void setPublisherAccess(PublisherAccess publishers) {
		batchProcessor.setPublisherAccess(publishers);
	}

	public void process(Batch batch) throws BatchProcessingException {
		// Any BatchProcessingException from the processor reaches the caller unchanged.
		batchProcessor.process(batch);
	}
}
