/*
 * Bundles the profiler's memory, checkpoint and remote-object data into one object that Java
 * serialization writes and reads through Externalizable. writeExternal writes the three sub-models
 * as objects in a fixed order, and readExternal reads them back in that same order, so the two
 * methods must change together. No setters exist, so the fields are filled only by readExternal;
 * until it runs, each getter returns null. Externalizable needs the public no-argument constructor
 * that Java supplies here because no other constructor is declared.
 */
package com.ibm.flex.profile;

import com.ibm.flex.profile.checkpoint.CheckpointModel;
import com.ibm.flex.profile.memory.MemoryModel;
import com.ibm.flex.profile.remoteobject.RemoteObjectModel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
*   POJO representing all data changed by the Flex Profiler
*/

public class ProfilerModel implements Externalizable
{
    private static final long serialVersionUID = 1L;

    private MemoryModel memoryModel;
    private CheckpointModel checkpointModel;
    private RemoteObjectModel remoteObjectModel;

    /**
     * Accessor
     */
    public CheckpointModel getCheckpointModel() {
        return checkpointModel;
    }
    
    /**
     * Accessor
     */
    public MemoryModel getMemoryModel() {
        return memoryModel;
    }

    /**
     * Accessor
     */
    public RemoteObjectModel getRemoteObjectModel() {
        return remoteObjectModel;
    }

    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        // read in Data
        memoryModel = (MemoryModel) in.readObject();
        // Reads in the order writeExternal writes: memory, then checkpoint, then remote-object. If
        // the two orders differ, these casts throw ClassCastException.
        checkpointModel = (CheckpointModel) in.readObject();
        remoteObjectModel = (RemoteObjectModel) in.readObject();
    }
    
    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        // Begin to write out Data
        out.writeObject(memoryModel); //MemoryModel
        out.writeObject(checkpointModel); // CheckpointModel
        out.writeObject(remoteObjectModel); // RemoteObjectModel
    }
}
