package com.caldazo.sm.mediation.spi.raw;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

/**
 * Supplies the configuration of the generic preprocessor.
 */
public interface PreprocessorConfigurationItems {

	ConfigurationItem getGenericPreprocessorConfig();
}
