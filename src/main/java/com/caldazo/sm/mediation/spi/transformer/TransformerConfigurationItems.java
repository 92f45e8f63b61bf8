/*
 * Gives the configuration for relation transformers, which names the input description file.
 */
package com.caldazo.sm.mediation.spi.transformer;

public interface TransformerConfigurationItems {

	RelationTransformerConfiguration getRelationTransformerConfiguration();
}
