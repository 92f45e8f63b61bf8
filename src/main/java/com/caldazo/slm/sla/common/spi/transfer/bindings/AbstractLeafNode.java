/*
 * Provides a childless node that keeps clause elements in its own list and answers tree queries as
 * the bottom of the hierarchy. It counts as its only leaf, rejects new children and ignores
 * requests to remove children. A modification mark climbs to ancestors but never reaches down. The
 * serialized form uses the same header as container nodes, followed by the element count and the
 * elements, which are read back as new ClauseElement objects.
 */
package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractLeafNode extends AbstractNode implements ResourceManagementNode {
    public AbstractLeafNode() {
        super();
    }

    public AbstractLeafNode(String resName, String resType) {
        super(resName, resType);
    }

    public void setIsVariable(boolean var) {
        isVariable = var;
    }

    /**
     * Returns a new empty list on every call, so a caller that changes it does not affect the
     * node.
     */
    public List getChildren() {
        return new ArrayList();
    }

    /**
     * Returns only this node, whatever the value of stopAtContainer.
     */
    public List resolveLeafChildren(boolean stopAtContainer) {
        List result = new ArrayList();

        result.add(this);

        return result;
    }

    public List getAllElements() {
        return elements;
    }

    /**
     * Stops at the first element whose clause ID equals the argument, so the result holds zero or
     * one element even when several elements share that ID.
     */
    public List resolveClauseElements(Object clauseID) {
        ArrayList result = new ArrayList();

        for (int i = 0; i < elements.size(); i++) {
            ClauseElement el = (ClauseElement) elements.get(i);
            if (el.getClauseID().equals(clauseID)) {
                result.add(el);
                return result;
            }
        }

        return result;
    }

    /**
     * Duplicate IDs are not checked. A second element with an existing clause ID stays hidden from
     * resolve and remove until the first one is removed.
     */
    public void addClauseElement(ClauseElement ClauseElement) {
        elements.add(ClauseElement);
    }

    /**
     * Removes only the first match and returns null when nothing matches.
     */
    public ClauseElement removeClauseElement(Object clauseID) {
        for (int i = 0; i < elements.size(); i++) {
            ClauseElement el = (ClauseElement) elements.get(i);
            if (el.getClauseID().equals(clauseID)) {
                return (ClauseElement) elements.remove(i);
            }
        }
        return null;
    }

    public void addChild(ResourceManagementNode node) {
        throw new UnsupportedOperationException("Leaf node cant have children");
    }

    /**
     * A leaf has nothing to remove, so this does nothing, whereas addChild throws.
     */
    public void removeChildren() {
    }

    public boolean isContainer() {
        return false;
    }

    /**
     * Writes the same header fields in the same order as AbstractContainerNode, then the element
     * count and each element.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        writeString(out, resName);
        writeString(out, resType);
        out.writeBoolean(isVariable);
        out.writeLong(id);
        out.writeLong(tempId);
        out.writeBoolean(isModified);
        out.writeInt(elements.size());

        Iterator keyIter = elements.iterator();
        while (keyIter.hasNext()) {
            ClauseElement el = (ClauseElement) keyIter.next();
            el.writeExternal(out);
        }
    }

    /**
     * Elements are appended to the existing list rather than replacing it.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        resName = readString(in);
        resType = readString(in);
        isVariable = in.readBoolean();
        id = in.readLong();
        tempId = in.readLong();
        isModified = in.readBoolean();
        int numElem = in.readInt();
        for (int i = 0; i < numElem; i++) {
            ClauseElement el = new ClauseElement();
            el.readExternal(in);
            elements.add(el);
        }
    }

    public boolean isMember() {
        return false;
    }

    public void setIsMember(boolean isMember) {
        throw new UnsupportedOperationException("only a resource instance can be a member");
    }

    /**
     * A leaf and a container with the same name and type are unequal, because the other node must
     * not be a container.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ResourceManagementNode) {
            ResourceManagementNode that = (ResourceManagementNode) obj;
            return (resName.equals(that.getResourceName()) &&
                    resType.equals(that.getResourceType()) && !that.isContainer());
        } else {
            return false;
        }
    }

    public int hashCode() {
        int hash = resName.hashCode() + resType.hashCode();
        return hash;
    }

    /**
     * True climbs through the parents. False affects only this node, since a leaf has no subtree
     * to clear.
     */
    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
        if (this.isModified && parent != null) {
            parent.setIsModified(true);
        }
    }

    public void setParent(ResourceManagementNode parent) {
        this.parent = parent;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        if (id != -1) {
            buffer.append("id=").append(id);
        } else {
            buffer.append("tempId=").append(tempId);
        }
        buffer.append(", resourceName=").append(resName);
        buffer.append(", resourceType=").append(resType);
        buffer.append(", type=").append(getType());
        return buffer.toString();
    }
}
