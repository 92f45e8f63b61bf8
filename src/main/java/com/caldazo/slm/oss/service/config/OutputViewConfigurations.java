/*
 * Reads the required oss.slasnmp.use.clause.state flag at construction and exposes it.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

public final class OutputViewConfigurations {

    private static final String SLASNMP_USE_CLAUSE_STATE = OssConfiguration.OSS_PREFIX + ".slasnmp.use.clause.state";

    // Default value
    private boolean isClauseStatePreferred = true;

    public OutputViewConfigurations()
            throws ConfigurationException, CTException {

        URLPropertiesConfiguration props = OssConfiguration.getOssConfiguration().getProperties();
        // Overwrites the initial true; a missing or empty property makes construction throw, and
        // any value other than true, ignoring case, gives false.
        isClauseStatePreferred = ConfigurationUtil.getBool(SLASNMP_USE_CLAUSE_STATE, props);
    }


    public boolean isClauseStatePreferred() {
        return this.isClauseStatePreferred;
    }
}
