package com.caldazo.sm.mediation.utilities.detector.diff;

import com.caldazo.sm.mediation.utilities.detector.DataDetectorException;

/**
 * Exception in order to report problems when operating on a data manager.
 * 
 * 
 */
public class DataManagerException extends DataDetectorException {

    private static final long serialVersionUID = 6943998511444300074L;

    /**
     * Reports a failure while removing, adding or diffing managed data; catchable as
     * DataDetectorException.
     */
    public DataManagerException() {
        super();
    }

    public DataManagerException(String pMessage) {
        super(pMessage);
    }
}
