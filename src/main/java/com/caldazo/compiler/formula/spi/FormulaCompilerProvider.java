package com.caldazo.compiler.formula.spi;

import com.caldazo.compiler.CompilerException;
import com.caldazo.compiler.formula.runtime.FormulaDeclaration;

/**
 * <p>Each concrete compiler implementation should implement
 * this interface.</p>
 * 
 *
 */
public interface FormulaCompilerProvider {

	/**
	 * Compile formula. This method should return the class that can
	 * be instantiated or cast to Formula subtype. 
	 * @param runtimeClass runtime class name
	 * @param extendedFunctions source code of derivated functions which will be included in evaluation (can be null if not exists)
	 * @param decl formula declaration
	 * @return compiled formula
	 * @throws CompilerException
	 */
    public Class compile(String runtimeClass, String extendedFunctions, FormulaDeclaration decl)
						throws CompilerException;
    
    /**
     * Compile formula and return byte code
     * @param runtimeClass runtime class name
	 * @param extendedFunctions source code of derivated functions which will be included in evaluation (can be null if not exists)
     * @param decl formula declaration
     * @return java byte code
	 * @throws CompilerException
     */
    public byte[] compileToByteCode(String runtimeClass, String extendedFunctions, FormulaDeclaration decl)
    					throws CompilerException;
    
    /**
     * Generate source code for compiled class
     * @param runtimeClass runtime class name
     * @param decl formula declaration
     * @return formula java source code
	 * @throws CompilerException
     */
    public String generateCode(String runtimeClass, FormulaDeclaration decl)
    					throws CompilerException;
}
