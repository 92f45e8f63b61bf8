package com.caldazo.compiler.formula.runtime;

/**
 * Unchecked, so evaluation errors pass through generated code without being declared.
 */
public class EvalException extends RuntimeException
{
	private static final long serialVersionUID = 5731794953429392900L;

	/** constructor
	 *  @param s one-liner reason
	 */
	public EvalException(String s)
	{
		super(s);
	}
}
