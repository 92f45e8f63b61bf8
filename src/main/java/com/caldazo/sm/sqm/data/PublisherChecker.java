/*
 * Contract with one method that answers whether publishing is granted.
 */
package com.caldazo.sm.sqm.data;

public interface PublisherChecker {
    boolean grantPublish();
}
