package com.caldazo.acompiler;

/**
 * Handle of a variable must provide an access
 * to the data. 
 */
public interface VariableHandle {
	/**
	 * These codes appear in FunctionDef types and argTypes, and as the return value of getType.
	 */
	public final static int TYPE_BOOLEAN        = 1;
	public final static int TYPE_DOUBLE         = 2;
	public final static int TYPE_STRING         = 3;
	public final static int TYPE_OBJECT         = 4;
	
	public int getType();
}
