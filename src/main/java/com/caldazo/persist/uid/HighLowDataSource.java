package com.caldazo.persist.uid;

/**
 * Stores the high/low state of the key generators by client: load reserves a high value for a
 * client and returns it with the first low value to use.
 */
public interface HighLowDataSource {

    /**
     * Returns {high, low}: index 0 is the reserved high, index 1 the first low to use.
     */
    int[] loadHiLoData(String client);
}
