/*
 * Holds a global key and a temporary key as one value that can be compared and hashed. Each setter
 * sets one key and resets the other to -1, and toString shows the global key when it is set,
 * otherwise the temporary key.
 */
package com.caldazo.slm.sla.common.spi.transfer.bindings;

public class KeyObject {
    private long globalKey;
    private long tempKey;

    public KeyObject(long glob, long temp) {
        globalKey = glob;
        tempKey = temp;
    }

    /**
     * Both keys must match. With global keys of -1, temporary keys of 3 and 4 give unequal
     * objects.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof KeyObject) {
            KeyObject that = (KeyObject) obj;
            if (this.globalKey == that.globalKey && this.tempKey == that.tempKey) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (globalKey != -1) {
            buffer.append("[globalKey=").append(globalKey);
        } else {
            buffer.append("[localKey=").append(tempKey);
        }
        buffer.append(']');
        return buffer.toString();
    }

    public long getGlobalKey() {
        return globalKey;
    }

    public void setGlobalKey(long key) {
        globalKey = key;
        tempKey = -1;
    }

    public long getTempKey() {
        return tempKey;
    }

    public void setTempKey(long key) {
        tempKey = key;
        globalKey = -1;
    }

    /**
     * Sums the keys and truncates the result to an int, so equal objects get the same hash. For
     * example, (-1, 42) gives 41.
     */
    public int hashCode() {
        return (int) (tempKey + globalKey);
    }
}
