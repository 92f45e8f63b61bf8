/*
 * Holds an SLA's version number together with an array of clause element state values and moves
 * them through a stream. writeExternal writes the version as a long, then the array length as an
 * int, then each element in order. readExternal reads the same layout and creates a fresh
 * ClauseElementStateValue for each slot before letting it read itself.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Sla state value
 *
 */
public class SlaStateValue implements EntityValue, Externalizable {

    private long slaVersion;
    /**
     * Must be set before writeExternal is called, because writing reads its length.
     */
    private ClauseElementStateValue[] ce;

    public SlaStateValue() {
        super();
    }

    /**
     * @see com.caldazo.service.spi.transfer.EntityValue#getEntityKey()
     */
    public EntityKey getEntityKey() {
        return null;
    }

    /**
     * @see com.caldazo.service.spi.transfer.EntityValue#getLastUpdateVersionNumber()
     */
    public long getLastUpdateVersionNumber() {
        return slaVersion;
    }

    /**
     * @see com.caldazo.service.spi.transfer.EntityValue#merge(com.caldazo.service.spi.transfer.EntityValue)
     */
    public void merge(EntityValue mergeInstance) {

    }

    public void readExternal(ObjectInput in) throws IOException {
        slaVersion = in.readLong();
        int sz = in.readInt();
        // The element count comes from the stream; a count of zero yields an empty array, not
        // null.
        ce = new ClauseElementStateValue[sz];
        for (int i = 0; i < sz; i++) {
            ce[i] = new ClauseElementStateValue();
            ce[i].readExternal(in);
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(slaVersion);
        out.writeInt(ce.length);
        for (int i = 0; i < ce.length; i++) {
            ce[i].writeExternal(out);
        }
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        return null;
    }

    /**
     * @return the slaVersion
     */
    public long getSlaVersion() {
        return slaVersion;
    }

    /**
     * @param slaVersion
     *            the slaVersion to set
     */
    public void setSlaVersion(long slaVersion) {
        this.slaVersion = slaVersion;
    }

    /**
     * @return the ce
     */
    public ClauseElementStateValue[] getCe() {
        return ce;
    }

    /**
     * @param ce
     *            the ce to set
     */
    public void setCe(ClauseElementStateValue[] ce) {
        this.ce = ce;
    }

}
