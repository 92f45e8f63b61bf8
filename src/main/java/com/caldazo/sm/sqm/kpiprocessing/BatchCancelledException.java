package com.caldazo.sm.sqm.kpiprocessing;

/**
 * Exception to allow a batch to be unwound when cancelled.
 */
public class BatchCancelledException extends IllegalStateException {
	
	/**
	 * Being unchecked, it can be thrown from publishing code without a throws clause and is caught
	 * separately in KPIProcessor.startBatch.
	 */
	public BatchCancelledException() {
		super();
	}
	public BatchCancelledException(String reason) {
		super(reason);
	}
}
