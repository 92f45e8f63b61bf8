/*
 * Ends the collector chain: each raw data item goes into the batch queue of a
 * KPIProcessor.BatchSynchronization, and commit commits the queued batches. setBatchManager must
 * run before start, which fetches the queue; other modules reach the shared connection and last
 * batch time through this module.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.sqm.batch.BatchQueue;
import com.caldazo.sm.sqm.kpiprocessing.KPIProcessor;

public class BatchCreator extends CollectorModule {
	
	private KPIProcessor.BatchSynchronization batchManager;

	private BatchQueue batchQueue;
	
	
	private static CTLogger trace = LoggingManager.getLogger(BatchCreator.class);
	
	
	@Override
	public void setBatchManager(RawDataListener batchManager) {
		// The listener must be a KPIProcessor.BatchSynchronization, or this cast throws
		// ClassCastException.
		this.batchManager = (KPIProcessor.BatchSynchronization) batchManager;
	}

	@Override
	public boolean newData(LabelRawData rawData) {
		batchQueue.collectBatch( rawData );
		return true;
	}

	@Override
	public boolean noMoreData() {
		// Nothing is buffered here, so the end of a poll needs no work.
		return true;
	}

	@Override
	public void commit() {
		batchQueue.commitBatches();
	}


	
	@Override
	public void start() {
		if(batchManager == null)
			throw new RuntimeException("BatchCreator requires batchQueue reference");
		
		// Without this, newData and commit would hit a null queue.
		batchQueue = batchManager.getBatchQueue();
	}
	
	@Override
	public void stop() {
		
	}

	public long getLastExecutedBatchTime() {
		return batchManager.getLastExecutedBatchTime();
	}
	
	public GenericPoolConnection getSharedConnection() {
		return batchManager.getConnection();
	}

	@Override
	public void reset() {
		try {
			// Rolls back uncommitted work on the shared connection, which CollectorCache also
			// writes through; a failed rollback is rethrown as a RuntimeException.
			batchManager.getConnection().rollback();
		}catch(Exception ex) {
			throw new RuntimeException(trace.error(67, new Object[]{ex.getMessage()}, ex));
		}
	}

}
