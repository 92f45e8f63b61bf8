/*
 * Holds one checkpoint's identifier and its first-call, last-call and duration times, filled and
 * copied only through Externalizable serialization. Each long is written as decimal text with
 * writeUTF and parsed back with Long.valueOf. readExternal must therefore read the four values in
 * exactly the order writeExternal writes them: id, start, end, duration.
 */
package com.ibm.flex.profile.checkpoint;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
*   POJO representing one Checkpoint
*/
public class Checkpoint implements Externalizable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Identifier
     */
    private String id;
    
    /**
     * First call time of this checkpoint
     */
    private long startTime;

    /**
     * Last call time of Checkpoint
     */
    private long endTime;
    
    /**
     * Duration of time since first call
     */
    private long duration;

    
    /**
     * Accessor
     */
    public long getDuration() {
        return duration;
    }
    
    /**
     * Accessor
     */
    public long getEndTime() {
        return endTime;
    }
    
    /**
     * Accessor
     */
    public String getId() {
        return id;
    }
    
    /**
     * Accessor
     */
    public long getStartTime() {
        return startTime;
    }
    
    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException  {
        id = in.readUTF();
        // The text 1500 becomes 1500L. Text that is not a decimal long, such as 12a, makes
        // Long.valueOf throw NumberFormatException.
        startTime = Long.valueOf(in.readUTF()).longValue();
        endTime = Long.valueOf(in.readUTF()).longValue();
        duration = Long.valueOf(in.readUTF()).longValue();
    }
    
    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // writeUTF throws NullPointerException when id is null, so id must be set before the
        // object is serialized.
        out.writeUTF(id);
        out.writeUTF(new Long(startTime).toString());
        out.writeUTF(new Long(endTime).toString());
        out.writeUTF(new Long(duration).toString());

    }
    
}
