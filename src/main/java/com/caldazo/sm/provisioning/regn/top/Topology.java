/*
 * A root Node that also keeps allNodes, a flat index from relative name to node across the whole
 * tree. Names must therefore be unique across the topology, not only under one parent. Nodes enter
 * the tree through one of the two addNode methods, and removeNode drops a node and its whole
 * subtree from the index. setBaseLevel trims the tree below a level found by the subclass's
 * getNodesAtLevel. getParent resolves a path by walking down from this root.
 */
package com.caldazo.sm.provisioning.regn.top;

import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;

import java.util.HashMap;
import java.util.Map;

public abstract class Topology
    extends Node {

    protected final Map allNodes;

    public Topology(String name, Path path) {
        super(name, path, null, null);
        allNodes = new HashMap();
    }

    public Node getNode(String name) throws TopologyException {
        Node node = (Node)allNodes.get(name);
        if (node == null) {
            throw new TopologyException(name +
                                        ": no such node in topology " +
                                        getRelativeName());
        }
        return node;
    }

    public abstract Node[] getNodesAtLevel(String levelName) throws
        TopologyException;

    public abstract Node[] getNodesAtLevel(int level) throws TopologyException;

    /**
     * Removes every child of each node at the given level, so nodes at that level become leaves.
     * Removal goes through removeNode so the index stays in step.
     */
    public void setBaseLevel(int level) throws TopologyException {
        trace.debug1("Topology: setBaseLevel: " +
                     NrmaPath.levelToString(level));
        Node[] nodes = getNodesAtLevel(level);
        for (int i = 0; i < nodes.length; i++) {
            removeNodes(nodes[i].getChildren());
        }
    }

    private void removeNodes(Node[] nodes) throws TopologyException {
        for (int i = 0; i < nodes.length; i++) {
            removeNode(nodes[i]);
        }
    }

    /**
     * allNodes is updated for the removed node itself and for all descendants of the removed
     * subtree.
     */
    public boolean removeNode(Node node) throws TopologyException {
        if (super.removeNode(node)) {
            allNodes.remove(node.getRelativeName());
            // The detached subtree still holds its children, so their names can be unindexed by
            // walking it.
            unindexDescendants(node);
            trace.debug1("Topology: removeNode: " + node);
            return true;
        }
        return false;
    }

    private void unindexDescendants(Node node) throws TopologyException {
        Node[] children = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            allNodes.remove(children[i].getRelativeName());
            unindexDescendants(children[i]);
        }
    }

    /**
     * Checks the topology-wide index before attaching a direct child of this root, then indexes
     * the child.
     */
    public void addNode(Node node) throws TopologyException {
        String name = node.getRelativeName();
        if (allNodes.containsKey(name)) {
            throw new TopologyException("Duplicate node name: " + node);
        }
        super.addNode(node);
        allNodes.put(name, node);
    }

    /**
     * Indexes the node and then attaches it under the given parent, which may sit anywhere in the
     * tree.
     */
    protected void addNode(Node node, Node parent) throws TopologyException {
        String name = node.getRelativeName();
        if (allNodes.containsKey(name)) {
            throw new TopologyException("Duplicate node name [" + name +
                                        "] at node: " + node);
        }
        allNodes.put(name, node);
        parent.addNode(node);
    }

    /**
     * Walks every element except the last, starting among this root's children. For example,
     * [a,b,c] resolves child a and then a's child b. A one-element path returns null, and a
     * missing element throws from getChild.
     */
    public Node getParent(Path path) throws TopologyException {
        String[] arr = path.getElements();
        int index = arr.length - 1;
        if (index < 0) {
            throw new TopologyException("No parent for node: " + path);
        }
        Node parent = null;
        for (int i = 0; i < index; i++) {
            String name = arr[i];
            if (parent == null) {
                parent = getChild(name);
            } else {
                parent = parent.getChild(name);
            }
        }
        return parent;
    }

}
