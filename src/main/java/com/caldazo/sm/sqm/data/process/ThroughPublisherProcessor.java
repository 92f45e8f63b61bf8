/*
 * Handles each publisher message as soon as it arrives instead of in batches: process builds a key
 * from the message, runs the calculation, persists, copies the row to the context rules and
 * publishes the KPI. The flush and batch hooks are empty, so nothing is held between calls.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.data.PublisherDataMessage;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.persist.Persistence;

import java.util.Map;

public final class ThroughPublisherProcessor extends PublisherProcessor {
    /**
     * Zero-length array given as the replacement resources when each key is built.
     */
    private final Resource[] resReplace = new Resource[0];

    public ThroughPublisherProcessor(String name, KPIPersistenceAccessImpl kpiPersistAccessImpl) {
        super(name, kpiPersistAccessImpl);
    }
    public final void flush(Persistence pm) {
    }
    public final void processBatch(Persistence pm) {
    }

    public final void persistBatch(Persistence pm, Map oc) {
    }
    final void process(Persistence pm,PublisherDataMessage msg) {
        key = new PublisherProcessor.Key(msg.data, msg.resources, resReplace, msg.groupResources);
        cleanKey();
        doCalculation();
            persist(pm, key, this.msg.data,this.msg.resources);
            copyToContexts(key,msg.data);
        publishKPI(key);
    }

    protected void copyToContexts(PublisherProcessor.Key key,Object[] row) {

        for (int i = 0; i < contextRules.length; i++) {
            // A non-null result names the mandatory field that was missing; the failure is only
            // logged at debug level, and the remaining rules still run.
            Mapping res = contextRules[i].copyThrough(key,row);
            if (res != null) {
                if(trace.isDebug2On()) {
                    trace.debug2(contextRules[i].name +" copy failed, missed mandatory field " + contextRules[i].context.getRelation().getFieldName(res.relIndex));
                }
            }
        }
    }
}
