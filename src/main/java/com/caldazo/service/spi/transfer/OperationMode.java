package com.caldazo.service.spi.transfer;

/**
 * How a batch operation treats a failing element.
 */
public enum OperationMode {

    /** The batch stops at the first failing element. */
    BATCH_RETURN_UPON_FAILURE,

    /** Every element is tried; the failing ones are skipped. */
    BATCH_BEST_EFFORT
}
