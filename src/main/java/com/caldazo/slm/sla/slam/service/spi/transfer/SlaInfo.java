/*
 * Adds the SLA-specific part of an information record on top of Info: customer and supplier names,
 * contractual and trial periods, a source entity key and a version counter. Equality adds a
 * customer comparison to the base comparison. Serialization appends these fields after the base
 * data in a fixed order that readExternal mirrors.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.Info;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SlaInfo extends Info {

    private static final long serialVersionUID = 8431437075860303585L;

    private Period contractualPeriod = null;

    private String customer = null;

    private long customerId = -1;

    private EntityKey sourceEntity = null;

    private String supplier = null;

    private Period trialPeriod = null;

    private int versionCounter = 0;

    /**
     * Constructor.
     */
    public SlaInfo() {
        super();
    }

    /**
     * Copy constructor.
     * 
     * @param copy
     *            the Info for this SlaInfo to copy
     */
    public SlaInfo(final Info copy) {
        // Beyond the base fields, only the supplier and the two periods are taken from an SlaInfo
        // argument. Each period goes through Period's copy constructor, so the two infos do not
        // share period objects. A plain Info argument fills only the base fields.
        super(copy);
        if (copy instanceof SlaInfo) {
            SlaInfo copySlaInfo = (SlaInfo) copy;
            supplier = copySlaInfo.getSupplier();
            if (copySlaInfo.getContractualPeriod() != null) {
                setContractualPeriod(new Period(copySlaInfo.getContractualPeriod()));
            }
            if (copySlaInfo.getTrialPeriod() != null) {
                setTrialPeriod(new Period(copySlaInfo.getTrialPeriod()));
            }
        }
    }

    /**
     * @see com.caldazo.slm.sla.common.spi.transfer.Info#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof SlaInfo)) {
            return false;
        }

        final SlaInfo that = (SlaInfo) o;

        // Compares customer names in a null-safe way: two nulls count as equal, a null and a
        // non-null do not. Only after that does the base comparison decide.
        if (customer != null) {
            if (!customer.equals(that.customer)) {
                return false;
            }
        }
        else {
            if (that.customer != null) {
                return false;
            }
        }

        return super.equals(that);
    }

    /**
     * @return the contractual period
     */
    public Period getContractualPeriod() {
        return contractualPeriod;
    }

    public String getCustomer() {
        return customer;
    }

    /**
     * @return the sourceEntity
     */
    public EntityKey getSourceEntity() {
        return sourceEntity;
    }

    public String getSupplier() {
        return supplier;
    }

    public Period getTrialPeriod() {
        return trialPeriod;
    }

    /**
     * Get the version counter for this object.
     * 
     * @return the counter version value
     */
    public int getVersionCounter() {
        return versionCounter;
    }

    /**
     * @see Externalizable
     */
    @Override
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Reads in exactly the order writeExternal writes: contractual period, customer, source
        // entity, supplier, trial period, then the version as an int. Changing one side without
        // the other misreads every field after the change.
        contractualPeriod = (Period) readObject(in);
        customer = readString(in);
        sourceEntity = (EntityKey) readObject(in);
        supplier = readString(in);
        trialPeriod = (Period) readObject(in);
        versionCounter = in.readInt();
    }

    /**
     * @see Externalizable
     */
    @Override
    public void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
        writeObject(out, contractualPeriod);
        writeString(out, customer);
        writeObject(out, sourceEntity);
        writeString(out, supplier);
        writeObject(out, trialPeriod);
        out.writeInt(versionCounter);
    }

    public void setContractualPeriod(final Period period) {
        contractualPeriod = period;
    }

    /**
     * set the customer Name.
     * 
     * @param custName
     *            the name of the customer
     */
    public void setCustomer(String custName) {
        // The customer can be written once: after a non-null name is stored, any further call
        // throws IllegalStateException. Storing null leaves the field open to a later call.
        if (customer != null) {
            throw new IllegalStateException();
        }
        customer = custName;
    }

    public void setSourceEntity(EntityKey source) {
        // Follows the same write-once rule as setCustomer: once a non-null key is stored, further
        // calls throw IllegalStateException.
        if (sourceEntity != null) {
            throw new IllegalStateException();
        }
        sourceEntity = source;
    }

    /**
     * @param supplierName
     *            the name of the supplier
     */
    public void setSupplier(final String supplierName) {
        supplier = supplierName;
    }

    public void setTrialPeriod(final Period period) {
        trialPeriod = period;
    }

    /**
     * Set the version counter for this object.
     * 
     * @param versionCounter
     *            the counter version value
     */
    public void setVersionCounter(final int versionCounter) {
        this.versionCounter = versionCounter;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Produces text such as customer=X, name=Y, version=3, where the name comes from the base
        // class.
        StringBuffer buffer = new StringBuffer();
        buffer.append("customer=").append(customer);
        buffer.append(", name=").append(getName());
        buffer.append(", version=").append(versionCounter);
        return buffer.toString();

    }
}
