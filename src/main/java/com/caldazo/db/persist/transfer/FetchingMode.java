package com.caldazo.db.persist.transfer;

/**
 * How a find procedure returns its objects: all in one result (BULK) or as parallel results
 * per part (PARALLEL). The ordinal is the value passed to the procedure.
 */
public final class FetchingMode {

    /**
     * Only these two instances exist, so they can be compared by identity. Their ordinals are sent
     * to the procedures and must not change.
     */
    public static final FetchingMode BULK = new FetchingMode(0, "BULK");
    public static final FetchingMode PARALLEL = new FetchingMode(1, "PARALLEL");

    private final int ordinal;
    private final String name;

    private FetchingMode(int ordinal, String name) {
        this.ordinal = ordinal;
        this.name = name;
    }

    public int getOrdinal() {
        return this.ordinal;
    }

    public String toString() {
        return this.name;
    }
}
