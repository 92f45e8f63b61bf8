/*
 * Holds a customer and SLA name pair as a serializable map key; each setter recomputes the cached
 * hash, which stays 0 until both fields are non-null.
 */
package com.caldazo.sm.gui.cache.monitor;

import java.io.Serializable;

/**
 * This class represents a business key (Customer + sla).
 */
public final class  BusinessKey implements Serializable {
    private static final long   serialVersionUID = 3257001077244178992L;
    /**
     * Multiplier for the SLA name hash, so swapping the two strings usually gives a different
     * hash.
     */
    private static final int PRIME_NUMBER = 1000003;
    private String customer = null;
    private String slaName = null;
    private int hash = 0;

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
        computeHashCode();
    }

    public String getSlaName() {
        return slaName;
    }

    public void setSlaName(String name) {
        this.slaName = name;
        computeHashCode();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("sla=[");
        buffer.append(slaName);
        buffer.append("] customer=[");
        buffer.append(customer);
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Example: customer "a" (hash 97) and SLA "b" (hash 98) give 97 + 1000003 * 98 = 98000391;
     * larger values wrap on int overflow.
     */
    private void computeHashCode() {
        if ((customer != null) && (slaName != null))
            hash = customer.hashCode() + (PRIME_NUMBER * slaName.hashCode());
    }

    public boolean equals(Object obj) {
        BusinessKey key = (BusinessKey) obj;
        if (obj != null) {
            String c = key.getCustomer();
            String s = key.getSlaName();
            // A key with either field unset equals nothing, not even itself.
            if ((customer != null) && (slaName != null) && (c != null) && (s != null)) {
                return (customer.equals(c) && slaName.equals(s));
            }
        }
        return false;
    }

    public int hashCode() {
        // A stored 0 means not yet computed, so the hash is computed on demand.
        if (this.hash == 0)
            this.computeHashCode();
        return hash;
    }

}
