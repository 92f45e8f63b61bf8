package com.caldazo.compiler.formula;

import com.caldazo.compiler.CompilerException;
import com.caldazo.compiler.formula.parser.ASTStart;
import com.caldazo.compiler.formula.parser.ParseException;
import com.caldazo.compiler.formula.parser.Parser;
import com.caldazo.compiler.formula.parser.TokenMgrError;
import com.caldazo.compiler.formula.runtime.FormulaDeclaration;
import com.caldazo.compiler.formula.spi.FormulaCompilerProvider;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.StringReader;
import java.util.Set;

/**
 * Facade class to a formula Compiler. The class provided at runtime (by using a configuration) are responsible
 * to actually compile the formula.
 * This interface contains operations to build byte code classes from formulas.
 * <p/>
 * 
 */
public final class FormulaCompiler implements FormulaCompilerProvider {
	private static int compilationCount = 0;

	/**
	 * Set once by getInstance(); the provider field is filled in its constructor.
	 */
	private static FormulaCompiler compiler = null;

	private static FormulaCompilerProvider provider = null;

	// Path to the configuration information for this component
	private static final String COMPILER_CONFIGURATION_TYPE = "compiler";
	
	private static final String COMPILER_CONFIGURATION_PATH = "default";
	
	private static final String PROVIDER_PROPERTY = "com.caldazo.compiler.provider";
	
	private static CTLogger logger = LoggingManager.getLogger(FormulaCompiler.class);

	/**
	 * Basic class constructor ; instantiate the provider.
	 */
	private FormulaCompiler() {
		// A missing or unreadable configuration falls through to bytecode generation; only an
		// explicit "java" value (any case) disables it.
		ConfigurationManager configurationManager = ConfigurationManagerFactory.getInstance();
		boolean bytecodeGeneration = true;
		try {
			URLPropertiesConfiguration compilerConfiguration = (URLPropertiesConfiguration) configurationManager.lookup(COMPILER_CONFIGURATION_TYPE, COMPILER_CONFIGURATION_PATH);
			String code = compilerConfiguration.getProperty(PROVIDER_PROPERTY, "bytecode");
			if (code.compareToIgnoreCase("java") == 0) {
				bytecodeGeneration = false;
			}
		} catch (Exception e) {
			// no configuration found, use bytecode generation
		}
		if (bytecodeGeneration == false) {
			// Selecting the java provider fails construction, so getInstance() throws and the
			// singleton stays null.
			throw new Error("Java compiler is obsolete");
		} else {
			String className = "com.caldazo.compiler.formula.bytecode.FormulaCompiler";
	        try {
	            // Any loading or instantiation failure becomes an Error carrying only the message;
	            // the original cause is dropped.
	            provider = (FormulaCompilerProvider)getClass().getClassLoader().loadClass(className).newInstance();
	        } catch (Exception e) {
	        	throw new Error(e.getMessage());
	        }
		}
	}

	/**
	 * Return the unique instance of FormulaCompiler
	 * 
	 * @return a new or existing FormulaCompiler
	 */
	public synchronized static FormulaCompiler getInstance() {
		// Guarded by the class lock, so concurrent callers share one instance and the provider is
		// created once.
		if (compiler == null)
			compiler = new FormulaCompiler();
		return compiler;
	}

	/**
	 * Returns a new, unique formula name given a prefix.
	 * 
	 * @param prefix
	 *            the first part of the name to be returned.
	 * 
	 * @return the name of a new formula.
	 */
	private synchronized static String createClassName(String prefix) {
		// Example: prefix "rate" at time 1700000000000 with count 7 gives "rate_F_17000000000007".
		// The counter keeps names distinct within one millisecond; time and count are concatenated
		// without a separator.
		StringBuffer buffer = new StringBuffer().append(prefix).append("_F_").append(System.currentTimeMillis()).append(compilationCount++);
		return buffer.toString();
	}

	/**
	 * Compile the given declaration into a Class
	 * 
	 * @param baseClassName
	 *            the name of the base class
	 * @param declaration
	 *            the declaration of the formula to compile
	 * @return the class of the compiled formula
	 */
	public final Class compile(String baseClassName, FormulaDeclaration declaration) throws CompilerException {
		// A fresh name is generated on every call, so compiling the same declaration twice yields
		// two distinct classes.
		String className = createClassName(declaration.getName());
		return compile(baseClassName, className, declaration);
	}

	/**
	 * Compile the given declaration into a Class
	 * 
	 * @param baseClassName
	 *            the name of the base class
	 * @param className
	 *            the name of the generated class
	 * @param declaration
	 *            the declaration of the formula to compile
	 * @return the class of the compiled formula
	 */
	public final Class compile(String baseClassName, String className, FormulaDeclaration declaration) throws CompilerException {
		// Delegates directly; callers must obtain this object through getInstance() so that
		// provider has been set.
		return provider.compile(baseClassName, className, declaration);
	}

	/**
	 * Generate the java code, compile it and return the byte code
	 * 
	 * @param baseClassName
	 *            the name of the base class
	 * @param declaration
	 *            the declaration of the formula to compile
	 * @return the byte code of the compiled formula
	 */
	public final byte[] compileToByteCode(String baseClassName, FormulaDeclaration declaration) throws CompilerException {
		// Same naming rule as compile: each call produces a new class name.
		String className = createClassName(declaration.getName());
		return compileToByteCode(baseClassName, className, declaration);
	}

	/**
	 * Generate the java code, compile it and return the byte code
	 * 
	 * @param baseClassName
	 *            the name of the base class
	 * @param className
	 *            the name of the generated class
	 * @param declaration
	 *            the declaration of the formula to compile
	 * @return the byte code of the compiled formula
	 */
	public final byte[] compileToByteCode(String baseClassName, String className, FormulaDeclaration declaration) throws CompilerException {
		return provider.compileToByteCode(baseClassName, className, declaration);
	}

	/**
	 * Generates the java code corresponding to the given declaration.
	 * 
	 * @param baseClassName
	 *            the name of the base class
	 * @param declaration
	 *            the declaration of the formula to compile
	 * @return the java code of the formula
	 */
	public final String generateCode(String baseClassName, FormulaDeclaration declaration) throws CompilerException {
		return provider.generateCode(baseClassName, declaration);
	}

	/**
	 * Parses the expression only to collect its variables; no code is generated.
	 */
	public final Set getFormulaVariables(String expression) throws FormulaCompilerException {
		Parser parser = null;
		ASTStart root = null;
		MetadataASTVisitor visitor = null;
		try {
			parser = new Parser(new StringReader(expression));
			root = parser.Start();

			// Analyze tree to get context
			visitor = new MetadataASTVisitor();
			// The visitor gathers variable names while walking the tree; it must run before
			// getVariables() is read.
			root.jjtAccept(visitor, null);
		} catch (ParseException parseException) {
			// Keeps the parse exception so its message and location replace the logged text.
			throw new FormulaCompilerException(logger.error(21), parseException);
		} catch (TokenMgrError lexicalException) {
			logger.error(27);
			// The lexical error is logged by code and its text wrapped in parentheses as the
			// message.
			throw new FormulaCompilerException("(" + lexicalException.toString() + ")");
		} catch (StackOverflowError soe) {
			throw new FormulaCompilerException(logger.error(23));
		}
		return visitor.getVariables();
	}

}
