/*
 * Wraps a RawData so that cleanup first records the item in the data manager and only then runs
 * the wrapped item's own cleanup. Stream access, availability, equality and hash code all go to
 * the wrapped item. Two wrappers of equal data therefore match in hash-based sets.
 */
package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.mediation.spi.raw.GenericRawData;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.utilities.detector.DataDetectorException;
import com.caldazo.sm.mediation.utilities.detector.diff.DataManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class being able to interact with the data manager. This lets the data manager 
 * be notified once the data has been processed.
 * 
 */
class ManagedRawData extends GenericRawData {

    private static final long serialVersionUID = 2644237166401691840L;

    /**
     * Marked transient, so it is not written during serialization and is null in a deserialized
     * copy.
     */
    private transient DataManager manager;

    private final RawData delegate;

    public ManagedRawData(final RawData pData, final DataManager pManager) {
        super(pData);
        delegate = pData;
        manager = pManager;
        // Construction fails when the inherited url field is still null after the superclass
        // constructor has run.
        if (url == null) {
            throw new IllegalStateException("URL is null" + this);
        }
    }

    // RawData ----------------------

    public void cleanup() {
        try {
            manager.add(this);
        }
        catch (DataDetectorException e) {
            // If recording fails, the error is logged and the wrapped item's cleanup is skipped.
            LoggingManager.getLogger(getClass()).error(e);
            return;
        }
        delegate.cleanup();
    }

    public InputStream getInputStream() throws IOException {
        return delegate.getInputStream();
    }

    public boolean isAvailable() {
        return delegate.isAvailable();
    }

    // Object --------------------------

    /**
     * equals personalised for handling currently available datas.
     */
    public boolean equals(final Object pObject) {
        if (pObject == this) {
            return true;
        }
        if (!(pObject instanceof ManagedRawData)) {
            return false;
        }
        ManagedRawData casted = (ManagedRawData) pObject;
        // Only the wrapped data is compared; the manager plays no part in equality.
        return delegate.equals(casted.delegate);
    }

    public int hashCode() {
        return delegate.hashCode();
    }
}
