/*
 * Extends the pull data source builder so that each relation's query parser is wrapped with a
 * simple filter that removes rows whose RESOURCE value equals RES10, ignoring case.
 */
package com.caldazo.sm.adapter.usecases.b1;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.PullDataSourceBuilder;
import com.caldazo.sm.mediation.spi.collector.CollectorUtility;
import com.caldazo.sm.mediation.spi.parser.GenericParser;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.SimpleFilter;

public class B1Builder extends PullDataSourceBuilder {

    protected Parser buildParser(MediationComponents mc, CollectorUtility.Query query, RelationDefinition relationDefinition) {
        Parser parser = query.getParser(relationDefinition);
        //the simple filter drops unwanted resources from the parsed input
        SimpleFilter simpleFilter = mc.getTransformers().getSimpleFilter();
        SimpleFilter.Criteria filterCriteria = new SimpleFilter.Criteria() {

            // allow returns true to keep a value: "res10" sets result to true and is dropped,
            // while "RES11" is kept.
            public boolean allow(Object arg) {
                //returning false filters the value out
                boolean result = false;
                // A null value is kept, since equalsIgnoreCase(null) is false; a non-String value
                // throws ClassCastException at this cast.
                String value = (String) arg;
                if ("RES10".equalsIgnoreCase(value)) {
                    result = true;
                }
                return !result;
            }
        };
        simpleFilter.setRelation(relationDefinition);
        simpleFilter.addFilterCriteria(filterCriteria, "RESOURCE");
        return new GenericParser(parser, simpleFilter);
    }

}
