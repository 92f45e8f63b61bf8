package com.caldazo.sm.rm.dom.tiny;

import com.caldazo.sm.rm.dom.group.ResourceGroupValue;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * A group.
 */
public class TinyGroup extends TinyResource implements ResourceGroupValue {

    static final long serialVersionUID = -963945755535863225L;

    /** Members. */
    private TinyResource[] groupMembers;

    /**
     * Creates a new TinyGroup.
     */
    public TinyGroup() {
        setGroup(Boolean.TRUE);
    }

    /**
     * Gets members of a group.
     */
    @Override
    public TinyResource[] getGroupMembers() {
        return groupMembers;
    }

    /**
     * Sets group members.
     */
    public void setGroupMembers(TinyResource[] groupMembers) {
        this.groupMembers = groupMembers;
    }

    /**
     * Reads external.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        // The base mask sets group first, so the member block below is read only when bit 0x40 was
        // written.
        super.readExternal(in);
        if (group) {
            // A count of zero or less leaves groupMembers as it was, so the field may stay null
            // after reading.
            int size = in.readInt();
            if (size > 0) { 
                groupMembers = new TinyResource[size];
                for (int i=0; i<size; i++) { 
                    // Members are always read back as plain TinyResource, never TinyGroup, so
                    // nested members of a member are not restored.
                    groupMembers[i] = new TinyResource();
                    groupMembers[i].readExternal(in);
                }
            }
        } 
    }       

    /**
     * Writes external.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        if (group) {
            // A null member array is written as count 0, which reads back as null, not an empty
            // array.
            int size = groupMembers==null ? 0:groupMembers.length;
            out.writeInt(size);
            if (size > 0) { 
                for (int i=0; i<size; i++) { 
                    // Each member writes only its own mask and fields, as readExternal reads it
                    // back as a plain TinyResource, so a nested group's members are not written; a
                    // null entry in the array throws here.
                    if (groupMembers[i] instanceof TinyGroup) {
                        ((TinyGroup) groupMembers[i]).writeFields(out);
                    } else {
                        groupMembers[i].writeExternal(out);
                    }
                }
            }                   
        }
    }       

    /**
     * Writes this group's own mask and fields, without its members.
     */
    private void writeFields(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.group.ResourceGroupValue#getResources()
     */
    public List<Integer> getResources() {
        // The members are carried as TinyResource objects, not as key or name lists, so these list
        // accessors all throw.
        throw new UnsupportedOperationException("getResources");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.group.ResourceGroupValue#setResources(java.util.List)
     */
    public void setResources(List<Integer> resources) {
        throw new UnsupportedOperationException("setResources");
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.group.ResourceGroupValue#setResourceNames(java.util.List)
     */
    public void setResourceNames(List<String> resourceNames) {
        throw new UnsupportedOperationException("setResourceNames");
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.group.ResourceGroupValue#getResourceNames()
     */
    public List<String> getResourceNames() {
        throw new UnsupportedOperationException("getResourceNames");
    }
}
