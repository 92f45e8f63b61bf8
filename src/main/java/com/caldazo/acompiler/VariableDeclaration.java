package com.caldazo.acompiler;

import java.io.Serializable;

public final class VariableDeclaration implements Serializable, Cloneable {
	private static final long serialVersionUID = -7589513368596081954L;
	
	private final String name;
	private final int index;						// index in the actual list of parameters
	private boolean inUse = false;					// the indicator of variable use
	/**
	 * The type is fixed at construction. Only inUse can change afterwards, and only from false to
	 * true.
	 */
	private final int type;							// VariableHandle TYPE_* constant with the actual type
	private final VariableHandle handle;
	
	public VariableDeclaration(String name, int type, int index, VariableHandle handle) {
		// The name is trimmed, so declarations are looked up by their trimmed name. A null name
		// throws.
		this.name = name.trim();
		this.type = type;
		this.index = index;
		this.handle = handle;
	}

	public String getName() {
		return name;
	}
	
	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}
	
	public VariableHandle getHandle() {
		return handle;
	}
	
	public boolean isInUse() {
		return inUse;
	}
	
	public void setInUse() {
		inUse = true;
	}
}
