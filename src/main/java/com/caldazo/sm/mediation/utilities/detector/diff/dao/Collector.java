/*
 * Persistent collector record that reads its collector name and data source name from the
 * lightweight store by attribute key.
 */
package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.persist.lightweight.LightPersistent;

public class Collector extends LightPersistent {

    public static final String DATASOURCENAME = "DATASOURCENAME";

    public static final String COLLECTORNAME = "COLLECTORNAME";

    public String getCollectorName() {
        return (String) super.get(COLLECTORNAME);
    }

    public String getDatasourceName() {
        return (String) super.get(DATASOURCENAME);
    }
}
