package com.caldazo.sen;

import com.caldazo.sen.spi.SEN;

/**
 * This interface represents a factory of SEN. <br />
 * 
 */
public interface SENFactory {

    /**
     * Creates an instance of the SEN from the specified array data.
     * 
     * @return the newly created SEN.
     * @param bytes the array of bytes used to create the SEN.
     * @throws SENException if the SEN failed to be created.
     */
    SEN makeSEN(byte[] bytes) throws SENException;
}
