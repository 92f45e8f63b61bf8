package com.caldazo.sm.mediation.spi.collector;

import com.caldazo.sm.mediation.spi.raw.RawDataPreprocessor;

/**
 * A collector that collects the data an input generator detects.
 */
public interface SynchronousCollector extends RawDataPreprocessor {
}
