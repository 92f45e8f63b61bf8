/*
 * Gives the generic detector parameters as one configuration item.
 */
package com.caldazo.sm.mediation.spi.detector;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

public interface DetectorConfigurationItems {

	ConfigurationItem getGenericDetectorParameters();
}
