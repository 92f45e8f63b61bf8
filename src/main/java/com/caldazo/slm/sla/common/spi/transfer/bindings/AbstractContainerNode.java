/*
 * Keeps child nodes in a list and hands most work down to them recursively. setIsVariable,
 * resolveClauseElements, resolveLeafChildren and a false setIsModified walk down the subtree,
 * while a true setIsModified climbs up through the parent links that addChild and readExternal
 * set. Container nodes hold no clause elements of their own, so any elements are gathered from
 * their children. In the serialized form each child is written after its type code, and
 * readExternal uses that code to choose the class it creates before reading the child.
 * writeExternal and readExternal must therefore keep the same field order.
 */
package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractContainerNode extends AbstractNode implements ResourceManagementNode {
    /**
     * Child nodes in insertion order. getChildren returns this list itself, so a caller that adds
     * to it skips the parent link and variable flag that addChild sets.
     */
    protected List children = new ArrayList();

    public AbstractContainerNode() {
        super();
    }

    public AbstractContainerNode(String resName, String resType) {
        super(resName, resType);
    }

    /**
     * Pushes the flag through the whole subtree, because each container child repeats this on its
     * own children.
     */
    public void setIsVariable(boolean var) {
        isVariable = var;
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {
            ResourceManagementNode child = (ResourceManagementNode) childIter.next();
            child.setIsVariable(var);
        }
    }

    public List getChildren() {
        return children;
    }

    public boolean isDynamic() {
        return false;
    }

    public List getAllElements() {
        throw new UnsupportedOperationException("non ResourceGroupInstances container node cant have elements");
    }

    public void addClauseElement(ClauseElement element) {
        throw new UnsupportedOperationException("non ResourceGroupInstances container node cant have elements");
    }

    public ClauseElement removeClauseElement(Object clauseID) {
        throw new UnsupportedOperationException("non ResourceGroupInstances container node cant have elements");
    }

    /**
     * Joins each child's matches in child order. A child built on AbstractLeafNode contributes at
     * most one element, and a node with no children gives an empty list.
     */
    public List resolveClauseElements(Object clauseID) {
        List result = new ArrayList();

        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {
            ResourceManagementNode child = (ResourceManagementNode) childIter.next();
            List elements = child.resolveClauseElements(clauseID);
            result.addAll(elements);
        }
        return result;
    }

    /**
     * The child takes this node's variable flag before it joins, so a subtree added under a
     * variable container becomes variable throughout. Setting the parent lets a later
     * setIsModified(true) on the child reach this node.
     */
    public void addChild(ResourceManagementNode node) {
        node.setIsVariable(isVariable);
        children.add(node);
        node.setParent(this);
    }

    /**
     * Removed children keep their parent reference.
     */
    public void removeChildren() {
        children.clear();
    }

    /**
     * Only types 3 and 4 add themselves; other containers add only what their descendants return.
     * For a type 4 node with two leaf children, true gives [node] and false gives [node, leaf1,
     * leaf2].
     */
    public List resolveLeafChildren(boolean stopAtContainer) {
        List result = new ArrayList();
        Iterator iter = children.iterator();
        int type = getType();
        // resource instances (3) and list (4) nodes count as leaves themselves
        if (type == 3 || type == 4) {
            result.add(this);
            if (stopAtContainer) {
                return result;
            }
        }
        while (iter.hasNext()) {
            ResourceManagementNode child = (ResourceManagementNode) iter.next();
            result.addAll(child.resolveLeafChildren(stopAtContainer));
        }
        return result;
    }

    public boolean isContainer() {
        return true;
    }

    /**
     * Writes name, type, variable flag, id, tempId and modified flag, then the child count, then
     * each child's type code followed by the child's own form.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        writeString(out, resName);
        writeString(out, resType);
        out.writeBoolean(isVariable);
        out.writeLong(id);
        out.writeLong(tempId);
        out.writeBoolean(isModified);
        out.writeInt(children.size());

        Iterator keyIter = children.iterator();
        while (keyIter.hasNext()) {
            ResourceManagementNode node = (ResourceManagementNode) keyIter.next();
            out.writeInt(node.getType());
            node.writeExternal(out);
        }
    }

    /**
     * Children are appended to the existing list. Codes map as 1 ResourceNode, 2
     * ResourceGroupNode, 3 ResourceGroupInstancesNode, 4 ResourceListNode. Unlike addChild, each
     * child keeps the variable flag stored in the stream.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        resName = readString(in);
        resType = readString(in);
        isVariable = in.readBoolean();
        id = in.readLong();
        tempId = in.readLong();
        isModified = in.readBoolean();
        int numChild = in.readInt();
        for (int i = 0; i < numChild; i++) {
            int type = in.readInt();
            ResourceManagementNode node = null;
            switch (type) {
            case 1:
                node = new ResourceNode();
                break;
            case 2:
                node = new ResourceGroupNode();
                break;
            case 3:
                node = new ResourceGroupInstancesNode();
                break;
            case 4:
                node = new ResourceListNode();
                break;
            default:
                break;
            }
            node.readExternal(in);
            children.add(node);
            node.setParent(this);
        }
    }

    public boolean isMember() {
        return false;
    }

    public void setIsMember(boolean isMember) {
        throw new UnsupportedOperationException("non conatiner node cant be a member");
    }

    /**
     * Compares only name and type, and also requires the other node to be a container. Children,
     * keys and flags are ignored.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ResourceManagementNode) {
            ResourceManagementNode that = (ResourceManagementNode) obj;
            return (resName.equals(that.getResourceName()) &&
                    resType.equals(that.getResourceType()) && that.isContainer());
        } else {
            return false;
        }
    }

    /**
     * Built from the same two fields that equals compares, so equal containers get the same hash.
     */
    public int hashCode() {
        int hash = resName.hashCode() + (resType.hashCode() * 31);
        return hash;
    }

    /**
     * True marks every ancestor through the parent links. False clears the whole subtree below
     * this node but leaves ancestors untouched.
     */
    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
        if (this.isModified && parent != null) {
            parent.setIsModified(true);
        }
        if (!this.isModified) {
            Iterator keyIter = children.iterator();
            while (keyIter.hasNext()) {
                ResourceManagementNode node = (ResourceManagementNode) keyIter.next();
                node.setIsModified(false);
            }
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
        // The list's toString calls each child's toString, so the whole subtree is printed.
        if (this.isContainer()) {
            buffer.append(", children=").append(this.getChildren());
        }
        return buffer.toString();
    }

    /**
     * Each copy is attached with addChild, so it takes whatever variable flag newNode has at that
     * moment and gets newNode as its parent.
     */
    protected void copySubHierarchy(boolean includeElements, AbstractContainerNode newNode) {
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            newNode.addChild(((ResourceManagementNode) iter.next()).copy(includeElements));
        }
    }
}
