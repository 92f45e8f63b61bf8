package com.caldazo.sm.mediation.spi.collector;

import com.caldazo.sm.mediation.spi.detector.Detector;

/**
 * A collector that finds and collects data on its own.
 */
public interface AutonomousCollector extends Detector {
}
