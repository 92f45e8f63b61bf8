package com.caldazo.sm.rm.dom.util;

import com.caldazo.db.persist.uid.HiLoKeyGenerator;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.persist.uid.KeyGenerator;

/**
 * Produces unique identifiers based on a HI-LO generator, in the form
 * {@code high:low}.
 *
 */
public final class UidGenerator implements KeyGenerator {
    
    private String high = null;
    private int low = 0;
    private static final char SEPARATOR=':';
    public static final String UID_GENERATOR_CLIENTID = "AdapterUidGenerator";
    
    private static UidGenerator instance=new UidGenerator();
    
    private HiLoKeyGenerator keyGenerator = null;
    
    private UidGenerator() {
        keyGenerator = new HiLoKeyGenerator();
        initHighLow();
    }
    
    public static UidGenerator getInstance() {
        return instance;
    }
    
    /**
     * The stored pair gives the high part, kept with its ':' suffix, and the last low value that
     * was used.
     */
    private synchronized void initHighLow() {
        int[] hilo = keyGenerator.loadHiLoData(UID_GENERATOR_CLIENTID);
        high = String.valueOf(hilo[0]) + SEPARATOR;
        low = hilo[1];
    }
    
    private static final ThreadLocal computationBuffer = new ThreadLocal();
    
    @Override
    public final Object generateKey() {
        // Each thread keeps a buffer that is refilled with the current high prefix and the low
        // digits for each key.
        CTStringBuffer cb = (CTStringBuffer) computationBuffer.get();
        
        String theHigh;
        int theLow;
        synchronized (this) {
            // The low counter is about to overflow, so a new high/low pair is loaded.
            if (low >= Integer.MAX_VALUE) {
                initHighLow();
                cb = null;     /* Used as flag to re-init comp. buffer as well */
            }
            theHigh = high;
            theLow = ++low;
        }
        
        // The buffer is rebuilt on first use in a thread and after a reload in this thread.
        if (cb == null) {   /* Reinit computation buffer */
            cb = new CTStringBuffer();
            computationBuffer.set(cb);
        }
        cb.setLength(0);
        cb.append(theHigh);
        cb.append(Integer.toString(theLow));
        return cb.toString();
    }
    
    /**
     * Saves the current high and low so a later load can continue from them. Errors are printed,
     * not thrown.
     */
    public synchronized void release() {
        try {
            String hi = high.substring(0, high.indexOf(SEPARATOR));
            keyGenerator.saveHiLoData(UID_GENERATOR_CLIENTID, Integer.parseInt(hi), low);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
