/*
 * Integer codes for service tiers from default 0 to bronze 3; getServiceTier returns 0 for any
 * string.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

public class ServiceTierEnum {

    public static final int DEFAULT_INT = 0;
    public static final int GOLD_INT = 1;
    public static final int SILVER_INT = 2;
    public static final int BRONZE_INT = 3;

    public static final int getServiceTier(String tiers) {
        return 0;
    }

}
