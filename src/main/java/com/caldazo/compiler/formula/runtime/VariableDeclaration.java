package com.caldazo.compiler.formula.runtime;

import java.io.Serializable;

/**
 * VariableDeclaration represents formula variable. Variable
 * consists of variable name that must be valid Java
 * identifier and an optional variable index.
 * 
 * <p>Variables are provided to the formula runtime by instances of VariableContext interface</p>
 * @see VariableContext
 *
 */
public class VariableDeclaration implements Serializable, Cloneable {

	private static final long serialVersionUID = -5167593477129261756L;
	private String  name;
	/**
	 * -1 means no index was given; the single-argument constructor keeps it.
	 */
	private int     index = -1;

	/**
	 * Declare variable
	 * @param name variable name
	 */
	public VariableDeclaration(String name) {
		// Names are stored canonical, matching the keys used by FormulaDeclaration.
		this.name         = name.trim().toLowerCase();
	}
	/**
	 * Declare variable with index
	 * @param name variable name
	 * @param index variable index
	 */
	public VariableDeclaration(String name, int index)
	{
		this.name         = name.trim().toLowerCase();
		// The index is stored as given, with no range check.
		this.index		  = index;
	}

	/**
	 * Get variable name
	 * @return variable name
	 */
	public String getName() {
		return name;
	}
	/**
	 * Get variable index
	 * @return variable index, -1 if not set
	 */
	public int getIndex()
	{
		return index;
	}

	/**
	 * Get Java class for variable value
	 * @return Java class for variable value
	 */
	public Class getVariableClass() {
		return double.class;
	}

}
