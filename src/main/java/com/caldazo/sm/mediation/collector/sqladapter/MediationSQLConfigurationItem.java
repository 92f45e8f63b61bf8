/*
 * Reads the SQL collector settings from configuration parameters under the given prefix and
 * subsections: database connection, query description source, parameter directory, fetch size, and
 * the JDBC timeout, retry limit and retry delay. The download setting is taken from a separate
 * collector configuration built from the same inputs.
 */
package com.caldazo.sm.mediation.collector.sqladapter;

import com.caldazo.sm.mediation.configuration.MediationCollectorConfiguration;
import com.caldazo.sm.mediation.configuration.MediationQueryConfiguration;
import com.caldazo.sm.mediation.spi.collector.CollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollectorConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

public class MediationSQLConfigurationItem extends MediationQueryConfiguration implements SQLCollectorConfiguration {

    private final CollectorConfiguration collectorConfiguration;

    public MediationSQLConfigurationItem(ConfigurationParameters cp, String configPrefix, String[] subsections) {

        super(cp, configPrefix, null, subsections);
        // Built from the same parameters, prefix and subsections, so getDownload resolves in the
        // same configuration section as the SQL keys read through the parent.
        this.collectorConfiguration = new MediationCollectorConfiguration(cp, configPrefix, subsections);

    }

    public String getDBConnection() {

        return super.getString("dbconnection");
    }

    public String getParameterDir() {

        return super.getDirectory("parameterDir", true);
    }

    public String getQueryDescriptionInfo() {

        return super.getString("query");

    }

    public int getFetchSize() {

        // 0 is returned when fetchsize is absent, and QueryDescription treats 0 as leaving the
        // JDBC driver's own fetch size in place for select queries.
        return super.getInt("fetchsize", 0);
    }

    /**
     * The value is handed to JDBC setQueryTimeout by QueryDescription, so it is in seconds.
     */
    public int getTimeout(final int defaultJdbcTimeout) {

        // allow override of the default
        return super.getInt("jdbctimeout", defaultJdbcTimeout);

    }

    public int getRetryLimit(final int defaultJdbcTimeout) {

        // allow override of the default
        return super.getInt("jdbcretrylimit", defaultJdbcTimeout);

    }

    public int getRetryDelay(final int defaultJdbcRetryDelay) {

        // allow override of the default
        return super.getInt("jdbcretrydelay", defaultJdbcRetryDelay);

    }

    public String getDownload() {

        // Unlike the other getters, this one is not read through the parent's keys but delegated
        // to the collector configuration built in the constructor.
        return this.collectorConfiguration.getDownload();

    }
}
