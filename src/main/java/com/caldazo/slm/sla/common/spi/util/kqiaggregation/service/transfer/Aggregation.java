/*
 * Describes one aggregation request as a key: resource names, resource type, model name, rollup
 * id, window type code, aggregation function code and two optional bounds. The constructor sets
 * the six key fields, and the bounds are added later through their setters. writeExternal and
 * readExternal move the fields in one fixed order using the string helpers of
 * AbstractExternalizable. equals and the cached hashCode compare every field, including the
 * bounds.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public class Aggregation extends AbstractExternalizable {

    /**
     * Fixed so that serialised streams stay compatible with this class; changing it makes older
     * streams fail to load.
     */
    static final long serialVersionUID = -142033946516589604L;
    String[] resourceName;
    String resourceType;
    String modelName;
    int rollupId;
    int windowType;
    int aggFn;
    Double lowerBound;
    Double upperBound;
    /**
     * Cached hash; 0 means it has not been computed yet. It is not serialised, so a deserialised
     * object computes it again on first use.
     */
    int hashCode;

    /**
     * Externalizable needs a public no-args constructor; readExternal then fills in every field.
     */
    public Aggregation() {
        // deserialisation only
    }

    /**
     * Keeps the caller's array reference and leaves both bounds null.
     */
    public Aggregation(String[] resourceName, String resourceType, String modelName, int rollupId, int windowType, int aggFn) {
        this.resourceName = resourceName;
        this.resourceType = resourceType;
        this.modelName = modelName;
        this.rollupId = rollupId;
        this.windowType = windowType;
        this.aggFn = aggFn;
    }

    /**
     * The bounds are not included in this text.
     */
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("resourceName=").append(Arrays.toString(resourceName));
        buf.append(", resourceType=").append(resourceType);
        buf.append(", modelName=").append(modelName);
        buf.append(", rollupId=").append(rollupId);
        buf.append(", windowType=").append(windowType);
        buf.append(", aggFn=").append(aggFn);
        return buf.toString();
    }

    /**
     * @return Returns the resourceName.
     */
    public String[] getResourceName() {
        return resourceName;
    }

    /**
     * @return Returns the resourceType.
     */
    public String getResourceType() {
        return resourceType;
    }

    /**
     * @return Returns the modelName.
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * @return Returns the windowType.
     */
    public int getWindowType() {
        return windowType;
    }

    /**
     * @return Returns the aggregationFn.
     */
    public int getAggFn() {
        return aggFn;
    }

    /**
     * @param lowerBound The lowerBound to set.
     */
    public void setLowerBound(Double lowerBound) {
        this.lowerBound = lowerBound;
    }

    /**
     * @return Returns the lowerBound.
     */
    public Double getLowerBound() {
        return lowerBound;
    }

    /**
     * @param upperBound The upperBound to set.
     */
    public void setUpperBound(Double upperBound) {
        this.upperBound = upperBound;
    }

    /**
     * @return Returns the upperBound.
     */
    public Double getUpperBound() {
        return upperBound;
    }

    /**
     * Compares the six key fields first, then each bound: both bounds must be null, or both must
     * be non-null with equal double values. The cast means the argument must be an Aggregation.
     */
    public boolean equals(Object obj) {

       Aggregation data = (Aggregation)obj;
       boolean eq = modelName.equals(data.modelName) &&
           resourceType.equals(data.resourceType) &&
           Arrays.equals(resourceName, data.resourceName) &&
           rollupId == data.rollupId &&
           windowType == data.windowType &&
           aggFn == data.aggFn;

           if(eq == false){
               return false;
           }

           // A bound set on only one of the two objects makes them unequal.
           if(lowerBound != null && data.lowerBound == null || lowerBound == null && data.lowerBound != null){
               return false;
           }

           if(lowerBound != null && data.lowerBound != null && (!(lowerBound.doubleValue() == data.lowerBound.doubleValue()))){
               return false;
           }

           if(upperBound != null && data.upperBound == null || upperBound == null && data.upperBound != null){
               return false;
           }

           if(upperBound != null && data.upperBound != null && (!(upperBound.doubleValue() == data.upperBound.doubleValue()))){
               return false;
           }

           return true;
    }

    public int getRollupId() {
        return rollupId;
    }

    public void setRollupId(int rollupId) {
        this.rollupId = rollupId;
    }

    /**
     * Adds up the hash of each resource name, the hashes of the type and model, rollupId,
     * windowType times 1024, aggFn, and each bound that is present. For example, rollupId 5,
     * windowType 2 and aggFn 3 add 5 + 2048 + 3 = 2056. Because the names are summed, their order
     * does not change the hash, and equal objects still get equal hashes.
     */
    public int hashCode() {

        // computed on first use and cached
        if (hashCode == 0) {
            // resourceName and each of its elements must be non-null here, or this throws
            // NullPointerException.
            for (int i = 0; i < resourceName.length; i++) {
                hashCode += resourceName[i].hashCode();
            }
            hashCode += resourceType.hashCode() + modelName.hashCode() + rollupId + (windowType * 1024) + aggFn;
            if (lowerBound != null) {
                hashCode += lowerBound.hashCode();
            }
            if (upperBound != null) {
                hashCode += upperBound.hashCode();
            }
        }
        return hashCode;
    }

    /**
     * Must read in exactly the order writeExternal writes: names, type, model, three ints, then
     * the two bounds.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        resourceName = super.readStringArray(in);
        resourceType = super.readString(in);
        modelName = super.readString(in);
        rollupId = in.readInt();
        windowType = in.readInt();
        aggFn = in.readInt();
        // The inherited isNull check pairs with the writeObject call in writeExternal; a bound is
        // read only when a value was written, and otherwise stays null.
        if (!isNull(in)) {
            lowerBound = (Double)in.readObject();
        }
        if (!isNull(in)) {
            upperBound = (Double)in.readObject();
        }
    }

    /**
     * Any change to this order must be made in readExternal as well, or the fields are read back
     * shifted.
     */
    public void writeExternal(ObjectOutput out) throws IOException {

        super.writeStringArray(out, resourceName);
        super.writeString(out, resourceType);
        super.writeString(out, modelName);
        out.writeInt(rollupId);
        out.writeInt(windowType);
        out.writeInt(aggFn);
        writeObject(out, lowerBound);
        writeObject(out, upperBound);
    }
}
