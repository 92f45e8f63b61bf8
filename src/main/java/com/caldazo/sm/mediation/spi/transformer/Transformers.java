/*
 * Hands out each kind of transformer. The relation transformer overloads take no configuration, a
 * typed configuration, a string or a generic configuration item.
 */
package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

public interface Transformers {

	RelationTransformer getRelationTransformer();

	RelationTransformer getRelationTransformer(RelationTransformerConfiguration cfg);

	RelationTransformer getRelationTransformer(String cfg);

	RelationTransformer getRelationTransformer(ConfigurationItem cfg);

	SimpleFilter getSimpleFilter();

	Splitter getSplitter();

	StatefullFilter getUniqueFieldFilter(boolean relationFree);

	CountRecorder getCountRecorder();

	TimeIntervalRecorder getTimeIntervalRecorder();

	Transposer getTransposer();
}
