/*
 * Holds one remote service's name and its operation list. Through Externalizable it is written as
 * the name's UTF text followed by the list object.
 */
package com.ibm.flex.profile.remoteobject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
*   POJO representing a BlazeDS RemoteObjects
*/
public class RemoteObject implements Externalizable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Service name
     */
    private String name;
    
    /**
     * List of Operations
     */
    private List operations;

    /**
     * Externalizable Interface
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException  {
        name = in.readUTF();
        // The raw List is cast without checking its elements. The name must be read before the
        // list to match writeExternal.
        operations = (List)in.readObject();
    }

    /**
     * Externalizable Interface
     */
    public void writeExternal(ObjectOutput out) throws IOException    {
        out.writeUTF(name);
        out.writeObject(operations);
    }
}
