package com.ibm.flex.profile.remoteobject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
*   POJO representing an RPC Call
*/
public class Invocation implements Externalizable
{
    private static final long serialVersionUID = 1L;
    /**
     * RPC Call UNDEFINED
     */
    public static final int UNDEFINED = 0;

    /**
     * RPC Call EXECUTING
     */
    public static final int EXECUTING = 1;

    /**
     * RPC Call FINISHED
     */
    public static final int FINISHED = 2;

    /**
     * RPC Call FAULT
     */
    public static final int FAULT = 3;


    /**
     * Invocation State
     */
    private int state;

    /**
     * Remote Object Name
     */
    private String remoteObjectName;

    /**
     * Operation Name
     */
    private String operationName;

    /**
     * Invocation Annotation
     */
    private String annotation;
    
    /**
     * Started Time
     */
    private long startTime;

    /**
     * Invocation Duration
     */
    private long duration;
    
    /**
     * Property: annotation
     */
    public String getAnnotation() {
        return annotation;
    }
    
    /**
     * Property: duration
     */
    public long getDuration() {
        return duration;
    }
    
    /**
     * Property: operationName
     */
    public String getOperationName() {
        return operationName;
    }
    /**
     * Property: remoteObjectName
     */
    public String getRemoteObjectName() {
        return remoteObjectName;
    }
    
    /**
     * Property: startTime
     */
    public long getStartTime() {
        return startTime;
    }
    /**
     * Property: state
     */
    public int getState() {
        return state;
    }

    /**
     * Invocation State String
     */
    public static String getStateString(int state) {
        // Only 1, 2 and 3 get their own text. UNDEFINED and any unknown code both map to
        // "undefined".
        switch(state) {
            case EXECUTING:
                return "executing";
            case FINISHED:
                return "finished";
            case FAULT:
                return "fault";
            default:
                return "undefined";
        }
    }
    
    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in)
        throws IOException,ClassNotFoundException
    {
        // read in Data
        state = in.readInt();
        // The sequence state, remote object name, operation name, annotation, start time, duration
        // must stay identical to writeExternal. state is a raw int, and everything after it is a
        // UTF string.
        remoteObjectName = in.readUTF();
        operationName = in.readUTF();
        annotation = in.readUTF();
        // Times are decimal strings, so a startTime of 1500 arrives as "1500". A non-numeric value
        // throws NumberFormatException.
        startTime = Long.valueOf(in.readUTF()).longValue();
        duration = Long.valueOf(in.readUTF()).longValue();
    }

    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        // Being to write out data
        out.writeInt(state);
        out.writeUTF(remoteObjectName);
        out.writeUTF(operationName);
        // writeUTF throws NullPointerException on null, so both names and the annotation must be
        // non-null before writing. An empty annotation is accepted.
        out.writeUTF(annotation);
        out.writeUTF(new Long(startTime).toString());
        out.writeUTF(new Long(duration).toString());
    }
    
}
