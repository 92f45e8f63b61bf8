/*
 * Compiles one Java source stream in memory through the sun.tools javac batch environment and
 * returns the class file bytes. compileImpl runs three stages in order (parse, check, compile),
 * and after each stage it raises a JavaCompilerException if errors appeared. SunCompilerFeedback
 * collects the error messages. SunClassPath lets referenced classes resolve through this class's
 * own loader.
 */
package com.caldazo.compiler.java.sun;

import com.caldazo.compiler.CompilerException;
import com.caldazo.compiler.java.JavaCompilerException;
import com.caldazo.compiler.java.spi.JavaCompilerProvider;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassNotFound;
import sun.tools.javac.BatchEnvironment;
import sun.tools.javac.SourceClass;

/**
 * SunCompiler implements JavaCompilerProvider interface
 * and provides wrapper for SUN compiler implementation
 *
 */
public final class SunCompiler implements JavaCompilerProvider {

	private static final String VERSION_INFO = "In memory JDK compiler";
    private static CTLogger logger = LoggingManager.getLogger(SunCompiler.class);

	/**
	 * Compile Java class source into byte array.
	 * @param name Java source file (absolute or relative path)
	 * @param stream Java source stream
	 * @return compiled byte array
	 * @throws CompilerException
	 */
	public byte[] compileImpl(String name, InputStream stream) throws CompilerException {
		ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
		// Text that the environment prints goes into outBuffer; it is attached to the exception
		// only when the final compile stage reports a nested error.
		PrintStream out = new PrintStream(outBuffer);
		SunCompilerFeedback feedback = new SunCompilerFeedback();
		ClassDeclaration decl;
		SourceClass src;

		if(logger.isDebug4On())
    		logger.debug4("Create compiler batch environment, class=" + name);
		
	    BatchEnvironment env = new BatchEnvironment(out,
	    											new SunClassPath(getClass().getClassLoader()),
	    											feedback);
	    											
		env.flags |= 0x1000;
			
        if(logger.isDebug4On())
            logger.debug4("Parse " + name);
		
	    try {
	        env.parseFile(new SunClassFile(name, stream));
	    }
	    catch(FileNotFoundException e) {
	    	  throw new JavaCompilerException(e.getMessage());
	    }
	
	    // Queued diagnostics are flushed into the feedback before it is checked, so parse errors
	    // stop the run before class definitions are requested.
	    env.flushErrors();
	    if(feedback.hasErrors()) {
	    	throw new JavaCompilerException(logger.error(2), feedback.getErrors());
	    }
	
	    // Only the first class the environment lists is checked and compiled, so any further
	    // top-level classes in the source produce no bytes here.
	    decl = (ClassDeclaration)env.getClasses().nextElement();
	    src = null;
	    
        if(logger.isDebug4On())
    		logger.debug4("Get class definition for " + name);
		
	    try {
	      src = (SourceClass)decl.getClassDefinition(env);
	      // A referenced type that cannot be resolved surfaces as ClassNotFound and is reported as
	      // error 28.
	      src.check(env);
	    }
	    catch(ClassNotFound e) {
	    	throw new JavaCompilerException(logger.error(28, e));
	    }
	
	    env.flushErrors();
	    if(feedback.hasErrors()) {
	    	throw new JavaCompilerException(logger.error(3), feedback.getErrors());
	    }
	    
		if(logger.isDebug4On())
			logger.debug4("Compile class " + name);
	    // 4096 is only the starting capacity; the buffer grows as the class file is written.
	    ByteArrayOutputStream buf = new ByteArrayOutputStream(4096);
	    try {
	      src.compile(buf);
	    }
	    catch(Exception e) {
	    	throw new JavaCompilerException(logger.error(29, e));
	    }
	
	    // Errors at this stage are reported with the captured printed output instead of the
	    // feedback list.
	    if(src.getNestError()) {
	    	env.flushErrors();
	    	throw new JavaCompilerException(logger.error(4), outBuffer.toString());
	    }
		
	    return buf.toByteArray();
	     
	}
	
	/**
	 * Returns information about this compiler
	 * @return information about this compiler
	 */
	public String getVersionInfo() {
		return VERSION_INFO;
	}
}
