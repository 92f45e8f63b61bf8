package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.sm.mediation.bl.Lookup;

/**
 * Variable reading the field at index of the dictionary row found by a lookup; the lookup is bound
 * once its pipes are built.
 */
public abstract class DictHandle {

	protected final int index;
	protected final String name;
	/**
	 * Null until setLookup is called. Note the argument order of the constructor: index before
	 * name.
	 */
	protected Lookup lookup;

	public DictHandle(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public void setLookup(Lookup lookup) {
		this.lookup = lookup;
	}
}
