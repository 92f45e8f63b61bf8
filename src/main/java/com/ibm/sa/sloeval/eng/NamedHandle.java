/*
 * Adds a lookup name to the library's VariableHandle contract.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.acompiler.VariableHandle;

public interface NamedHandle extends VariableHandle {
	public String getName();
}
