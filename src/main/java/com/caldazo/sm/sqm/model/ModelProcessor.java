/*
 * Contract for processing a set of models for one data source type; failures are reported as
 * ModelProvisioningException.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.Set;

public interface ModelProcessor {
    public void processModels(DataSourceType dataSourceType, Set models)
        throws ModelProvisioningException;
}
