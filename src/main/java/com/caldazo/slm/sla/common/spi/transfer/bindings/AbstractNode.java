/*
 * Holds the state shared by tree nodes: name, type, variable flag, clause elements, modification
 * flag, parent link, and a global and a temporary key. The key setters keep at most one of the two
 * keys set at a time. By default the node behaves like a leaf, storing elements itself and
 * rejecting children, and subclasses override this. It extends AbstractExternalizable, whose
 * writeString and readString helpers the subclasses use for the name and type.
 */
package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.util.AbstractExternalizable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNode extends AbstractExternalizable implements ResourceManagementNode {

    protected boolean isVariable;

    protected String resType = null;

    protected String resName = null;

    /**
     * Created in both constructors, so every method can use it without a null check.
     */
    protected ArrayList elements;

    protected boolean isModified;

    protected ResourceManagementNode parent;

    /**
     * A value of -1 means unset. toString prints id when it is set and tempId otherwise.
     */
    protected long id = -1;

    protected long tempId = -1;

    public AbstractNode() {
        elements = new ArrayList();
    }

    public AbstractNode(String resName, String resType) {
        this.resType = resType;
        this.resName = resName;
        elements = new ArrayList();
    }

    /**
     * Copies only the variable flag, name and type. Elements, keys, the modification flag and the
     * parent stay as they are in newNode.
     */
    public void copyInto(AbstractNode newNode) {
        newNode.isVariable = this.isVariable;
        newNode.resName = this.resName;
        newNode.resType = this.resType;
    }

    public boolean isVariable() {
        return isVariable;
    }

    public List getChildren() {
        return new ArrayList();
    }

    public List resolveLeafChildren(boolean stopAtContainer) {
        List result = new ArrayList();

        result.add(this);

        return result;
    }

    public boolean isDynamic() {
        return false;
    }

    public List getAllElements() {
        return elements;
    }

    /**
     * Returns at most the first element with a matching clause ID, or an empty list.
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

    public void addClauseElement(ClauseElement ClauseElement) {
        elements.add(ClauseElement);
    }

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

    public void removeChildren() {
    }

    public String getResourceName() {
        return resName;
    }

    public String getResourceType() {
        return resType;
    }

    public boolean isMember() {
        return false;
    }

    public void setIsMember(boolean isMember) {
        throw new UnsupportedOperationException("only a resource instance can be a member");
    }

    /**
     * Requires a matching name and type and a non-container on the other side. Because resName is
     * dereferenced, the name must be set.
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

    public long getGlobalKey() {
        return id;
    }

    /**
     * After setTempKey(5) followed by setGlobalKey(7), id is 7 and tempId is -1.
     */
    public void setGlobalKey(long key) {
        id = key;
        tempId = -1;
    }

    public void setTempKey(long key) {
        tempId = key;
        id = -1;
    }

    public long getTempKey() {
        return tempId;
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * Only true propagates, climbing parent by parent to the root.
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
