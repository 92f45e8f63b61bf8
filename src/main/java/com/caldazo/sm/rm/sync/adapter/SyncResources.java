/*
 * Plugs SyncInterface into the BLCallable call chain: each row given to process is passed to the
 * shared buffer, and noMoreData flushes what is left. The other callbacks do nothing and return
 * this instance.
 */
package com.caldazo.sm.rm.sync.adapter;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.bl.call.BLCallable;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public class SyncResources implements BLCallable {

    private static final CTLogger trace = LoggingManager.getLogger(SyncResources.class);

    private SyncInterface syncInterface = null;

    public SyncResources() {
        // Taken at construction, so SyncInterface.init must run first; otherwise this is null and
        // process throws NullPointerException.
        syncInterface = SyncInterface.getInstance();
    }

    public void close() {
    }

    public String[] getProcessCallArguments() {
        return null;
    }

    public BLCallable initialisationComplete() {
        return this;
    }

    public BLCallable instance(String id) {
        return this;
    }

    public void open() {
    }

    public void setRelation(RelationDefinition rdef) {
    }

    public void newData(RawData data) {
    }

    public void noMoreData() {
        syncInterface.processResources(null);
    }

    public void process(Object[] plist) {
        syncInterface.processResources(plist);
    }

}
