package com.caldazo.sm.mediation.spi.bootstrap;

/**
 * The data sources offered by the components.
 */
public interface DataSources {
}
