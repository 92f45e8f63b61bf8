package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.sm.mediation.bl.Root;

/**
 * Variable kept in the slot at index of the row held by a root; the root is bound once it is built.
 */
public abstract class RootHandle {

	protected final String name;
	protected final int index;
	/**
	 * Null until setRoot is called. Unlike DictHandle, the constructor takes name before index.
	 */
	protected Root root;

	public RootHandle(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public void setRoot(Root root) {
		this.root = root;
	}
}
