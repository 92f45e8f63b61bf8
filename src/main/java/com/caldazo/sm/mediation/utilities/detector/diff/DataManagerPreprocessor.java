/*
 * Buffers raw data from an input generator into an ordered set. When the input signals end of
 * data, it asks the data manager to diff that set against the stored state, removes obsolete
 * entries, and forwards new entries to its own listener, capped by an optional limit. It then
 * forwards the end-of-data signal and clears the set for the next round. setInputRawDataGenerator
 * must be called first, or no data reaches this class.
 */
package com.caldazo.sm.mediation.utilities.detector.diff;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.raw.AbstractRawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.RawDataPreprocessor;
import com.caldazo.sm.mediation.utilities.detector.DataDetectorException;
import com.caldazo.sm.mediation.utilities.detector.diff.dao.PersistentDataManager;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class DataManagerPreprocessor extends AbstractRawDataGenerator implements RawDataPreprocessor {

    private static final CTLogger LOGGER = LoggingManager.getLogger(DataManagerPreprocessor.class);

    private final DataManager dataManager;

    /**
     * A LinkedHashSet keeps items in arrival order and drops any item equal to one already
     * buffered, as decided by the RawData's equals and hashCode.
     */
    private Set available = new LinkedHashSet();

    /**
     * Always true, so every diff is asked to include updated entries as well as unseen ones.
     */
    private final boolean acceptUpdates = true;

    // used in order to limit the oportunistic propagation of output data towards next modules.
    private int limit = 0;

    /**
     * The data source id from configuration names the database that the persistent manager uses.
     */
    public DataManagerPreprocessor(final MediationComponents pComponents) {
        // Creates the dao.
        String databaseID = pComponents.getConfigurationItems().getDataSourceConfiguration().getId();
        try {
            dataManager = new PersistentDataManager(databaseID);
        }
        catch (DataDetectorException e) {
            // A failure to create the manager is rethrown as an Error, so the preprocessor never
            // exists without a manager.
            throw new Error(e.toString());
        }
        // A missing or zero "limit" parameter means no cap on how many new items are forwarded per
        // round.
        limit = pComponents.getConfigurationItems().getDetectorConfigurationItems().getGenericDetectorParameters()
                .getInt("limit", 0);
    }

    public void setInputRawDataGenerator(RawDataGenerator rawDataGenerator) {
        if (rawDataGenerator == null) {
            throw new IllegalArgumentException("rawDataGenerator is null");
        }
        setGenerator(rawDataGenerator);
        // Registers this object as the generator's listener, so the generator's newData and
        // noMoreData calls land here.
        rawDataGenerator.setListener(this);
    }

    // TasqElement --------------------------

    public String getId() {
        return null;
    }

    // RawDataListener ----------------------

    public void newData(RawData pData) {
        // Only buffers the item; nothing is forwarded until noMoreData.
        available.add(pData);
    }

    public void noMoreData() {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4(new StringBuffer().append("DataManagerPreprocessor: noMoreData: ").append(available.size())
                    .toString());
        }
        DataDiff diff = null;
        try {
            diff = dataManager.diff(available, acceptUpdates);
            dataManager.remove(diff.getObsoleteData());
        }
        catch (DataDetectorException e) {
            // On failure the method returns without signalling the listener and without clearing
            // the set, so the buffered items stay for the next round.
            LOGGER.error(e);
            return;
        }
        int numOut = 0; // number of new data items propagated by this preprocessor

        if (!(diff.getNewData().isEmpty())) {
            // propagation
            Iterator it = diff.getNewData().iterator();
            while (it.hasNext()) {
                listener.newData((RawData) it.next());
                numOut++;
                // For example, with limit 3 and 5 new items, 3 are forwarded, the loop stops, and
                // the debug log reports 2 remaining.
                if ((limit > 0) && (numOut >= limit)) {
                    int numNew = diff.getNewData().size();
                    if (LOGGER.isDebug2On()) {
                        LOGGER.debug2(new StringBuffer()
                                .append("DataManagerPreprocessor: limited to only propagating the first ")
                                .append(limit)
                                .append(" new items; ")
                                .append(numNew - limit)
                                .append(" new items remaining")
                                .toString());
                    }
                    break;
                }
            }
        }
        // propagate the noMoreData()
        int numIn = available.size();
        if ((numIn > 0) && LOGGER.isDebug2On()) {
            LOGGER.debug2(new StringBuffer().append("DataManagerPreprocessor: propagating ").append(numOut)
                    .append(" items (from of ").append(numIn).append(" input items).")
                    .toString());
        }
        super.listener.noMoreData();
        // Clearing after the signal is sent means the next round starts from an empty buffer.
        available.clear();
    }

}
