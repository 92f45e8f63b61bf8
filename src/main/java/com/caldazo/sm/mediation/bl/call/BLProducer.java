/*
 * Contract for a component that writes rows of an output relation into a pipe supplied by the
 * caller.
 */
package com.caldazo.sm.mediation.bl.call;

import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public interface BLProducer {
    void setOutputRelation(final RelationDefinition p0);

    void setOutput(final Pipe p0);
}
