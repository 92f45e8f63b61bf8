package com.caldazo.sm.mediation.bl;

/**
 * Write access to a variable.
 */
public interface VarAccess {

	/**
	 * Called once per processed row by Var with the newest formula result.
	 */
	void setValue(Object obj);
}
