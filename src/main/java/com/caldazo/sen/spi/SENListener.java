package com.caldazo.sen.spi;

/**
 * Listener for the generation of service event notifications
 * 
 */
public interface SENListener {

    /**
     * Called for each new event.
     * 
     * @param sen new event
     */
    void onSEN(SEN sen);

    /**
     * Inform the listener that it should get ready to receive SENs
     */
    void startPackage();

    /**
     * Inform the listener that it should finish processing SENs and make sure
     * that everything is flushed.
     */
    void endPackage();

}
