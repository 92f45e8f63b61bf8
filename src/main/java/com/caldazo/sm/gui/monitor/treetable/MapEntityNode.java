package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.sm.gui.monitor.table.TableEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;

/**
 * Base class for all nodes with a map to optimize access from a key
 */
public abstract class MapEntityNode extends TableEntityNode {
		
	/**
	 * Internal map giving access to children by key
	 */
	protected Map access = new HashMap();
	
	/**
	 * Constructor
	 */
	public MapEntityNode(TableEntity element) {
		super(element);	
	}
	
	/**
	 * Constructor without entity
	 */
	public MapEntityNode() {
		super();
	}
	
	/**
	 * Inserts the child and registers it under its key
	 * 
	 * @see javax.swing.tree.DefaultMutableTreeNode#insert(javax.swing.tree.MutableTreeNode, int)
	 */
	public void insert(MutableTreeNode child, int index) {
		children.add(index, child);
		access.put(this.getChildKey(child), child);
		child.setParent(this);		
	}

	/**
	 * Removes the child at the index and its key
	 * 
	 * @see javax.swing.tree.DefaultMutableTreeNode#remove(int)
	 */
	public void remove(int index) {
		// Negative indexes pass this check and fail inside the list instead.
		if (index < this.getChildCount()) {
			Object node = children.remove(index);
			if (node != null) {
				access.remove(this.getChildKey(node));
			}
		} else {
			throw new IllegalArgumentException("out of bound exception:" + index + " " +children.size());
		}
	}
	
	/**
	 * clears children
	 */
	public void removeAll() {
		
		children = new ArrayList();
		access = new HashMap();
	}

	/**
	 * remove child
	 */
	public void remove(MutableTreeNode node) {
		// The key is removed even when the node was not in the list, which can drop the map entry
		// of another child that has the same key.
		children.remove(node);
		access.remove(this.getChildKey(node));
	}
	
	/**
	 * is child
	 * 
	 * @return boolean
	 */
	public boolean isChild(MutableTreeNode node) {
		return this.access.containsKey(this.getChildKey(node));
	}
	
	/**
	 * is child
	 * 
	 * @return boolean
	 */
	public boolean isChildFromKey(Object identifier) {
		return this.access.containsKey(identifier);
	}
	
	/**
	 * child registered under the key
	 * 
	 * @return TableEntityNode
	 */
	public TableEntityNode getChildFromKey(Object identifier) {
		return (TableEntityNode)this.access.get(identifier);
	}
	
	/**
	 * 
	 * @param node
	 * @return key of the child
	 */
	protected abstract Object getChildKey(Object node);
}
