package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalData;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataFactory;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the historical data of one indicator class, keyed by resource key. The externalized form
 * is: indicator class name, data factory class name, number of periods (int), time interval
 * (long), value factory class name, entry count (int), then a key and its contents for each entry.
 */
public final class GenericHistoricalDataModel {

    private final static String versionID = "GenericHistoricalDataModel V1.0";
    /**
     * Shared by every instance. Once set, readExternal no longer looks up the indicator class by
     * name.
     */
    private static boolean decodingMode = false;
    private static CTLogger trace = LoggingManager.getLogger(GenericHistoricalDataModel.class);

    private IndicatorClass indicatorClass;
    // Indexed by resource key
    private HashMap data = new HashMap();

    private HistoricalDataFactory factory;
    private HistoricalDataValueFactory valueFactory;

    /**
     * No method here changes this flag, so callers must keep it current.
     */
    private boolean dirty = false;

    public GenericHistoricalDataModel() {
    }

    public GenericHistoricalDataModel(IndicatorClass indicatorClass) {
        this.indicatorClass = indicatorClass;
        if (getTraceAccess().isDebug4On()) {
            getTraceAccess().debug4("Created historical data model with key : " + indicatorClass.getName());
        }
    }

    // Accessors
    public final IndicatorClass getIndicatorClass() {
        return indicatorClass;
    }

    /**
     * Fetches the historical data object for a resource key.
     *
     * @param historicalDataKey The resource key.
     *
     * @return A <code>GenericHistoricalData</code> instance or <code>null</code> if none.
     */
    public final synchronized GenericHistoricalData getHistoricalData(String historicalDataKey) {
        if (historicalDataKey == null) {
            CTLogger category = getTraceAccess();
            throw new IllegalArgumentException(category.error(16));
        }
        return (GenericHistoricalData) data.get(historicalDataKey);
    }

    /**
     * setDataFactory must be called first. An existing entry is returned as is, so repeated calls
     * for one key give the same object.
     */
    public final synchronized HistoricalData createHistoricalData(String historicalDataKey) {
        // If the historical data does not exist, create it now
        HistoricalData tmpData = (HistoricalData) data.get(historicalDataKey);
        if (tmpData == null) {
            tmpData = factory.makeHistoricalData(historicalDataKey, valueFactory);
            data.put(historicalDataKey, tmpData);
        }
        return tmpData;
    }

    /**
     * Removes a historical data object.
     *
     * @param historicalDataKey The resource key.
     *
     * @return The removed object or <code>null</code> if none.
     */
    public final synchronized HistoricalData removeHistoricalData(String historicalDataKey) {
        if (historicalDataKey == null) {
            CTLogger category = getTraceAccess();
            throw new IllegalArgumentException(category.error(18));
        }
        return (HistoricalData) data.remove(historicalDataKey);
    }

    /**
     * Returns the keys of the stored historical data objects.
     *
     * @return An <code>Iterator</code> over the historical data keys.
     */
    public final synchronized Iterator getHistoricalDataKeys() {
        // The iterator is backed by the live map, so the model must not be changed while it is in
        // use.
        Set setOfKeys = data.keySet();
        if (setOfKeys != null) {
            return setOfKeys.iterator();
        } else {
            return null;
        }
    }

    /**
     * The class is final, so this is the same logger as the static trace field. It is looked up
     * again on every call.
     */
    private final CTLogger getTraceAccess() {
        return LoggingManager.getLogger(this.getClass());
    }

    /**
     * Assigns a factory for generating historical data contents.
     *
     * @param factory The factory to use.
     */
    public final void setDataFactory(HistoricalDataFactory factory) {
        this.factory = factory;
    }

    public final void setDataValueFactory(HistoricalDataValueFactory valueFactory) {
        this.valueFactory = valueFactory;
    }

    public final HistoricalDataValueFactory getDataValueFactory() {
        return valueFactory;
    }

    public final synchronized void readExternal
        (ObjectInput in) throws IOException, ClassNotFoundException {
        if (in == null) {
            return;
        }
        // Fields are read in exactly the order writeExternal writes them. Any change to one method
        // must be made in the other.
        String modelName = in.readUTF();
        if (!decodingMode) {
            // Find indicator class by name
            ComponentManager mgr = ComponentManager.getInstance();
            IndicatorClassLookup icLookup = (IndicatorClassLookup) mgr.getImplementation(IndicatorClassLookup.class);
            indicatorClass = icLookup.getIndicatorClass(modelName);
            // An unknown indicator class name aborts the whole read.
            if (indicatorClass == null) {
                throw new IllegalStateException("Found historical data for unknown indicator class: " + modelName);
            }
        }
        // Read the historical data factory and its configuration
        String historicalDataFactoryClass = in.readUTF();
        int numPeriods = in.readInt();
        long timeSlice = in.readLong();

        GenericHistoricalDataConfiguration config =
            new GenericHistoricalDataConfiguration(timeSlice, numPeriods);
        // Setup historical data contents factory
        try {
            // If instantiation fails, or the class is not a HistoricalDataFactory, the error is
            // only logged and the previous factory is kept. ClassNotFoundException still
            // propagates.
            Object tmpFactory = Class.forName(historicalDataFactoryClass).newInstance();
            if (tmpFactory instanceof HistoricalDataFactory) {
                ((HistoricalDataFactory) tmpFactory).setConfiguration(config);
                setDataFactory((HistoricalDataFactory) tmpFactory);
            }
        } catch (IllegalAccessException ex) {
            getTraceAccess().error(ex);
        } catch (InstantiationException ex) {
            getTraceAccess().error(ex);
        }
        // Set up value readers
        String historicalDataValueFactoryClass = in.readUTF();
        try {
            Object tmpFactory = Class.forName(historicalDataValueFactoryClass).newInstance();
            if (tmpFactory instanceof HistoricalDataValueFactory) {
                setDataValueFactory((HistoricalDataValueFactory) tmpFactory);
            }
        } catch (IllegalAccessException ex) {
            getTraceAccess().error(ex);
        } catch (InstantiationException ex) {
            getTraceAccess().error(ex);
        }

        int nbElems = in.readInt();

        // Replaces all existing entries rather than merging with them.
        data = new HashMap(nbElems);
        for (int k = 0; k < nbElems; k++) {
            // An EOFException drops only the entry being read. Every later iteration also hits end
            // of stream, so only fully read entries are kept.
            try {
                String resourceKey = in.readUTF();

                if (resourceKey != null && resourceKey.length() > 0) {
                	GenericHistoricalData historicalData = new GenericHistoricalData();
                    // Just set the resource key and value factory, then let the
                    // historical data read its own contents
                    historicalData.setHistoricalDataKey(resourceKey);
                    historicalData.setHistoricalDataValueFactory(valueFactory);
                    historicalData.readExternal(in);
                    // The contents must be read in full before the entry is dropped, so the stream
                    // is positioned at the next key. Entries recorded with a different time
                    // interval are discarded.
                    if (historicalData.valuePeriod != factory.getConfiguration().getTimeInterval()) {
                    	trace.trace("Skip buffer for historical KQI because of value period change: key = "+historicalData.getHistoricalDataKey());
                    } else {
                        // length of buffer may have change,
                        // cache size must be manupulated properly before use (inside adjustCache())
                    	historicalData.adjustCache(factory.getConfiguration().getNumPeriods());
                    	data.put(resourceKey, historicalData);
                    }
                }
            } catch(EOFException ex) {
                // Ignore a truncated stream and continue
            }
        }
    }

    /**
     * indicatorClass, factory and valueFactory must all be set, or this throws. Entries with an
     * empty key or null contents are not written.
     */
    public final synchronized void writeExternal
        (ObjectOutput out) throws IOException {
        if (out == null) {
            return;
        }
        out.writeUTF(indicatorClass.getName());
        // Remember the historical data factory and its configuration
        out.writeUTF(factory.getClass().getName());
        out.writeInt(factory.getConfiguration().getNumPeriods());
        out.writeLong(factory.getConfiguration().getTimeInterval());

        // Remember the historical data contents factory as parameter
        out.writeUTF(valueFactory.getClass().getName());

        int nbElems = data.size();
        out.writeInt(nbElems);

        Iterator iter = getHistoricalDataKeys();
        if (iter != null) {
            while (iter.hasNext()) {
                String indicatorKey = (String) iter.next();
                if (indicatorKey != null && indicatorKey.length() > 0) {
                    HistoricalData tmpData = (HistoricalData) data.get(indicatorKey);
                    if (tmpData != null) {
                        out.writeUTF(indicatorKey);
                        tmpData.writeExternal(out);
                    }
                }
            }
        }
    }

    /**
     * Returns a version ID for this class.
     *
     * @return A String representation of the version ID.
     */
    public final String getVersion() {
        return versionID;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * This is one-way: nothing here resets the flag, and it affects every model in the JVM.
     */
    public static void initialiseDecodingMode() {
        decodingMode = true;
    }

}
