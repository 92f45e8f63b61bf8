package com.caldazo.persist.uid;

/**
 * Keys made of a high value reserved in the database and a low value counted here:
 * high * LOW_RANGE + low, as a decimal string. A new high is reserved when the lows run out.
 */
public class HighLowKeyGenerator implements KeyGenerator {

    public static final int LOW_RANGE = 1000000;

    protected final HighLowDataSource source;
    protected final String client;
    protected int high = 0;
    /**
     * Starting at LOW_RANGE forces a high to be loaded on the first call.
     */
    protected int low = LOW_RANGE;

    public HighLowKeyGenerator(HighLowDataSource source, String client) {
        this.source = source;
        this.client = client;
    }

    public synchronized Object generateKey() {
        // Lows run up to LOW_RANGE - 1, then a new high is reserved.
        if (this.low >= LOW_RANGE - 1) {
            int[] hilo = this.source.loadHiLoData(this.client);
            this.high = hilo[0];
            this.low = hilo[1];
        } else {
            this.low++;
        }
        // Example: high 42, low 7 gives "42000007". The long cast keeps highs of 2148 and above
        // from overflowing int.
        return String.valueOf((long) this.high * LOW_RANGE + this.low);
    }
}
