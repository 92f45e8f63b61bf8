package com.caldazo.acompiler;

import com.caldazo.acompiler.bytecode.FormulaCompiler;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * An array based variable builder.
 * It holds the declared variables, their handles and the known functions,
 * and creates the array based context used by compiled formulas.
 * <p>
 * Variables are added with addVariable, or created on demand through
 * the variable creator with createVariable. Adding a variable discards
 * the cached context, so a new one is built by the next getContext call.
 */
public final class ArrayVariableBuilder implements VariableCreator, FormulaDeclaration.FunctionResolver {
	private final java.util.HashMap vars = new java.util.HashMap ();
	
	private final java.util.ArrayList doubleHandles = new java.util.ArrayList ();
	private final java.util.ArrayList stringHandles = new java.util.ArrayList ();
	private final java.util.ArrayList objectHandles = new java.util.ArrayList ();
	
	private VectorVariableCreator variableCreator; 
	private Object areaHandler;
	private Object appHandler;
	private final java.util.HashMap functionMap = new java.util.HashMap ();
	private ArrayVariableContext cachedContext = null;
	
	private final CTLogger trace = LoggingManager.getLogger (this.getClass());
 
		// Default constructor; only the base functions are registered, no variable creator is set
	public ArrayVariableBuilder () {
		functionMap.putAll (BaseFormula.getFunctions ());
	}

	public ArrayVariableBuilder (VectorVariableCreator p) {
		this ();
		this.variableCreator = p; 
	}

	public void setVariableCreator (VectorVariableCreator p) {
		this.variableCreator = p; 
	}

	public FunctionDef getFunction (String fname) {
		return (FunctionDef) functionMap.get (fname);
	}

	public java.util.HashMap getVariables () {
		return (vars);
	}

	/**
	 * Set area and application handlers. The function map is reset to the
	 * base functions, and the public, non static methods of each handler
	 * whose names start with "__" are registered as functions.
	 * @param areaHandler The area handler
	 * @param appHandler The global application handler
	 */
	public void setLangExtensions (Object areaHandler, Object appHandler) {
		this.appHandler = appHandler;
		this.areaHandler = areaHandler;

		// The map is rebuilt from the base functions, so functions from previously set handlers
		// are dropped.
		functionMap.clear ();
		functionMap.putAll (BaseFormula.getFunctions ());

		// Area handler functions get sort 2, application handler functions sort 4; only sort 2
		// accepts Object parameters below.
		evaluateInterface (areaHandler, 2);
		evaluateInterface (appHandler, 4);
	}

	private void evaluateInterface (Object appHandler, int sort) {
		if (appHandler == null) 
			return;

		Class clazz = appHandler.getClass ();
		// Stored as the internal class name with '/' separators, as used in byte code.
		final String impl = clazz.getName().replace ('.', '/');
		
		try{
			BeanInfo info = Introspector.getBeanInfo(clazz);
			MethodDescriptor[] methods = info.getMethodDescriptors ();
			for (int i = 0; i < methods.length; i++) {
				MethodDescriptor mdes = methods [i];
				String name = mdes.getName ();
				int returnCode = 0;
				final String pName;
				// Only methods named with a "__" prefix become functions; the prefix is stripped,
				// so "__max" is registered as "max".
				if (!name.startsWith ("__"))
					continue;

				pName = name.substring (2);

				Method m = mdes.getMethod ();
				// Every "__" method must be public and non static; one bad method stops the whole
				// registration with an exception.
				if ((m.getModifiers () & Modifier.PUBLIC) == 0 || 
					(m.getModifiers () & Modifier.STATIC) != 0) {
					throw new RuntimeException (trace.localise (18, 
						new Object [] { appHandler.getClass().getName(), 
											mdes.getName () } ));
				} 

				// Methods declaring any checked or unchecked exception in their throws clause are
				// rejected.
				Class[] eclass = m.getExceptionTypes ();
				if (eclass.length > 0)
					throw new RuntimeException (trace.localise (19,
						new Object [] { appHandler.getClass().getName(), mdes.getName () } ));

				// Return codes: boolean is 1, double is 2, String is 3; any other return type,
				// void included, is rejected.
				Class ret = m.getReturnType ();
				String rclass_ = ret.getName ();
				if ("double".equals (rclass_)) {
					returnCode = 2;
				}
				else if ("java.lang.String".equals (rclass_)) {
					returnCode = 3;
				}
				else if ("boolean".equals (rclass_)) {
					returnCode = 1;
				}
				else {
					throw new RuntimeException (trace.localise (20,
						new Object [] { appHandler.getClass().getName(), mdes.getName (), rclass_ } ));
				}
				
				// Get the args
				Class [] args = m.getParameterTypes ();
				// Parameter codes use the same numbering as return codes, with 4 for Object.
				final int[] params = new int [args.length];
				int paramCount = params.length;

				for (int j = 0; j < args.length; j++) {
					String paramType = args [j].getName ();
					// an array parameter is only allowed last and makes the function variadic
					if (paramType.startsWith ("[")) {
						// An array in any position but the last is rejected, e.g. (double[],
						// double) fails while (double, double[]) is accepted.
						if (j != (args.length -1)) {
							throw new RuntimeException (trace.localise (21,
								new Object [] { appHandler.getClass().getName(), mdes.getName () } ));
						}
						// Drops the leading '[' so "[D" becomes "D" and "[Ljava.lang.String;"
						// becomes "Ljava.lang.String;", matched by the checks below.
						paramType = paramType.substring (1);
						// A count of -1 marks a variadic function; params still holds one code per
						// declared parameter.
						paramCount = -1;
					}

					if ("D".equals (paramType) || "double".equals (paramType)) {
						params [j] = 2;
					}
					else if ("Ljava.lang.String;".equals (paramType) || "java.lang.String".equals (paramType)) {
						params [j] = 3;
					}
					else if ("Z".equals (paramType) || "boolean".equals (paramType)) {
						params [j] = 1;
					} 
					else if (sort == 2 && 
							  ("java.lang.Object".equals (paramType) || 
							   "Ljava.lang.Object;".equals (paramType))) {
						params [j] = 4;
					}
					else {
						throw new RuntimeException (trace.localise (22,
						new Object [] { appHandler.getClass().getName(), paramType, new Integer (j) } ));
					}
				}
				// A later handler overwrites an earlier function or base function with the same
				// name.
				functionMap.put (pName, new FunctionDef (pName, impl, sort, returnCode, paramCount, params));
			}
		}
		catch (java.beans.IntrospectionException ex) {
			throw new RuntimeException ("Failed to set extension handler: " +
				impl + ": " + ex.getMessage ());
		}
	}
	
	public VariableHandle getVariable (String name) {
		VariableDeclaration decl = (VariableDeclaration) vars.get (name);
		return (decl == null ? null : decl.getHandle ());
	}
	
	/**
	 * Adds a variable to this class. The name may not clash with a function
	 * or an existing variable. The handle type must match one of:
	 * <ul>
	 * 	<li>DoubleVariableHandle</li>
	 * 	<li>StringVariableHandle</li>
	 * 	<li>ObjectVariableHandle</li>
	 * </ul>
	 * @param name The variable name
	 * @param vhandle The variable handler
	 * @return The VariableDeclaration reference
	 */
	public VariableDeclaration addVariable (String name, VariableHandle vhandle) {
		return (tryAddVariable (name, vhandle, true));
	}
		
	private VariableDeclaration tryAddVariable (String name, VariableHandle handle, boolean doError) {
		// invalidate variable names context cache
		cachedContext = null;

		// A name taken by a function can never be a variable, including variables made on demand
		// by createVariable.
		if (functionMap.get (name) != null) {
			throw new IllegalArgumentException ("Variable " + name + 
				" clashes with function with same name");
		}

		final VariableDeclaration ovar = (VariableDeclaration) vars.get (name);
		if (ovar != null) {
			// createVariable passes false and gets the existing declaration back; addVariable
			// fails on a duplicate.
			if (doError)
				throw new IllegalArgumentException ("Duplicate variable name: " + name);
			
			return (ovar);
		}

		switch (handle.getType ()) {
			case 2 :
			{
				if (!(handle instanceof DoubleVariableHandle)) {
					throw new IllegalArgumentException ("Handle type is invalid for " + name);
				}
				// The index is the position in the per type list, so the first double and the
				// first string both get index 0; the context arrays are built in the same order.
				final VariableDeclaration ddecl = new VariableDeclaration (name, 
																			handle.getType (),
																			doubleHandles.size (),
																			handle); 
				vars.put (name, ddecl);
				doubleHandles.add (handle);
				return (ddecl);
			}
			case 3 :
			{
				if (!(handle instanceof StringVariableHandle)) {
					throw new IllegalArgumentException ("Handle type is invalid for " + name);
				}
				final VariableDeclaration sdecl = new VariableDeclaration (name, handle.getType (),
																			stringHandles.size (), 
																			handle); 
				vars.put (name, sdecl);
				stringHandles.add (handle);
				return (sdecl);
			}
			case 4 :
			{
				if (!(handle instanceof ObjectVariableHandle)) {
					throw new IllegalArgumentException ("Handle type is invalid for " + name);
				}
				final VariableDeclaration odecl = new VariableDeclaration (name, handle.getType (),
																			objectHandles.size (), 
																			handle); 
				vars.put (name, odecl);
				objectHandles.add (handle);
				return (odecl);
			}
			default:
				throw new IllegalArgumentException ("Handle type is invalid for " + name);
		}
	}
		
	/**
	 * Returns the context that contains all the handles. The context is
	 * cached until a variable is added.
	 * @return A context.
	 */
	public ArrayVariableContext getContext () {
		// The rebuilt context also captures the current handlers; setLangExtensions alone does not
		// clear the cache.
		return (cachedContext == null ? createContext () : cachedContext);
	}

	private ArrayVariableContext createContext () {
		final DoubleVariableHandle [] doubles = new DoubleVariableHandle [doubleHandles.size()];
		final StringVariableHandle [] strings = new StringVariableHandle [stringHandles.size()];
		final ObjectVariableHandle [] objects = new ObjectVariableHandle [objectHandles.size ()];
		
		cachedContext = new ArrayVariableContext (
			(DoubleVariableHandle[]) doubleHandles.toArray (doubles),
			(StringVariableHandle[]) stringHandles.toArray (strings),
			(ObjectVariableHandle[]) objectHandles.toArray (objects),
			areaHandler, appHandler);
		return cachedContext;
	}

	private FormulaDeclaration evaluateExpressionList (String [] expressionList) {
		final java.util.ArrayList params = new java.util.ArrayList ();
		params.addAll (vars.values ());
		// The declaration is built from the first expression even if it is null; null entries are
		// skipped only when generating code.
		FormulaDeclaration decl = new FormulaDeclaration (expressionList [0], params, this, this);
		for (int i = 0; i < expressionList.length; i++) {
			if (expressionList [i] == null) 
				continue;
			// One declaration is reused for every expression, so used variables accumulate across
			// the whole list.
			decl.setExpression (expressionList [i]);
			FormulaCompiler.getInstance ().generateCode (decl);
		}
		return decl;
	}

	/**
	 * Returns a string array of the used variables.
	 * @param expressionList An array of expressions.
	 * @return An array with the variables names that were used in at
	 * least one of the expressions
	 */
	public String [] getUsedVariables (String[] expressionList) {
		FormulaDeclaration decl = evaluateExpressionList (expressionList);
		return (decl.getUsedVariables ());
	}

	/**
	 * Returns a string array of the unused variables.
	 * @param expressionList An array of expressions.
	 * @return An array with the variables names that weren't used in
	 * any of the expressions
	 */
	public String [] getUnusedVariables (String[] expressionList) {
		FormulaDeclaration decl = evaluateExpressionList (expressionList);
		return (decl.getUnusedVariables ());
	}

	/**
	 * Compile a formula.
	 * @param expression The expression string to evaluate.
	 * @return A Formula instance.
	 * @exception VisitException If an error occurs.
	 */
	public Formula compileFormula (String expression) throws VisitException {
		final java.util.ArrayList params = new java.util.ArrayList ();
		params.addAll (vars.values ());
		final FormulaDeclaration decl = new FormulaDeclaration (expression, params, this, this);
		// The compiled class is instantiated once per call, and each instance gets the handlers
		// current at that time.
		final Class clazz = FormulaCompiler.getInstance ().compile (decl);
		try {
			BaseFormula formula = (BaseFormula) clazz.newInstance ();
			formula.setAreaHandler (areaHandler);
			formula.setAppHandler (appHandler);
			return (formula);
		}
		catch (InstantiationException ex) {
			trace.error (ex);
			throw new VisitException (-1, 6, ex.getMessage ());
		}
		catch (Exception ex) {
			trace.error (ex);
			throw new VisitException (-1, 6, ex.getMessage ());
		}
	}	

	/**
	 * Generate source code that is equivalent to the byte code version of
	 * a formula.
	 * @param expression The formula expression.
	 * @return A source code list.
	 * @exception VisitException If an error occurs.
	 */
	public String generateCode (String expression) throws VisitException {
		final java.util.ArrayList params = new java.util.ArrayList ();
		params.addAll (vars.values ());
		final FormulaDeclaration decl = new FormulaDeclaration (expression, params, this, this);
		StringBuffer debug = new StringBuffer ();
		FormulaCompiler.getInstance ().generateCode (decl, "com.caldazo.acompiler.Formula", 
			debug);
		return (debug.toString ());
	}

	/**
	 * Creates a variable through the variable creator, if one is set.
	 * The creator returns an instance of VariableHandle, from which a
	 * VariableDeclaration is created. An existing variable with the same
	 * name is returned as is.
	 * @param name The created variable name
	 * @return A VariableDeclaration that will be used by the byte code
	 * compiler. It can return null.
	 */
	public VariableDeclaration createVariable (String name) {
		if (variableCreator == null)
				return (null);

		VariableHandle handle = variableCreator.createVariableHandle (name);
		if (handle == null)
			return (null);

		return (tryAddVariable (name, handle, false));
	}

	public Object getAppHandler () {
		return (this.appHandler);
	}

	public Object getAreaHandler () {
		return (this.areaHandler);
	}

	public ArrayVariableBuilder duplicate () {
		ArrayVariableBuilder copy = new ArrayVariableBuilder (this.variableCreator); 
		// Maps and lists are copied, but the declarations and handles are shared with this
		// builder; the cached context is not copied.
		copy.vars.putAll (this.vars);
		copy.doubleHandles.addAll (this.doubleHandles);
		copy.stringHandles.addAll (this.stringHandles);
		copy.objectHandles.addAll (this.objectHandles);
		copy.areaHandler = this.areaHandler;
		copy.appHandler = this.appHandler;
		copy.functionMap.putAll (this.functionMap);
		return (copy);
	}

	public String traceCompilationError (AdapterLogger log, String expr, VisitException ex) {
		final String loc = getMessage (ex);
		// A negative column means no position is known, so the exception itself is logged instead
		// of a marker line.
		if (ex.getColumn () < 0) {
			log.error (ex);
			log.error (expr);
			log.error (loc);
			return (loc);
		}

		// marker line pointing at the error column
		final StringBuffer buf = new StringBuffer ();
		// Columns count from 1: column 1 puts '^' under the first character, column 4 indents it
		// by three spaces.
		for (int i = 1; i < ex.getColumn (); i++)
			buf.append (' ');
		buf.append ('^');

		log.error (expr);
		log.error (buf);
		log.error (loc);
		return (loc);	
	}

	public String getMessage (VisitException ex) {
		return (trace.localise (ex.getCode (), ex.getArgs ()));
	}
}
