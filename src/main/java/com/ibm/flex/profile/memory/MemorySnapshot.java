/*
 * Records the time and byte count of one memory snapshot and serializes both as decimal strings
 * rather than as raw longs.
 */
package com.ibm.flex.profile.memory;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
*   POJO representing one Memory Snapshot
*/
public class MemorySnapshot implements Externalizable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Time Snapshot was taken
     */
    private long snapshotTime;
    
    /**
     * Snapshot memory allocation
     */
    private long snapshotBytes;

    /**
     * Accessor
     */
    public long getSnapshotBytes() {
        return snapshotBytes;
    }

    /**
     * Accessor
     */
    public long getSnapshotTime() {
        return snapshotTime;
    }
    
    
    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException  {
        // Reads the time first and then the bytes, matching writeExternal. A stored pair of 1000
        // and 2048 comes back as snapshotTime 1000L and snapshotBytes 2048L. Text that is not a
        // long throws NumberFormatException.
        snapshotTime = Long.valueOf(in.readUTF()).longValue();
        snapshotBytes = Long.valueOf(in.readUTF()).longValue();
    }

    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeUTF(new Long(snapshotTime).toString());
        out.writeUTF(new Long(snapshotBytes).toString());
    }
}
