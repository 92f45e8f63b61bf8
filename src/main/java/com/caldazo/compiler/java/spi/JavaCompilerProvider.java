package com.caldazo.compiler.java.spi;

import com.caldazo.compiler.CompilerException;

import java.io.InputStream;

/**
 * Each concrete compiler implementation must implement 
 * this interface.
 *
 */
public interface JavaCompilerProvider {
	
	/**
	 * Compile java class.
	 * @param source java source file name
	 * @param stream java source input stream
	 * @return byte[] representation of compiled java class file
	 * @throws CompilerException
	 */
	public byte[] compileImpl(String source, InputStream stream) throws CompilerException;
	
	/**
	 * Returns information about this compiler
	 * @return information about this compiler
	 */
	public String getVersionInfo();
		
}
