/*
 * Wraps the checkpoint list so it serializes as one Externalizable object. The list is written
 * with a single writeObject and restored with readObject.
 */
package com.ibm.flex.profile.checkpoint;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
*   POJO representing the Checkpoint Model
*/
public class CheckpointModel implements Externalizable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Wrapper for Checkpoint List
     */
    private List<Checkpoint> checkpoints;

    /**
     * Accessor
     */
    public List<Checkpoint>  getCheckpoints() {
        return checkpoints;
    }
    
    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException  {
        // The cast is unchecked, so elements are not verified to be Checkpoint objects until a
        // caller reads them from the list.
        checkpoints = (List<Checkpoint>)in.readObject();
    }

    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out) throws IOException    {
        out.writeObject(checkpoints);
    }
    
}
