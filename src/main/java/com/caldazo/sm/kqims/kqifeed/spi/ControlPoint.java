package com.caldazo.sm.kqims.kqifeed.spi;

/**
 * Callback pair that brackets a single run of KQI processing.
 */
public interface ControlPoint {

    /**
     *
     * This method is called at the beginning of KQI Process
     */
    public void startKQIProcess();


    /**
     *
     * This method is called at the end of KQI Process
     */
    public void stopKQIProcess();
}
