/*
 * Fills the spooler parameters from configuration keys under "toolkit.config.persistence."
 * followed by the lower-cased spooler name, with a default for each numeric setting. Example: name
 * "KQI" reads "toolkit.config.persistence.kqi.jdbc.batch.size", falling back to 300 when it is not
 * set.
 */
package com.caldazo.sm.sqm.persist;

import com.caldazo.persist.spooler.SpoolerParams;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

public final class PersistenceConfig extends SpoolerParams {
    PersistenceConfig(String name) {
        ParameterManagerImpl parameterManager = ParameterManagerImpl.getParameterManager();
        ConfigurationParameters conf = parameterManager.getConfigurationParameters();
        
        String prefix = new StringBuffer().append("toolkit.config.persistence.").append(name.toLowerCase()).toString();

        // The session file key has no default, unlike every other setting here.
        sessionFile = conf.getString(new StringBuffer().append(prefix).append(".session").toString());

        jdbcExtensionBatchSize = conf.getInt(
                new StringBuffer().append(prefix).append(".jdbc.batch.size").toString(), 300);

        batchThreshold = conf.getInt(
                new StringBuffer().append(prefix).append(".transaction.batch.size").toString(), 3000);

        refreshConnection = conf.getTimeOffset(new StringBuffer().append(prefix).append(".connection.refresh")
                .toString(), 7200000L);

        recoveryAttempts = conf.getInt(new StringBuffer().append(prefix).append(".connection.recovery.attempts")
                .toString(), 3);

        recoverySleep = conf.getTimeOffset(new StringBuffer().append(prefix).append(".connection.recovery.sleep")
                .toString(), 120000L);

        flushSleep = conf.getTimeOffset(new StringBuffer().append(prefix).append(".flush").toString(), 120000L);
    }

    /**
     * Reads all keys through the first constructor, then sets forcedCommit and forces flushSleep
     * to 0, overriding any configured flush value.
     */
    PersistenceConfig(String name, boolean forcedCommit) {
        this(name);
        this.forcedCommit = forcedCommit;
        this.flushSleep = 0;
    }
}
