/*
 * Gives out a batch processor; only a CSV one is offered here.
 */
package com.caldazo.sm.mediation.spi.batch;

public interface BatchProcessors {

	BatchProcessor getCSVBatchProcessor();
}
