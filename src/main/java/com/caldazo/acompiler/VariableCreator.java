package com.caldazo.acompiler;

/**
 * Creates dynamically each ad new variable for an expression
 */
public interface VariableCreator {
	/**
	 * Method that creates the variable for the given name.
	 * When a formula references to a variable, that is not found
	 * in the declaration list, the formula calls this method
	 * for the variable to be declared.
	 * The same variable must never requested twice,
	 * otherwise {@link FormulaDeclaration} will have the two different
	 * references for the same variable and it breaks the functionality.
	 * 
	 * @param var	name of the variable
	 * @return declaration of the variable or <code>null</code>
	 */
	public VariableDeclaration createVariable(final String var);
}
