package com.caldazo.sm.mediation.spi.bootstrap;

import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;

/**
 * The mediation side of a data source: it generates raw data and processes its batches.
 */
public interface DataSource extends RawDataGenerator, BatchProcessor {
}
