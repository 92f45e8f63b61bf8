package com.caldazo.acompiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A representational record of a formula. It groups
 * <ul>
 * <li>Formula string: declaration of the formula itself, e.g. <i>1 + 2*x</i>
 * <li>Functions, operators that are available to the formula
 * <li>Variables
 * <ul>
 * <li>Declared up front or created on demand through the <i>VariableCreator</i>.
 * <li>Their usage status.
 * </ul>
 * </ul>
 */
public class FormulaDeclaration {
	private String formula;
	private final HashMap variableDeclarations = new HashMap();
	
	private final VariableCreator variableCreator;
	
	/**
	 * Supplies the functions an expression may call, plus the handler objects that are passed into
	 * generated formulas.
	 */
	public static interface FunctionResolver {
		public FunctionDef getFunction(String name);
		public Object getAreaHandler();
		public Object getAppHandler();
	}
	
	/**
	 * The default function resolver simply returns the base functions
	 * and does not provide any way to add function.
	 */
	protected FunctionResolver functionResolver = new FunctionResolver() {

		public FunctionDef getFunction(String name) {
			return BaseFormula.getFunction(name);
		}

		public Object getAreaHandler() {
			return null;
		}

		public Object getAppHandler() {
			return null;
		}
		
	};
	
	/**
	 * Constructs a formula
	 * @param formula	string representation of the formula
	 * @param requestedVariables	variables that may be used in the expression
	 * @param variableCreator a method that creates declarations for those variables that are not mentioned in the <i>requestedVariables</i> parameter
	 * @param functionResolver a method that decides which functions and operators are pertinent to this class
	 */
	public FormulaDeclaration(final String formula, final Collection requestedVariables, final VariableCreator variableCreator, final FunctionResolver functionResolver) {
		// Throws on a null formula. Every element of requestedVariables must be a
		// VariableDeclaration, and a later duplicate name replaces an earlier one.
		this.formula = formula.trim();
		Iterator it = requestedVariables.iterator();
		while (it.hasNext()) {
			VariableDeclaration decl = (VariableDeclaration) it.next();
			variableDeclarations.put(decl.getName(), decl);
		}
		this.variableCreator = variableCreator;
		this.functionResolver = functionResolver;
	}
	
	public String getFormula() {
		return formula;
	}
	
	/**
	 * Returns a variable declaration. If corresponding declaration is not found,
	 * it is created through the variable creator, if there is one.
	 * @param var
	 * @return declaration or <code>null</code>
	 */
	public VariableDeclaration getVariable(final String var) {
		VariableDeclaration vd = (VariableDeclaration) variableDeclarations.get(var);
		if (vd != null)  {
			return vd;
		}
		if (variableCreator == null) {
			return null;
		}

		// Enables the dynamic creation of variables
		vd = variableCreator.createVariable(var);
		if (vd == null) {
			return null;	// variable not defined
		}
		variableDeclarations.put(var,  vd);
		return vd;
	}
	
	/**
	 * True, if variable declaration exists
	 * @param var
	 * @return
	 */
	public boolean variableExists(final String var) {
		// Reports only variables declared or already created. It never calls the variable creator.
		return variableDeclarations.containsKey(var);
	}

	public int variableCount() {
		return variableDeclarations.size();		
	}
	
	/**
	 * True, if variable declaration exists
	 * @param var
	 * @return
	 */
	public boolean variableExists(final VariableDeclaration var) {
		return variableDeclarations.containsKey(var.getName());
	}
	
	public FunctionDef getFunction(String name) {
		return functionResolver.getFunction(name);
	}
	
	public FunctionResolver getResolver() {
		return functionResolver;
	}
	
	/**
	 * Assigns (changes) the expression for the formula.
	 * All information storred in the variable descriprors
	 * as data and function references will stay around.
	 * Perhaps, the use of this mechanism makes sense only for
	 * static structure, because the lists of variables must
	 * be refreshed each time...
	 * 
	 * @param formula
	 */
	public void setExpression(String formula) {
		// Unlike the constructor, this does not trim the expression.
		this.formula = formula;
	}
	
	/**
	 * Returns the list of used variables. The order is unspecified.
	 * 
	 * @return names of the used variables from the list
	 */
	public String[] getUsedVariables() {
		ArrayList used = new ArrayList();
		Iterator it = variableDeclarations.values().iterator();
		while (it.hasNext()) {
			VariableDeclaration decl = (VariableDeclaration) it.next();
			// A declaration counts as used only after setInUse has been called on it.
			if (decl.isInUse()) {
				used.add(decl.getName());
			}
		}
		String[] names = new String[used.size()];
		return (String[]) used.toArray(names); 
	}

	/**
	 * Returns the list of unused variables. The order is unspecified.
	 * 
	 * @return names of the unused variables from the list
	 */
	public String[] getUnusedVariables() {
		ArrayList unused = new ArrayList();
		Iterator it = variableDeclarations.values().iterator();
		while (it.hasNext()) {
			VariableDeclaration decl = (VariableDeclaration) it.next();
			if (!decl.isInUse()) {
				unused.add(decl.getName());
			}
		}
		String[] names = new String[unused.size()];
		return (String[]) unused.toArray(names); 
	}
}
