package com.caldazo.sm.rm.dom.veto;

import java.rmi.RemoteException;

/**
 * An exception that vetoes a delete or a remove.
 */
public class VetoDeleteException extends RemoteException {
    public VetoDeleteException() {
        super();
    }

    /**
     * A null reason becomes the empty string.
     */
    public VetoDeleteException(String reason) {
        super(reason == null ? "" : reason);
    }
}
