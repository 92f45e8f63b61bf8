package com.ibm.flex.profile.remoteobject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
*   POJO representing a BlazeDS RemoteObject Operation
*/
public class Operation  implements Externalizable
{
    private static final long serialVersionUID = 1L;

    /**
     * State of recorded calls
     */
    private int state;
    
    /**
     * Operation name
     */
    private String name;
    
    /**
     * List of Invocation Calls
     */
    private List invocations;

    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException  {
        // The order state, name, invocations must mirror writeExternal. The list is raw, so its
        // element types are never checked here.
        state = in.readInt();
        name = in.readUTF();
        invocations = (List)in.readObject();
    }

    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out) throws IOException    {
        // A null name makes writeUTF throw NullPointerException. A null invocations list is
        // written and read back as null.
        out.writeInt(state);
        out.writeUTF(name);
        out.writeObject(invocations);
    }

}
