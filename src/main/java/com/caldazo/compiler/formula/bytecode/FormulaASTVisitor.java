package com.caldazo.compiler.formula.bytecode;

import com.caldazo.compiler.formula.parser.ASTAddBinOpNode;
import com.caldazo.compiler.formula.parser.ASTAndBinOpNode;
import com.caldazo.compiler.formula.parser.ASTBoolConstant;
import com.caldazo.compiler.formula.parser.ASTCaseExprNode;
import com.caldazo.compiler.formula.parser.ASTDivideBinOpNode;
import com.caldazo.compiler.formula.parser.ASTEqualBinOpNode;
import com.caldazo.compiler.formula.parser.ASTFloatConstant;
import com.caldazo.compiler.formula.parser.ASTFunNode;
import com.caldazo.compiler.formula.parser.ASTGeBinOpNode;
import com.caldazo.compiler.formula.parser.ASTGtBinOpNode;
import com.caldazo.compiler.formula.parser.ASTIfExprNode;
import com.caldazo.compiler.formula.parser.ASTIntConstant;
import com.caldazo.compiler.formula.parser.ASTIntDivBinOpNode;
import com.caldazo.compiler.formula.parser.ASTLeBinOpNode;
import com.caldazo.compiler.formula.parser.ASTLtBinOpNode;
import com.caldazo.compiler.formula.parser.ASTMinusBinOpNode;
import com.caldazo.compiler.formula.parser.ASTMinusUnOpNode;
import com.caldazo.compiler.formula.parser.ASTModuloBinOpNode;
import com.caldazo.compiler.formula.parser.ASTMultiplyBinOpNode;
import com.caldazo.compiler.formula.parser.ASTNotEqualBinOpNode;
import com.caldazo.compiler.formula.parser.ASTNotUnOpNode;
import com.caldazo.compiler.formula.parser.ASTOrBinOpNode;
import com.caldazo.compiler.formula.parser.ASTParBoolNode;
import com.caldazo.compiler.formula.parser.ASTParNumNode;
import com.caldazo.compiler.formula.parser.ASTPowerBinOpNode;
import com.caldazo.compiler.formula.parser.ASTPredicateNode;
import com.caldazo.compiler.formula.parser.ASTStart;
import com.caldazo.compiler.formula.parser.ASTStringConstant;
import com.caldazo.compiler.formula.parser.ASTVarNode;
import com.caldazo.compiler.formula.parser.Node;
import com.caldazo.compiler.formula.parser.ParseException;
import com.caldazo.compiler.formula.parser.ParserVisitor;
import com.caldazo.compiler.formula.parser.SimpleNode;
import com.caldazo.compiler.formula.runtime.BaseFormula;
import com.caldazo.compiler.formula.runtime.FormulaDeclaration;
import com.caldazo.compiler.formula.runtime.VariableDeclaration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.EmptyVisitor;

/**
 * <code>FormulaASTVisitor</code> constructs the real executable Formula
 * object from the AST returned by a succesful parse
 * 
 * 
 */
public final class FormulaASTVisitor implements ParserVisitor {
	private static CTLogger logger = LoggingManager.getLogger(ParserVisitor.class);
	private static final String BASEFORMULA_CLASS = "com/caldazo/compiler/formula/runtime/BaseFormula";
	private static final String VARIABLECONTEXT_CLASS = "com/caldazo/compiler/formula/runtime/VariableContext";
	
	/**
	 * The declaration this visitor will use
	 */
	private FormulaDeclaration declaration;
	/**
	 * Keeps track of local variables declared, mapping each variable key
	 * to its local variable slot
	 */
	private HashMap localVariables = null;

	/**
	 * Constructor for this visitor
	 *
	 */
	public FormulaASTVisitor(FormulaDeclaration decl) {
		this.declaration = decl;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTIntConstant, Object)
	 */
	public Object visit(ASTIntConstant node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		// Integer literals are emitted as double constants, because all formula arithmetic is done
		// in doubles.
		mv.visitLdcInsn(new Double(node.getValue()));
		return mv;
	}


	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTParNumNode, Object)
	 */
	public Object visit(ASTParNumNode node, Object data) {
		return node.jjtGetChild(0).jjtAccept(this, data);
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTParBoolNode, Object)
	 */
	public Object visit(ASTParBoolNode node, Object data) {
		return node.jjtGetChild(0).jjtAccept(this, data);
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTPredicateNode, Object)
	 */
	public Object visit(ASTPredicateNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		boolean variableNumParams = false;
		StringBuffer funcSig = new StringBuffer();

//		Check first that the function to be evaluated exists and has appropiate number of parameters
		Map functions = BaseFormula.getPredicates();
		if (!functions.containsKey(node.getName())) {
			Object[] params = {node.getName() };

			throw new ParseException(logger.error(16, params));
		}

		int[] choices = (int[]) functions.get(node.getName());
		int paramCount = node.jjtGetNumChildren();

		boolean paramCountOk = false;

		// The first matching choice wins. If a function lists both an exact count and -1, the
		// exact-count method signature is used for that count.
		for (int i = 0; i < choices.length; i++) {
			//Exact number of parameters
			if (choices[i] == paramCount) {
				paramCountOk = true;

				break;
			}
			//Definition accepts variable number of parameters (at least one)
			else if (choices[i] == -1 && paramCount != 0) {
				paramCountOk = true;
				variableNumParams = true;

				break;
			}
		}

		if (!paramCountOk) {
			Object[] params = {node.getName() };

			throw new ParseException(logger.error(17, params));
		}
		
		mv.visitVarInsn(Opcodes.ALOAD, 0); //this
		/*If function has variable number of params
		 * 1. Create an array of the required size
		 * 2. Create in the array a list of elements
		 * 3. Evaluate each node and add result to array
		 * 4. Send the array as parameter of the function method 
		 */
		if (variableNumParams) {
			// SIPUSH limits the array size to what fits in a short.
			mv.visitIntInsn(Opcodes.SIPUSH, node.jjtGetNumChildren());
			mv.visitIntInsn(Opcodes.NEWARRAY, Opcodes.T_DOUBLE);
		}
		//Load the parameters from byte code or just push any constants into the stack
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			if (variableNumParams) {
				// Every DASTORE consumes the array, the index and the value, so the array
				// reference is duplicated first. This keeps one copy on the stack for the next
				// element and for the call.
				mv.visitInsn(Opcodes.DUP); //arr, arr
				switch (i) {
					case 0: mv.visitInsn(Opcodes.ICONST_0); break;
					case 1: mv.visitInsn(Opcodes.ICONST_1); break;
					case 2: mv.visitInsn(Opcodes.ICONST_2); break;
					case 3: mv.visitInsn(Opcodes.ICONST_3); break;
					case 4: mv.visitInsn(Opcodes.ICONST_4); break;
					case 5: mv.visitInsn(Opcodes.ICONST_5); break;
					// Indexes 0 to 5 have one-byte ICONST forms. Larger ones use SIPUSH, which is
					// limited to values that fit in a short.
					default: mv.visitIntInsn(Opcodes.SIPUSH, i); break; // <p>IVar, arr, arr</p>
				}
			}
			Node child = node.jjtGetChild(i);
			child.jjtAccept(this, mv);
			
			if (variableNumParams) {
				mv.visitInsn(Opcodes.DASTORE); 
			}
		}
		
		// The descriptor must match a method on BaseFormula named "__" plus the function name. For
		// example, three fixed arguments give "(DDD)Z", and variable arity gives "([D)Z".
		// Predicates return boolean.
		if (variableNumParams) {
			funcSig.append("([D)Z");
		} else {
			funcSig.append("(");
			for (int i = 0; i < paramCount; i++) {
				funcSig.append('D');
			}
			funcSig.append(")Z");
		}
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__"+node.getName(), funcSig.toString());		
		
		return mv;
	}
	
	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTStart, Object)
	 */
	public final Object visit(ASTStart node, Object data) {
		//Initialize map to keep track of local variables within this context
		localVariables = new HashMap();
		MethodVisitor mv = (MethodVisitor) data;
		
		int len = node.jjtGetNumChildren();
		// The Double is allocated and duplicated before the body runs, so the body's double result
		// sits above the uninitialized reference. The <init> call at the end then consumes both,
		// and ARETURN returns the boxed result.
		mv.visitTypeInsn(Opcodes.NEW, Type.getInternalName(Double.class));
		mv.visitInsn(Opcodes.DUP);
		
		//
		//	Run the AST twice
		//	1.
		//		Here we will visit all our AST to determine which variables 
		//	are to be used within the function, at this time we use an EmptyVisitor
		//	since we not trying yet to generate any bytecode.
		//	2.
		//		After the first run we will generate statements to load variables
		//	that will be used in the routine. 
		//
	
		MethodVisitor visitor = new EmptyVisitor();
		//Run the visitor to determine which variables are used within our body
		for (int i = 0; i < len; i++) {
			Node child = node.jjtGetChild(i);
			child.jjtAccept(this, visitor);
		}

		//Process all variables to be loaded from byte code
		//(key is a Integer when using variable index or a String when using variable name)
		Iterator iterator = localVariables.keySet().iterator();
		while (iterator.hasNext()) {
			Object decl = iterator.next();
			Integer ord = (Integer) localVariables.get(decl);

			mv.visitVarInsn(Opcodes.ALOAD, 1); 	         //Load the VariableContext
			if (decl instanceof String) {
				//Use name
				String name = (String) decl;
				
				mv.visitLdcInsn(name);                            //Load variable name
				mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, VARIABLECONTEXT_CLASS, "getVariableAsDouble", "(Ljava/lang/String;)D"); // <p>Variable context, string name</p>
			}
			else {
				//Use index
				Integer code = (Integer) decl;
				
				mv.visitLdcInsn(new Integer(code.intValue())); //Load variable index
				mv.visitMethodInsn(Opcodes.INVOKEINTERFACE, VARIABLECONTEXT_CLASS, "getDoubleByIndex", "(I)D"); // <p>Variable context, index</p>
			}
			mv.visitVarInsn(Opcodes.DSTORE, ord.intValue());	 //<p>Save variable value in local variable slot ord</p>
		}
		
//		Now start real generation
		for (int i = 0; i < len; i++) {
			//We need to visit all children
			Node child = node.jjtGetChild(i);
			child.jjtAccept(this, mv);
		}
		mv.visitMethodInsn(Opcodes.INVOKESPECIAL, Type.getInternalName(Double.class), "<init>", "(D)V");
		mv.visitInsn(Opcodes.ARETURN);
		
		return mv;
	}


	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTFunNode, Object)
	 */
	public final Object visit(ASTFunNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		boolean variableNumParams = false;
		StringBuffer funcSig = new StringBuffer();

//		Check first that the function to be evaluated exists and has appropiate number of parameters
		Map functions = BaseFormula.getFunctions();
		if (!functions.containsKey(node.getName())) {
			Object[] params = new Object[] { node.getName()};

			throw new ParseException(logger.error(16, params));
		}

		int[] choices = (int[]) functions.get(node.getName());
		int paramCount = node.jjtGetNumChildren();

		boolean paramCountOk = false;

		for (int i = 0; i < choices.length; i++) {
			//Exact number of parameters
			if (choices[i] == paramCount) {
				paramCountOk = true;

				break;
			}
			//Definition accepts variable number of parameters (at least one)
			else if (choices[i] == -1 && paramCount != 0) {
				paramCountOk = true;
				variableNumParams = true;

				break;
			}
		}

		if (!paramCountOk) {
			Object[] params = new Object[] {node.getName() };

			throw new ParseException(logger.error(17, params));
		}
		
		mv.visitVarInsn(Opcodes.ALOAD, 0); //this
		/*If function has variable number of params
		 * 1. Create an array of the required size
		 * 2. Create in the array a list of elements
		 * 3. Evaluate each node and add result to array
		 * 4. Send the array as parameter of the function method 
		 */
		if (variableNumParams) {
			mv.visitIntInsn(Opcodes.SIPUSH, node.jjtGetNumChildren());
			mv.visitIntInsn(Opcodes.NEWARRAY, Opcodes.T_DOUBLE);
		}
		//Load the parameters from byte code or just push any constants into the stack
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			if (variableNumParams) {
				//<p>array</p>
				mv.visitInsn(Opcodes.DUP); //arr, arr
				switch (i) {
					case 0: mv.visitInsn(Opcodes.ICONST_0); break;
					case 1: mv.visitInsn(Opcodes.ICONST_1); break;
					case 2: mv.visitInsn(Opcodes.ICONST_2); break;
					case 3: mv.visitInsn(Opcodes.ICONST_3); break;
					case 4: mv.visitInsn(Opcodes.ICONST_4); break;
					case 5: mv.visitInsn(Opcodes.ICONST_5); break;
					default: mv.visitIntInsn(Opcodes.SIPUSH, i); break; // <p>IVar, arr, arr</p>
				}
			}
			Node child = node.jjtGetChild(i);
			child.jjtAccept(this, mv);
			
			if (variableNumParams) {
				mv.visitInsn(Opcodes.DASTORE); 
			}
		}
		
		// The same scheme as predicates, but the return type is double. For example, two arguments
		// give "(DD)D".
		if (variableNumParams) {
			funcSig.append("([D)D");
		} else {
			funcSig.append("(");
			for (int i = 0; i < paramCount; i++) {
				funcSig.append('D');
			}
			funcSig.append(")D");
		}
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__"+node.getName(), funcSig.toString());		
		

		return mv;
	}

	
	/*********** SUBNODES ***********/

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTCaseExprNode, Object)
	 */
	public final Object visit(ASTCaseExprNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		int count = 0;
		Label end = new Label();
		// The children alternate condition, value, condition, value, and so on. A final child with
		// odd position is the default value. A false condition jumps to the next pair, and a true
		// one jumps past everything to end.
		while (count < node.jjtGetNumChildren()) {
			// Only the last child when the count is odd is emitted without a test. With an even
			// count every child is paired, and the code falls through to end with nothing pushed
			// after the last false condition.
			if (count == node.jjtGetNumChildren() -1) {
				Node child = node.jjtGetChild(count++);
				child.jjtAccept(this, mv);
			} else {
				Label elseLabel = new Label();
				Node child = node.jjtGetChild(count++);
				child.jjtAccept(this, mv);
				mv.visitJumpInsn(Opcodes.IFEQ, elseLabel);
				child = node.jjtGetChild(count++);
				child.jjtAccept(this, mv);
				mv.visitJumpInsn(Opcodes.GOTO, end);
				mv.visitLabel(elseLabel);
			}
			
		}
		mv.visitLabel(end);
		
		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTIfExprNode, Object)
	 */
	public final Object visit(ASTIfExprNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		Node child = node.jjtGetChild(0);
		child.jjtAccept(this, mv);
		
		Label elseLabel = new Label();
		Label end = new Label();
		// Conditions leave a boolean int on the stack. IFEQ takes the else branch when it is 0.
		mv.visitJumpInsn(Opcodes.IFEQ, elseLabel); 
		
		child = node.jjtGetChild(1);
		child.jjtAccept(this, mv);
	
		mv.visitJumpInsn(Opcodes.GOTO, end);
		
		mv.visitLabel(elseLabel);
		
		child = node.jjtGetChild(2);
		child.jjtAccept(this, mv);
		 
		mv.visitLabel(end);
		
		
		return mv;
	}

	
	
	/*********** BINOPNODES ***********/
	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTAddBinOpNode, Object)
	 */
	public final Object visit(ASTAddBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitInsn(Opcodes.DADD);

		return mv;
	}
	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTModuloBinOpNode, Object)
	 */
	public final Object visit(ASTModuloBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		// DREM keeps the sign of the dividend, so -7 mod 3 gives -1.0. A zero divisor gives NaN
		// and does not throw.
		mv.visitInsn(Opcodes.DREM);

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTAndBinOpNode, Object)
	 */
	public final Object visit(ASTAndBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		Label falseLabel = new Label();
		Label endLabel = new Label();
		// This is short-circuit evaluation: the right operand is not evaluated when the left is
		// false. The result is normalized to 0 or 1.
		node.jjtGetChild(0).jjtAccept(this, mv);
		mv.visitJumpInsn(Opcodes.IFEQ, falseLabel);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitJumpInsn(Opcodes.IFEQ, falseLabel);
		mv.visitInsn(Opcodes.ICONST_1);
		mv.visitJumpInsn(Opcodes.GOTO, endLabel);
		mv.visitLabel(falseLabel);
		mv.visitInsn(Opcodes.ICONST_0);
		mv.visitLabel(endLabel);

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTDivideBinOpNode, Object)
	 */
	public final Object visit(ASTDivideBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		// Division by zero gives Infinity or NaN and does not throw.
		mv.visitInsn(Opcodes.DDIV);
		
		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTEqualBinOpNode, Object)
	 */
	public final Object visit(ASTEqualBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		// Comparisons go through BaseFormula methods rather than direct compare opcodes, so this
		// receiver is pushed before the two operands.
		mv.visitVarInsn(Opcodes.ALOAD, 0); //this
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__eq", "(DD)Z");
		
		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTGeBinOpNode, Object)
	 */
	public final Object visit(ASTGeBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		mv.visitVarInsn(Opcodes.ALOAD, 0); 				//this
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__ge", "(DD)Z");

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTGtBinOpNode, Object)
	 */
	public final Object visit(ASTGtBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		mv.visitVarInsn(Opcodes.ALOAD, 0); 				//this
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__gt", "(DD)Z");

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTLeBinOpNode, Object)
	 */
	public final Object visit(ASTLeBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		mv.visitVarInsn(Opcodes.ALOAD, 0); 					//this
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__le", "(DD)Z");

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTLtBinOpNode, Object)
	 */
	public final Object visit(ASTLtBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		mv.visitVarInsn(Opcodes.ALOAD, 0); 					//this
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__lt", "(DD)Z");

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTMinusBinOpNode, Object)
	 */
	public final Object visit(ASTMinusBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitInsn(Opcodes.DSUB);

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTIntDivBinOpNode, Object)
	 */
	public final Object visit(ASTIntDivBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		// Each operand is truncated toward zero before dividing, so 7.9 div 2.5 gives 7 / 2, which
		// is 3. LDIV throws ArithmeticException when the truncated divisor is 0, for example 0.5.
		node.jjtGetChild(0).jjtAccept(this, mv);
		mv.visitInsn(Opcodes.D2L);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitInsn(Opcodes.D2L);
		mv.visitInsn(Opcodes.LDIV);
		mv.visitInsn(Opcodes.L2D);
		
		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTMultiplyBinOpNode, Object)
	 */
	public final Object visit(ASTMultiplyBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitInsn(Opcodes.DMUL);

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTNotEqualBinOpNode, Object)
	 */
	public final Object visit(ASTNotEqualBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		mv.visitVarInsn(Opcodes.ALOAD, 0); 					//this
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__neq","(DD)Z");

		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTOrBinOpNode, Object)
	 */
	public final Object visit(ASTOrBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		Label trueLabel = new Label();
		Label endLabel = new Label();
		// This is short-circuit evaluation: the right operand is not evaluated when the left is
		// true.
		node.jjtGetChild(0).jjtAccept(this, mv);
		mv.visitJumpInsn(Opcodes.IFNE, trueLabel);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitJumpInsn(Opcodes.IFNE, trueLabel);
		mv.visitInsn(Opcodes.ICONST_0);
		mv.visitJumpInsn(Opcodes.GOTO, endLabel);
		mv.visitLabel(trueLabel);
		mv.visitInsn(Opcodes.ICONST_1);
		mv.visitLabel(endLabel);
		
		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTPowerBinOpNode, Object)
	 */
	public final Object visit(ASTPowerBinOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		mv.visitVarInsn(Opcodes.ALOAD, 0); 					//this
		node.jjtGetChild(0).jjtAccept(this, mv);
		node.jjtGetChild(1).jjtAccept(this, mv);
		mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, BASEFORMULA_CLASS, "__pow", "(DD)D");
		
		return mv;
	}

	/*********** CONSTANTS ***********/
	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTFloatConstant, Object)
	 */
	public final Object visit(ASTFloatConstant node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		mv.visitLdcInsn(new Double(node.getValue()));
		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTStringConstant, Object)
	 */
	public final Object visit(ASTStringConstant node, Object data) {
		//String constants generate no code in formulas
		return null;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTBoolConstant, Object)
	 */
	public final Object visit(ASTBoolConstant node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		// Booleans are ints on the operand stack, 1 for true and 0 for false, matching what the
		// IFEQ and IFNE tests expect.
		if (node.getValue()) {
			mv.visitInsn(Opcodes.ICONST_1);
		} else {
			mv.visitInsn(Opcodes.ICONST_0);
		}
		return mv;
	}



	/*********** UNARYNODES ***********/
	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTNotUnOpNode, Object)
	 */
	public final Object visit(ASTNotUnOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		Label label = new Label();
		Label end = new Label();
		node.jjtGetChild(0).jjtAccept(this, mv);
		// The operand is a boolean int, and the result inverts it to exactly 0 or 1.
		mv.visitJumpInsn(Opcodes.IFEQ, label);
		mv.visitInsn(Opcodes.ICONST_0);
		mv.visitJumpInsn(Opcodes.GOTO, end);
		mv.visitLabel(label);
		mv.visitInsn(Opcodes.ICONST_1);
		mv.visitLabel(end);
		
		return mv;
	}

	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTMinusUnOpNode, Object)
	 */
	public final Object visit(ASTMinusUnOpNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;

		node.jjtGetChild(0).jjtAccept(this, mv);
		mv.visitInsn(Opcodes.DNEG);

		return mv;
	}


	/**
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(ASTVarNode, Object)
	 */
	public final Object visit(ASTVarNode node, Object data) {
		MethodVisitor mv = (MethodVisitor) data;
		
		//Gets variable
		VariableDeclaration variable = this.declaration.getVariable(node.getName());
		// A name with no declaration is rejected while the AST is being compiled, not when the
		// formula runs.
		if (variable == null) {
			throw new ParseException(logger.error(15, new Object[] { node.getName()}));
		}
		
		//Get index
		int index = variable.getIndex();
		Object key = null;
		// A negative index means the variable has no index and is looked up by name. The key type,
		// String or Integer, decides which context method the prologue in visit(ASTStart) calls.
		if (index < 0) {
			key = variable.getName();
		} else {
			key = new Integer(index);
		}
		//Get cached local variable number
		Integer ord = (Integer) localVariables.get(key);
		if (ord == null) { //Create local variable
			// Each double takes two local slots, and slot 0 holds this and slot 1 the
			// VariableContext, so the first variable gets slot 2, the second slot 4, the third
			// slot 6. The number only depends on how many distinct keys were seen, so a repeated
			// variable reuses its slot.
			ord = new Integer(localVariables.size() * 2 + 2);
			localVariables.put(key, ord);
		}
		
		//Load variable
		mv.visitVarInsn(Opcodes.DLOAD, ord.intValue());
		
		return mv;
	}

	
	
	/*********** SIMPLE DEFAULT ***********/
	/* (non-Javadoc)
	 * @see com.caldazo.compiler.formula.parser.ParserVisitor#visit(SimpleNode, Object)
	 */
	public final Object visit(SimpleNode node, Object data) {
		//discarded
		return null;
	}
}
