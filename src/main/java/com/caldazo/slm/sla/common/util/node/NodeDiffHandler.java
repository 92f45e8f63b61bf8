package com.caldazo.slm.sla.common.util.node;

/**
 * Handler to compute diffs and propagate information to server.<br>
 * This handler will receive node notifications visiting the whole tree.<br>
 * {@link #nodeAdded(Node)}, {@link #nodeModified(Node)}, {@link #nodeRemoved(Node)} can be as simple as collecting
 * into a set, or store the node into any container where Identity can be checked.
 */
public interface NodeDiffHandler {
    /**
     * Called when a "new" node (i.e. shall be inserted in a repository) is found.
     * 
     * @param node the node being visited
     */
    void nodeAdded(Node node);

    /**
     * Called when a modified node (i.e. need to be updated with contents returned by {@link Node#writeExternal}) is
     * found.
     * 
     * @param node the node being visited
     */
    void nodeModified(Node node);

    /**
     * Called when a "deleted" node (i.e. shall be removed from repository) is found.
     * 
     * @param node the node being visited
     */
    void nodeRemoved(Node node);

    /**
     * Calls whichever internal method is needed to propagate the collected differences.
     * Common behaviors would be sending X msgs to server, compute diffs in current process, etc.
     */
    void handleDiffs();
}
