package com.ibm.flex.profile.remoteobject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
*   POJO representing the RemoteObject Model
*/
public class RemoteObjectModel implements Externalizable
{
    private static final long serialVersionUID = 1L;

    /**
     * Wrapper for RemoteObject List
     */
	private List remoteObjects;

    /**
     * Wrapper for Invocation List
     */
    private List invocationList;

    /**
     * Accessor
     */
    public List<Invocation>  getInvocationList() {
        // This returns the raw list typed as List<Invocation>. A non-Invocation element throws
        // ClassCastException only when a caller takes it out as Invocation.
        return invocationList;
    }

    /**
     * Accessor
     */
	public List getRemoteObjects() {
		return remoteObjects;
	}

    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException  {
        // read in Data
        remoteObjects = (List)in.readObject();
        // Remote objects are read before invocations, mirroring writeExternal.
        invocationList = (List)in.readObject();
    }


    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out) throws IOException    {
        // Begin to write out Data
        out.writeObject(remoteObjects);
        out.writeObject(invocationList);
    }
    
}
