/*
 * A named tree node that holds its children in a map keyed by relative name and carries a copy of
 * its Path and two timezone strings. Children are attached and detached with addNode and
 * removeNode; removeNode searches the whole subtree. getAllChildren walks descendants with a
 * Filter and an optional cutoff level taken from each node's path.
 */
package com.caldazo.sm.provisioning.regn.top;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Node
    implements Comparable {

    protected CTLogger trace;
    private final String name;
    /**
     * Children keyed by relative name, so two children with the same name cannot coexist under one
     * parent.
     */
    private final Map nodes;

    private final Path path;
    /**
     * Kept in step with the map: set on every add, cleared when a removal empties the map.
     */
    private boolean hasChildren = false;
    private String timezone = null;
    private String giTimezone = null;

    /**
     * The path is copied, so later changes to the caller's Path do not move this node. An empty
     * name is rejected like a null one.
     */
    protected Node(String name, Path path, String timezone, String giTimezone) {
        trace = LoggingManager.getLogger(this.getClass());
        if (name == null || name.length() == 0) {
            throw new NullPointerException("Node name is null for path: " +
                                           path);
        }
        this.name = name;
        this.path = new Path(path);
        nodes = new HashMap();
        this.timezone = timezone;
        this.giTimezone = giTimezone;
    }

    public int getLevel() {
        return path.getLevel();
    }

    public void addNode(Node node) throws TopologyException {
        Object o = nodes.put(node.getRelativeName(), node);
        hasChildren = true;
        if (o != null) {
            throw new TopologyException("The node was already there: " + o);
        }
        if (trace.isDebug3On()) {
            trace.debug3(this + ": addNode: " + node.getDistinguishedName());
        }
    }

    /**
     * Depth-first search that matches by relative name only. It removes the node if it is a direct
     * child; otherwise it recurses into each child and stops at the first subtree that removes it.
     * Returns false when no node in the subtree has that name.
     */
    public boolean removeNode(Node node) throws TopologyException {
        String key = node.getRelativeName();
        if (hasChild(key)) {
            Object o = nodes.remove(key);
            if (nodes.size() == 0) {
                hasChildren = false;
            }
            if (trace.isDebug3On()) {
                trace.debug3(this + ": removed node: " + o);
            }
            return true;
        } else if (hasChildren()) {
            Node[] childs = getChildren();
            for (int i = 0; i < childs.length; i++) {
                if (childs[i].removeNode(node)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Node[] getAllChildren() {
        return getAllChildren(Filter.FILTER_ALL);
    }

    public Node[] getAllChildren(int level) {
        return getAllChildren(level, Filter.FILTER_ALL);
    }

    private Node[] getAllChildren(Filter filter) {
        return getAllChildren( -1, filter);
    }

    /**
     * Collects matching descendants in pre-order. couldMatch prunes a whole subtree, and isMatched
     * only decides whether that child itself is included. The level cuts off descent: with level
     * 2, a child at level 2 is added but its own children are never visited. With -1, no node with
     * a non-empty path stops the walk. Sibling order follows the HashMap and is not fixed.
     */
    private Node[] getAllChildren(int level, Filter filter) {
        if (trace.isDebug4On()) {
            trace.debug4("Node: getAllChildren: " + this + ", level=" + level +
                         ", filter=" + filter);
        }
        if (!hasChildren(level)) {
            return new Node[0];
        }
        List list = new ArrayList();
        Node[] childs = getChildren();
        for (int i = 0; i < childs.length; i++) {
            if (filter.couldMatch(childs[i])) {
                if (filter.isMatched(childs[i])) {
                    list.add(childs[i]);
                }
                list.addAll(Arrays.asList(childs[i].getAllChildren(level,
                    filter)));
            }
        }
        if (trace.isDebug3On()) {
            trace.debug3("Node: getAllChildren: " + this + ": returning " +
                         list);
        }
        return (Node[]) list.toArray(new Node[0]);
    }

    public Node getChild(String childName) throws TopologyException {
        Node node = (Node)nodes.get(childName);
        if (node == null) {
            throw new TopologyException("No such node: " + childName);
        }
        return node;
    }

    public boolean hasChild(String childName) {
        return nodes.containsKey(childName);
    }

    public Node[] getChildren() {
        return (Node[])nodes.values().toArray(new Node[0]);
    }

    public String getRelativeName() {
        return name;
    }

    public String getDistinguishedName() {
        return path.toString();
    }

    public String getDistinguishedName(char delimiter) {
        return path.toString(delimiter);
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    /**
     * Returns false at the cutoff level, which is what stops getAllChildren from descending past
     * that level.
     */
    public boolean hasChildren(int level) {
        if (getLevel() == level) {
            return false;
        }
        return hasChildren();
    }

    public String toString() {
        return getRelativeName();
    }

    /**
     * Orders nodes by relative name alone, so nodes with equal names in different places compare
     * as equal; a non-Node argument throws ClassCastException.
     */
    public int compareTo(Object o) {
        Node that = (Node) o;
        return getRelativeName().compareTo(that.getRelativeName());
    }

    public String getTimezone() {
        return timezone;
    }

    public String getGITimezone() {
        return giTimezone;
    }

}
