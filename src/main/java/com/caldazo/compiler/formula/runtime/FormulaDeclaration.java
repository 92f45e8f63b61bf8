package com.caldazo.compiler.formula.runtime;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * FormulaDeclaration represents declaration of one formula. Formula declaration
 * consists of formula name, formula expression and formula variable declaration.
 * Variable declaration consists of variable name. Formula name and all
 * variable names must be valid Java identifiers.
 *
 */
public class FormulaDeclaration implements Serializable, Cloneable {

	private static final long serialVersionUID = 8247476712097525481L;
	/**
	 * A new declaration evaluates to the constant source "0" until setFormula is called.
	 */
	protected String formula = "0";
	protected String name = "";
	/**
	 * variable name -> VariableDeclaration
	 */
	protected TreeMap variableDeclarations = new TreeMap();

	/**
	 * Declare formula with default source code
	 * @param name formula name
	 */
	public FormulaDeclaration(String name) {
		setName(name);
	}

	/**
	 * Declare formula
	 * @param name formula name
	 * @param formula formula source code
	 */
	public FormulaDeclaration(String name, String formula) {
		setName(name);
		setFormula(formula);
	}

	/**
	 * Declare formula
	 * @param name formula name
	 * @param formula formula source code
	 * @param decls array of variable declarations
	 */
	public FormulaDeclaration(String name, String formula, VariableDeclaration[] decls) {
		// Declarations are applied in array order, so a later entry with the same canonical name
		// replaces an earlier one.
		this(name, formula);
		for(int i = 0; i < decls.length; i++) {
			putVariable(decls[i]);
		}
	}

	/**
	 * Declare formula
	 * @param name formula name
	 * @param formula formula source code
	 * @param decls collection of variable declarations
	 */
	public FormulaDeclaration(String name, String formula, Collection decls) {
		// Elements that are not VariableDeclaration instances are silently skipped rather than
		// rejected.
		this(name, formula);
		Iterator iterator = decls.iterator();
		while(iterator.hasNext()) {
			Object decl = iterator.next();
			if(decl instanceof VariableDeclaration) {
				putVariable((VariableDeclaration)decl);
			}
		}
	}

	/**
	 * Canonize and set formula name
	 * @param name formula name
	 */
	public void setName(String name) {
		// Canonizing means " Total " and "total" name the same formula; a null name throws
		// NullPointerException.
		this.name = JavaNaming.canonicalName(name);
	}

	/**
	 * Get formula name
	 * @return formula name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get formula source code
	 * @return formula source code
	 */
	public String getFormula() {
		return formula;
	}

	/**
	 * Canonize and set formula source code
	 * @param formula formula source code
	 */
	public void setFormula(String formula) {
		// The whole source is lower-cased, so identifiers and literals inside the formula lose
		// their case, for example "Max(A,B)" becomes "max(a,b)".
		this.formula = formula.trim().toLowerCase();
	}

	/**
	 * Store variable declaration under its variable name, equivalent to
	 * Map.put(VariableDeclaration.getName(), VariableDeclaration)
	 * @param var variable declaration
	 */
	public void putVariable(VariableDeclaration var) {
		// The key comes from the declaration itself, which is already trimmed and lower-cased, so
		// callers need not canonize it; an existing entry with that name is replaced.
		variableDeclarations.put(var.getName(), var);
	}

	/**
	 * Remove variable declaration
	 * @param var variable declaration
	 */
	public void removeVariable(VariableDeclaration var) {
		variableDeclarations.remove(var.getName());
	}

	/**
	 * Remove variable declaration by name
	 * @param var variable name
	 */
	public void removeVariable(String var) {
		// Same canonization as JavaNaming.canonicalName, so "  X " removes the entry stored as
		// "x".
		variableDeclarations.remove(var.trim().toLowerCase());
	}

	/**
	 * Get Variable declaration by name. This method is
	 * equivalent to Map.get(String).
	 * @param var variable name
	 * @return declaration of the variable named by <i>var</i> or null, if not found
	 */
	public VariableDeclaration getVariable(String var) {
		// The argument is canonized before lookup, so any casing or surrounding whitespace finds
		// the stored entry.
		return (VariableDeclaration)variableDeclarations.get(JavaNaming.canonicalName(var));
	}

	/**
	 * Check if variable declaration exists
	 * @param var variable name
	 * @return true, if and only if variable exists
	 */
	public boolean variableExists(String var) {
		return variableDeclarations.containsKey(JavaNaming.canonicalName(var));
	}

	/**
	 * Count all variable declarations
	 * @return count of variable declarations
	 */
	public int variableCount() {
		return variableDeclarations.size();
	}

	/**
	 * Check if variable declaration exists
	 * @param var variable declaration
	 * @return true, if and only if variable exists
	 */
	public boolean variableExists(VariableDeclaration var) {
		// Only the name is compared, so a different declaration object with the same name also
		// counts as existing.
		return variableDeclarations.containsKey(var.getName());
	}

	/**
	 * Clear all variable declarations
	 */
	public void clearVariables() {
		variableDeclarations.clear();
	}

	/**
	 * Get iterator of declared variable names
	 * @return variable names as String objects
	 */
	public Iterator variableNameIterator() {
		// Names come back in ascending order because the map is a TreeMap.
		return variableDeclarations.keySet().iterator();
	}

	/**
	 * Get iterator of variable declarations
	 * @return variable declarations
	 */
	public Iterator variableIterator() {
		return variableDeclarations.values().iterator();
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// The copy gets its own map, but the VariableDeclaration objects in it are shared with
		// this instance rather than duplicated.
		return new FormulaDeclaration(name, formula, variableDeclarations.values());
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The output looks like "f: ( a b )->a+b", with the names in sorted order.
		StringBuffer buf = new StringBuffer();
		buf.append(name);
		buf.append(": ( ");
		Iterator iterator = variableNameIterator();
		while(iterator.hasNext()) {
			buf.append(iterator.next().toString());
			buf.append(" ");
		}
		buf.append(")->");
		buf.append(formula);
		return buf.toString();
	}
}
