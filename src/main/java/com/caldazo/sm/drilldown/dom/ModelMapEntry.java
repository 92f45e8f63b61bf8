/*
 * Pairs a model name with a rollup level id as a value with field-based equality and hashing,
 * written in Externalizable form as the name followed by the id.
 */
package com.caldazo.sm.drilldown.dom;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ModelMapEntry implements Externalizable {
    private String modelName;
    private int rollupLevelId;

    public ModelMapEntry() {
    	// public zero-arg constructor required by Externalizable
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	modelName = in.readUTF();
	rollupLevelId = in.readInt();
    } 
    
    public void writeExternal(ObjectOutput out) throws IOException {
	// A null name is written as an empty string, so after a round trip the entry no longer equals
	// one with a null name.
	out.writeUTF(modelName == null ? "" : modelName);
        out.writeInt(rollupLevelId);
    }
    
    public String getModelName() {
        return modelName;
    }
    
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
    
    public int getRollupLevelId() {
        return rollupLevelId;
    }
    
    public void setRollupLevelId(int rollupLevelId) {
        this.rollupLevelId = rollupLevelId;
    }

    /**
     * Agrees with equals: for example, level 2 with a null name hashes to 62. The fields are
     * mutable, so changing them while the entry is a hash key makes it unfindable.
     */
    public int hashCode() {
	return (31 * rollupLevelId) + (modelName == null ? 0 : modelName.hashCode());
    }
    
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof ModelMapEntry)) {
	    return false;
	}
	ModelMapEntry other = (ModelMapEntry) obj;

	if (rollupLevelId != other.rollupLevelId) {
	    return false;
	}
	if (modelName == other.modelName) {
	    return true;
	}
	return modelName == null ? false : modelName.equals(other.modelName);
    }
}// end of ModelMapEntry
