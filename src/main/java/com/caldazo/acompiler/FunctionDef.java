package com.caldazo.acompiler;

/**
 * Class that maps a function to what is supported.
 * Functions are supported on allowed operand types.
 * All operations/functions are either defined on a
 * fixed number of combinations or by lists of arguments.
 * <code>argTypes</code> specifies which number of argument
 * either of a given type exists. E.g. for <code>abs(double)</code>
 * <code>argTypes</code> is <code>[VariableHandle.TYPE_DOUBLE]</code> and
 * <code>numarg</code> is <code>1</code>.
 * <p>For functions defined over any number of arguments
 * <b>numarg</b> is <code>BaseFormula.VARARGS</code> and the last
 * element of <b>argTypes</b> applies to all remaining arguments,
 * e.g. <code>mean(a, b, c, d)</code> is really implemented as
 * <code>mean(double[] t)</code>, <b>argTypes</b> = [VariableHandle.TYPE_DOUBLE],
 * <b>numarg</b> = BaseFormula.VARARGS. 
 */
public class FunctionDef {
	/** Name of function or operator */
	public final String name;
	/** Class that implements the function or operator */
	public final String implementedBy;
	/** Type of operator/function result */
	public final int type;
	/** Types of arguments */
	public final int[] argTypes;
	/** BaseFormula.VARARGS flag meaning var arguments or number of arguments */
	public final int numarg;
	/** Sort order */
	public final int sort;
	
	/**
	 * Constructs a function definition
	 * 
	 * @param name	name of function
	 * @param impl	implementing class
	 * @param sort	sort order
	 * @param type	returned type
	 * @param numarg arguments or BaseFormula.VARARGS
	 * @param argTypes argument types
	 */
	public FunctionDef(final String name, final String impl, final int sort, final int type, final int numarg, final int[] argTypes) {
		// argTypes is stored as given, so later changes to that array affect this definition. The
		// base function table shares these arrays between entries.
		this.name = name;
		this.type = type;
		this.numarg = numarg;
		this.argTypes = argTypes;
		this.implementedBy = impl;
		this.sort = sort;
	}

	/**
	 * Checks, whether argument at position <code>ndx</code>
	 * can be of type <code>type</code>.
	 * 
	 * @param ndx	argument index
	 * @param type	argument type
	 * @return true, if this type can be matched
	 */
	public boolean checkArgType(int ndx, int type) {
		// A fixed-arity definition accepts only positions that are covered by argTypes.
		if (numarg != BaseFormula.VARARGS) {
			// Check for non-vararg function
			if (ndx >= argTypes.length) {
				return false;
			}
			return type == argTypes[ndx];
		} 
		// Vararg: last vararg is padded across all others
		if (ndx < argTypes.length - 1) {
			return type == argTypes[ndx];
		}
		// For varargs, every position from the last declared type onward uses that last type, e.g.
		// min(1,2,3) checks TYPE_DOUBLE each time.
		return type == argTypes[argTypes.length-1];
	}
}
