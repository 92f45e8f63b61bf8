/*
 * Base for writable root slot handles: setValue stores the value at this handle's index in the
 * root, and isConst is always false.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.sm.mediation.bl.VarAccess;

public abstract class RootVHandle extends RootHandle implements VarAccess, CheckForConst {

	public RootVHandle(String name, int index) {
		super(name, index);
	}

	public abstract int getType();

	public void setValue(Object value) {
		root.setObject(index, value);
	}

	public boolean isConst() {
		return false;
	}

}
