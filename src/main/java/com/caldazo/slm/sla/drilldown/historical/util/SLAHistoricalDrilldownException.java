/*
 * Checked exception for historical drilldown failures, whose constructors pass the message and
 * cause straight to Exception.
 */
package com.caldazo.slm.sla.drilldown.historical.util;

public class SLAHistoricalDrilldownException extends Exception {

    public SLAHistoricalDrilldownException() {
        super();
    }

    public SLAHistoricalDrilldownException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause.
     */
    public SLAHistoricalDrilldownException(String message, Throwable cause) {
        super(message, cause);
    }

    public SLAHistoricalDrilldownException(Throwable cause) {
        super(cause);
    }

}
