/*
 * Contract for a raw data listener that is bound to a relation, copied per id, opened and closed,
 * and reports its process call arguments.
 */
package com.caldazo.sm.mediation.bl.call;

import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public interface BLCallable extends RawDataListener {
    void setRelation(final RelationDefinition p0);

    BLCallable instance(final String p0);

    BLCallable initialisationComplete();

    void open();

    void close();

    String[] getProcessCallArguments();
}
