/*
 * Picks a parser by query name: QUERYA uses the query's own parser as is, QUERYB wraps it with the
 * simple filter, and any other name is rejected.
 */
package com.caldazo.sm.adapter.usecases.b1a;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.PullDataSourceBuilder;
import com.caldazo.sm.mediation.spi.collector.CollectorUtility;
import com.caldazo.sm.mediation.spi.parser.GenericParser;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.Transformer;

public class B1ABuilder extends PullDataSourceBuilder {

    protected Parser buildParser(MediationComponents mc, CollectorUtility.Query query, RelationDefinition relation) {

        String name = query.getName();
        // Name matching is case-sensitive, so "querya" falls through to the exception.
        if ("QUERYA".equals(name)) {
            return query.getParser(relation);
        } else if ("QUERYB".equals(name)) {

            Parser queryParser = query.getParser(relation);
            // Unlike B1Builder, no criteria or relation are set on the filter here.
            Transformer simpleFilter = mc.getTransformers().getSimpleFilter();
            return new GenericParser(queryParser, simpleFilter);

        } else {
            throw new IllegalArgumentException("Unknown query \"" + name + "\"");
        }

    }

}
