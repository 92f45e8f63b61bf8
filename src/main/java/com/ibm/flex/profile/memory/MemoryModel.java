/*
 * Wraps the memory snapshot list so it serializes as one Externalizable object. The whole list is
 * written with writeObject and restored with readObject.
 */
package com.ibm.flex.profile.memory;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
*   POJO representing the Memory Model
*/
public class MemoryModel implements Externalizable
{
    private static final long serialVersionUID = 1L;

    /**
     * Wrapper for Snap Shot List
     */
    private List<MemorySnapshot> snapshots;

    /**
     * Accessor
     */
    public List<MemorySnapshot> getSnapshots() {
        // Returns the field's own list, so changes made through it alter this model. The list is
        // null until readExternal has run.
        return snapshots;
    }

    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException  {
        snapshots = (List<MemorySnapshot>)in.readObject();
    }
    
    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out) throws IOException    {
        out.writeObject(snapshots);
    }

}
