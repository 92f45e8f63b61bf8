/*
 * Loads every KQI model for every data source type from the model server when constructed, wraps
 * each in a PartialIndicatorClass and keeps them in a map keyed by model name. The constructor
 * opens the DOM session, walks the data source types, calls getModels for each type, then
 * disconnects and registers the instance with ComponentManager. getModels gets the lag from
 * getMaxLagTime once per type. PartialIndicator and PartialIndicatorFactory find this instance
 * through ComponentManager. getModel reads the map, and addModel adds or replaces a single model
 * later.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.sqm.model.dom.exception.DomClientException;
import com.caldazo.sm.sqm.model.dom.kqimodel.DomKqiModelClient;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ModelLagTimeMapper {

    private final DomKqiModelClient modelClient;

    /**
     * Maps model name to IndicatorClass. The constructor fills it and addModel updates it. A later
     * entry with the same name replaces the earlier one, even when it comes from a different data
     * source type.
     */
    private final Map models = new HashMap();

    private final CTLogger category = LoggingManager
            .getLogger(ModelLagTimeMapper.class);

    public ModelLagTimeMapper() throws CombinerException {
        try {
            modelClient = new DomKqiModelClient();
            modelClient.connectToDomSession();

            final DataSourceTypeLookup dsTypeLookup = (DataSourceTypeLookup) ComponentManager
                    .getInstance()
                    .getImplementation(DataSourceTypeLookup.class);
            final Set dataSourceTypes = dsTypeLookup.getDataSourceTypes();
            final int size = dataSourceTypes.size();

            // An empty type set fails construction, so no instance is ever registered for lookups.
            if ( 0 == size ) {
                throw new CombinerException(
                        "No adapter datasources found");
            } else {
                final Iterator it = dataSourceTypes.iterator();
                // The loop is bounded by the size read above, and the iterator is advanced exactly
                // once per pass.
                for ( int i = 0; i < size; i++ ) {
                    final DataSourceType dsType = (DataSourceType) it.next();
                    if ( category.isDebug4On() ) {
                        category.debug4("Getting Models for DataSourceType "
                                + dsType.getName());
                    }
                    getModels(dsType);
                }
            }

            modelClient.disconnectFromDomSession();

            // register the instance for later usage
            ComponentManager.getInstance().register(ModelLagTimeMapper.class,
                    this);
        } catch (OMException ex) {
            // Each checked failure from the lookups is rethrown as a CombinerException with the
            // cause's message appended. The RuntimeException from getMaxLagTime is not caught here
            // and escapes the constructor as is.
            throw new CombinerException("Bad Model." + ex.getMessage());
        } catch (DomClientException ex) {
            throw new CombinerException("Cannot connect to Model Server."
                    + ex.getMessage());
        } catch (ObjectNotFoundException ex) {
            throw new CombinerException("Cannot resolve resource type "
                    + ex.getMessage());
        } catch (AdapterException ex) {
            throw new CombinerException(
                    "Cannot locate Resource Manager facade " + ex.getMessage());
        }
    }

    /**
     * Builds one indicator class per model of the given type. A model whose PartialIndicatorClass
     * constructor throws CombinerException is only logged at debug4 and skipped, so loading goes
     * on with the rest.
     */
    private void getModels(final DataSourceType dsType)
        throws DomClientException,
            OMIllegalStateException,
            AdapterException,
            ObjectNotFoundException,
            CombinerException {
        final Set models = modelClient.getAllDomKqis(dsType);
        final Iterator it = models.iterator();
        final int size = models.size();
        // The lag is computed once per type and shared by all models of that type.
        final Long lagTime = getMaxLagTime(dsType);

        SimpleKqiModelValue modelValue = null;
        IndicatorClass model = null;

        for ( int i = 0; i < size; i++ ) {
            model = null;
            try {
                modelValue = (SimpleKqiModelValue) it.next();
                model = new PartialIndicatorClass(modelValue, lagTime);
            } catch (CombinerException ce) {
                if ( category.isDebug4On() ) {
                    category.debug4("Failed to create indicator for model: "
                            + modelValue.getModelName()
                            + " : Reason\""
                            + ce.getMessage()
                            + "\" - Skipping to next Model.");
                }
                continue;
            }
            // This is keyed by model name, so a duplicate name overwrites the earlier entry.
            this.models.put(model.getName(), model);
        }
    }

    /**
     * Returns the largest lag over the type's configured data sources. For example, lags 30, 120
     * and 60 give 120. Because the maximum starts at 0, a negative lag can never be returned, and
     * if every lag is negative the result is 0.
     */
    private Long getMaxLagTime(final DataSourceType dsType) {
        final ComponentManager componentManager = ComponentManager
                .getInstance();
        final DataSourceLookup dataSourceLookup = (DataSourceLookup) componentManager
                .getImplementation(DataSourceLookup.class);
        final Set dataSources = dataSourceLookup.getDataSources(dsType);

        // A type with no data sources stops the load with an unchecked exception, not a
        // CombinerException.
        if ( 0 == dataSources.size() ) {
            throw new RuntimeException("No dataSource configured for type "
                    + dsType.getName());
        }

        long tmp = 0;
        // get longest lag time
        long maxLagTime = 0;
        DataSource dataSource = null;
        final Iterator values = dataSources.iterator();
        while (values.hasNext()) {
            dataSource = (DataSource) values.next();
            tmp = dataSource.getLag();
            if (tmp > maxLagTime) {
                maxLagTime = tmp;
            }
        }
        return new Long(maxLagTime);
    }

    /**
     * Returns null for a name that was never loaded or added.
     */
    public IndicatorClass getModel(final String modelName) {
        return (IndicatorClass) models.get(modelName);
    }

    /**
     * Resolves the model's data source type by name, derives its lag the same way the constructor
     * does, and puts the new indicator class into the map, replacing any entry with that name. A
     * CombinerException or OMIllegalStateException is logged at debug4 and otherwise ignored, so
     * the caller gets no signal that the model is missing.
     */
    public void addModel(final SimpleKqiModelValue modelValue) {
        IndicatorClass model = null;
        String modelName = null;
        final DataSourceTypeLookup dsTypeLookup = (DataSourceTypeLookup) ComponentManager
                .getInstance().getImplementation(DataSourceTypeLookup.class);

        try {
            final String modelValueDsType = modelValue.getDataSourceType();
            final DataSourceType dsType = dsTypeLookup
                    .getDataSourceType(modelValueDsType);

            final Long lagTime = getMaxLagTime(dsType);

            model = new PartialIndicatorClass(modelValue, lagTime.longValue());
            modelName = model.getName();
            models.put(modelName, model);
        } catch (CombinerException ce) {
            // If PartialIndicatorClass construction threw, modelName was never assigned and is
            // still null here.
            category.debug4("Failed to create indicator for model: "
                    + modelName + " : Reason\"");
        } catch (OMIllegalStateException oe) {
            category.debug4("Failed to create indicator for model: "
                    + modelName + " : Reason\"");
        }
    }
}
