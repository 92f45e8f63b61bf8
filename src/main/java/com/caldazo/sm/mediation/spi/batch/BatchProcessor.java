package com.caldazo.sm.mediation.spi.batch;

import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;

/**
 * Processes batches and publishes what comes out.
 */
public interface BatchProcessor {

	String getId();

	void setPublisherAccess(PublisherAccess publishers);

	/**
	 * Throws when the batch can't be processed; the exception tells whether its data was already
	 * all taken.
	 */
	void process(Batch batch) throws BatchProcessingException;

	/**
	 * A batch that could not be processed.
	 */
	class BatchProcessingException extends Exception {

		private static final long serialVersionUID = 1L;

		/**
		 * Parse failures in GenericBatchProcessor always set this to false.
		 */
		private final boolean noMoreData;

		/**
		 * @param noMoreData whether the data of the batch was all taken before it failed
		 */
		public BatchProcessingException(boolean noMoreData) {
			super("batch processing failed");
			this.noMoreData = noMoreData;
		}

		public boolean getNoMoreData() {
			return noMoreData;
		}
	}
}
