package com.caldazo.lang;

import java.io.ByteArrayOutputStream;

/**
 * Helper subclass of ByteArrayOutputStream which provides direct access
 * to the internal byte array, without the copy made by toByteArray().
 */
public final class CTByteArrayOutputStream extends ByteArrayOutputStream {

    public CTByteArrayOutputStream() {
	super();
    }
    
    /**
     * @param size expected capacity.
     */
    public CTByteArrayOutputStream(int size) {
	super(size);
    }
    
    /**
     * @return the internal buffer; only the first size() bytes are valid.
     */
    public final byte[] getStorageByteArray() {
	// The buffer is shared, not copied; later writes may change it or replace it with a larger
	// array.
	return this.buf;
    }
}
