/*
 * Gathers every incoming message into one shared global key, so all input is aggregated as a
 * single group. The first message after a reset supplies the key's data, resources and group
 * resources; each message, that one included, then runs doCalculation(false). Output happens in
 * one of two ways: flush does everything in one call, or processBatch is followed by persistBatch.
 * Either path ends by clearing the key. init must run before process, because process copies into
 * globalKey.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.data.PublisherDataMessage;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.persist.Persistence;

import java.util.Arrays;
import java.util.Map;

public final class GlobalPublisherProcessor extends PublisherProcessor {
    private Key globalKey;
    final int contextSize;
    final int resourceSize;
    final int groupsSize;

    public GlobalPublisherProcessor(String name, int contextSize, int resourceSize, int groupsSize, KPIPersistenceAccessImpl kpiPersistAccessImpl) {
        super(name, kpiPersistAccessImpl);
        this.contextSize = contextSize;
        this.resourceSize = resourceSize;
        this.groupsSize = groupsSize;
    }

    public final void init() {
        // The third Resource array is created empty, so its length is fixed at zero for this
        // processor.
        globalKey=new PublisherProcessor.Key(new Object[this.contextSize], new Resource[this.resourceSize], new Resource[0], new Resource[this.groupsSize][]);
        // cleanKey works on the key field, so globalKey is put there for the call and then nulled.
        // A null key marks that no message is pending.
        this.key=this.globalKey;
        this.cleanKey();
        this.key=null;
    }

    public final void flush(Persistence persistence) {
        // With no message since the last reset, there is nothing to output.
        if (key==null) return;
         context.setCurrentMessage(key);
        doCalculation(true);
        persist(persistence, globalKey, globalKey.data, globalKey.resources);
        copyToContexts(globalKey, globalKey.data);
        publishKPI(globalKey);
        // These arrays are wiped so the next first message fills them fresh and no values carry
        // over between flushes.
        Arrays.fill(globalKey.data, null);
        Arrays.fill(globalKey.resources, null);
        Arrays.fill(globalKey.groupResources, null);
        cleanKey();
        key=null;
    }

    public final void processBatch(Persistence persistence){
        if (key==null) return;
        context.setCurrentMessage(key);
        doCalculation(true);
        // One slot per rule, filled by getKeyCount and then recorded against that rule's relation
        // name.
        long[] count = new long[rules.length];
        super.getKeyCount(globalKey, globalKey.data, globalKey.resources, count);
        super.copyToContexts(globalKey, globalKey.data);
        for(int i=0;i<count.length;i++) {
           kpiPersistAccessImpl.setRowCount(count[i], this.rules[i].relation.getRelationName());
        }
    }

    public final void persistBatch(Persistence persistence,Map tableWrites) {
        if (key==null) return;
        context.setCurrentMessage(key);
        // No calculation runs here. Persistence uses whatever the last doCalculation left in the
        // key, which after processBatch is the doCalculation(true) result.
        super.persist(persistence, globalKey, globalKey.data, globalKey.resources,tableWrites);
        super.publishKPI(globalKey);
        Arrays.fill(globalKey.data, null);
        Arrays.fill(globalKey.resources, null);
        Arrays.fill(globalKey.groupResources, null);
        cleanKey();
        key=null;
    }

    final void process(Persistence persistence, PublisherDataMessage msg) {
        // introduce the first message.
        if (key==null) {
            // Only the first message seeds these arrays; later messages do not change them and
            // only feed the calculation.
            for (int i=0;i<globalKey.data.length;i++)
                globalKey.data[i]=msg.data[i];
            for (int i=0;i<globalKey.resources.length;i++)
                globalKey.resources[i]=msg.resources[i];
            for (int i=0;i<globalKey.groupResources.length;i++)
                globalKey.groupResources[i]=msg.groupResources[i];
            key=globalKey;
        }
        // This passes false, while flush and processBatch pass true just before they produce
        // output.
        doCalculation(false);
    }

}
