package com.caldazo.slm.sla.common.spi.util.kqiaggregation.util;

/**
 * Exception class for util
 */
public class KQIAggregationException extends Exception
{
    /**
     * Creates a KQI aggregation exception without a message.
     */
    public KQIAggregationException() {
        super();
    }

    /**
     * Creates a KQI aggregation exception with the specified message.
     * @param arg0 the Throwable message for this exception.
     */
    public KQIAggregationException(String arg0) {
        super(arg0);
    }

    /**
     * Creates a KQI aggregation exception with the specified detail message and
     * cause.
     * @param arg0 the Throwable detail message for this exception.
     * @param arg1 the Throwable cause of this exception.
     */
    public KQIAggregationException(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }

    /**
     * Creates a KQI aggregation exception with the specified cause and no message.
     * @param arg0 the Throwable cause of this exception.
     */
    public KQIAggregationException(Throwable arg0) {
        super(arg0);
    }
}
