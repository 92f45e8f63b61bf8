package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

/**
 * Configuration of a relation transformer, naming its input format file.
 */
public interface RelationTransformerConfiguration extends ConfigurationItem {

	/** @return the file that describes the input format */
	String getInputDescription();
}
