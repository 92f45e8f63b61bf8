/*
 * Walks a parsed formula tree and emits JVM bytecode for it through an ASM MethodVisitor. The
 * generated method returns a Double for numeric formulas or a String for string formulas.
 * visit(ASTStart) must run first: it resets the variable table and does a dry pass into an
 * EmptyVisitor to find every variable. It then emits a prologue that copies those variables from
 * the context in local 1 into their own local slots, and finally emits the body. Numbers are
 * doubles, booleans are 0/1 ints and strings and objects are references. Comparisons, power,
 * matching and functions call helper methods on local 0 or on handler objects held in other
 * locals.
 */
package com.caldazo.acompiler.bytecode;

import com.caldazo.acompiler.BaseFormula;
import com.caldazo.acompiler.FormulaDeclaration;
import com.caldazo.acompiler.FunctionDef;
import com.caldazo.acompiler.VariableDeclaration;
import com.caldazo.acompiler.VisitException;
import com.caldazo.acompiler.parser.ASTAddBinOpNode;
import com.caldazo.acompiler.parser.ASTAndBinOpNode;
import com.caldazo.acompiler.parser.ASTBoolConstant;
import com.caldazo.acompiler.parser.ASTBoolFunNode;
import com.caldazo.acompiler.parser.ASTCaseExprNode;
import com.caldazo.acompiler.parser.ASTDivideBinOpNode;
import com.caldazo.acompiler.parser.ASTEqualBinOpNode;
import com.caldazo.acompiler.parser.ASTFloatConstant;
import com.caldazo.acompiler.parser.ASTFunNode;
import com.caldazo.acompiler.parser.ASTGeBinOpNode;
import com.caldazo.acompiler.parser.ASTGtBinOpNode;
import com.caldazo.acompiler.parser.ASTIfExprNode;
import com.caldazo.acompiler.parser.ASTIntConstant;
import com.caldazo.acompiler.parser.ASTIntDivBinOpNode;
import com.caldazo.acompiler.parser.ASTIsNullNode;
import com.caldazo.acompiler.parser.ASTLeBinOpNode;
import com.caldazo.acompiler.parser.ASTLtBinOpNode;
import com.caldazo.acompiler.parser.ASTMatchNode;
import com.caldazo.acompiler.parser.ASTMinusBinOpNode;
import com.caldazo.acompiler.parser.ASTMinusUnOpNode;
import com.caldazo.acompiler.parser.ASTModuloBinOpNode;
import com.caldazo.acompiler.parser.ASTMultiplyBinOpNode;
import com.caldazo.acompiler.parser.ASTNotEqualBinOpNode;
import com.caldazo.acompiler.parser.ASTNotUnOpNode;
import com.caldazo.acompiler.parser.ASTNullNode;
import com.caldazo.acompiler.parser.ASTObjVarNode;
import com.caldazo.acompiler.parser.ASTOrBinOpNode;
import com.caldazo.acompiler.parser.ASTPowerBinOpNode;
import com.caldazo.acompiler.parser.ASTProxyParNode;
import com.caldazo.acompiler.parser.ASTStart;
import com.caldazo.acompiler.parser.ASTStrFunNode;
import com.caldazo.acompiler.parser.ASTStrMatchNode;
import com.caldazo.acompiler.parser.ASTStrVarNode;
import com.caldazo.acompiler.parser.ASTStringConstant;
import com.caldazo.acompiler.parser.ASTVarNode;
import com.caldazo.acompiler.parser.Node;
import com.caldazo.acompiler.parser.ParserVisitor;
import com.caldazo.acompiler.parser.SimpleNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.PatternSyntaxException;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.EmptyVisitor;

/**
 * Type codes used below follow the source's own comments: 1 boolean, 2 number, 3 string, 4 object,
 * and DOUBLE_AS_OBJECT for a number read as an Object.
 */
final public class FormulaASTVisitor implements ParserVisitor {
	/**
	 * Internal names (slash form) as ASM expects them in owner arguments of method instructions.
	 */
	private static final String BASEFORMULA_CLASS = "com/caldazo/acompiler/BaseFormula";
	private static final String VARIABLECONTEXT_CLASS = "com/caldazo/acompiler/ArrayVariableContext";
	
	/**
	 * Supplies variable, function and resolver lookups for every node; fixed at construction.
	 */
	private FormulaDeclaration declaration;
	/**
	 * Maps each VariableKey to itself, so a fresh key built for lookup can be swapped for the
	 * stored one that carries the slot already assigned; null until visit(ASTStart), so any
	 * variable visit before it fails with a NullPointerException.
	 */
	private HashMap localVariables = null;
	/**
	 * Lets one variable name have a second, separate local slot holding its value as an Object,
	 * used only by the is-null test.
	 */
	private static final int DOUBLE_AS_OBJECT = -1; 

	/**
	 * Identifies a local slot by variable name plus load type; stackOffset is taken when the key
	 * is built, so it is only meaningful for the key that is actually stored in localVariables.
	 */
	private static class VariableKey {
		final String name;
		final int stackOffset;
		final int type;
		final int arrayIndex;
		
		/**
		 * Uses the declared type of the variable; the declaration must exist, which visitVariable
		 * checks before building a key.
		 */
		VariableKey(FormulaASTVisitor v,String name) {
			this.name = name;
			VariableDeclaration var = v.declaration.getVariable(this.name);
			this.arrayIndex = var.getIndex();
			this.type = var.getType();
			this.stackOffset = v.numberOfVariables();
		}

		/**
		 * Overrides the declared type, as the is-null visitor does with DOUBLE_AS_OBJECT.
		 */
		VariableKey(FormulaASTVisitor v,String name,int type) {
			this.name = name;
			VariableDeclaration var = v.declaration.getVariable(this.name);
			this.arrayIndex = var.getIndex();
			this.type = type;
			this.stackOffset = v.numberOfVariables();
		}

		/**
		 * Equality ignores the slot and the array index, so a lookup key matches the stored key
		 * for the same name and type.
		 */
		public boolean equals(Object obj) {
			VariableKey other = (VariableKey) obj;
			return name.equals(other.name) && type == other.type;
		}
		public int hashCode() {
			return name.hashCode() + type;
		}
	}
	
	/**
	 * Gives the next free slot: two slots per variable so a double fits, starting after the fixed
	 * slots 0 to 5; the first variable gets 6, the second 8, the third 10.
	 */
	public int numberOfVariables() {
		return localVariables.size() * 2 + 6;
	}
	
	/**
	 * Type code of the formula's first top-level child, set by visit(ASTStart); 2 or 3 after a
	 * successful visit.
	 */
	public int getType() { return type; }
	private int type;
	
	/**
	 * Internal name of the generated class, used as the owner of the areaHandler and appHandler
	 * fields read in the prologue.
	 */
	private final String className;
	
	public FormulaASTVisitor(FormulaDeclaration formula,String className) {
		this.declaration = formula;
		this.className = className;
	}
	
	/**
	 * Emits the whole method body: the Double wrapper setup, handler and variable loading, the
	 * expression code, then ARETURN.
	 */
	public final Object visit(ASTStart n, Object data) {
		
		this.localVariables = new HashMap();
		
		MethodVisitor cw = (MethodVisitor) data;

		int len = n.jjtGetNumChildren();
		
		// For numbers, NEW Double and DUP are pushed before the expression so that the double left
		// by the body can be passed to the constructor afterwards, leaving one Double for ARETURN;
		// strings are returned as produced; any other type fails with error code 7.
		type = n.jjtGetChild(0).type();
		
		switch (type) {
		case 2: // number
			cw.visitTypeInsn(Opcodes.NEW,Type.getInternalName(java.lang.Double.class));
			cw.visitInsn(Opcodes.DUP);			
			break;
		case 3: // string
			break;
		default:
			throw new VisitException(n.jjtGetChild(0).getColumn(),7);
		}
		
		// Dry-run for have all variables visited
		MethodVisitor c1 = new EmptyVisitor();
		// The prologue that loads variables must come before the body code, but the variables are
		// only known after a walk, so this pass fills localVariables while EmptyVisitor discards
		// the instructions; type and arity errors are therefore raised here, before any real code
		// is written.
		for (int i = 0;i < len;i++) {
			n.jjtGetChild(i).jjtAccept(this,c1);
		}
		
		// Copies the area handler field into local 2, typed by the handler object's runtime class
		// so functions can be invoked on it directly.
		Object ext_formula = declaration.getResolver().getAreaHandler();
		if(ext_formula != null) {
			String slashname = ext_formula.getClass().getName().replace('.','/');
			cw.visitVarInsn(Opcodes.ALOAD,0);
			cw.visitFieldInsn(Opcodes.GETFIELD,this.className,"areaHandler","L" + slashname + ";");
			cw.visitVarInsn(Opcodes.ASTORE,2);
		}

		// Same for the app handler, into local 4.
		ext_formula = declaration.getResolver().getAppHandler();
		if(ext_formula != null) {
			String slashname = ext_formula.getClass().getName().replace('.','/');
			cw.visitVarInsn(Opcodes.ALOAD,0);
			cw.visitFieldInsn(Opcodes.GETFIELD,this.className,"appHandler","L" + slashname + ";");
			cw.visitVarInsn(Opcodes.ASTORE,4);
		}

		// Reads each collected variable by array index from the context in local 1 and stores it
		// in its own slot; map order does not matter because every key has a distinct slot.
		for (Iterator i = localVariables.keySet().iterator();i.hasNext();) {
			VariableKey k = (VariableKey)i.next();
			cw.visitVarInsn(Opcodes.ALOAD,1);
			switch(k.type) {
			case 2: // number
				cw.visitLdcInsn(new Integer(k.arrayIndex));
				cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,VARIABLECONTEXT_CLASS,"getDoubleByIndex","(I)D");
				cw.visitVarInsn(Opcodes.DSTORE,k.stackOffset);
				break;
			case 3: // string
				cw.visitLdcInsn(new Integer(k.arrayIndex));
				cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,VARIABLECONTEXT_CLASS,"getStringByIndex","(I)Ljava/lang/String;");
				cw.visitVarInsn(Opcodes.ASTORE,k.stackOffset);
				break;
			case 4: // object
				cw.visitLdcInsn(new Integer(k.arrayIndex));
				cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,VARIABLECONTEXT_CLASS,"getObjectByIndex","(I)Ljava/lang/Object;");
				cw.visitVarInsn(Opcodes.ASTORE,k.stackOffset);
				break;
			case DOUBLE_AS_OBJECT:
				cw.visitLdcInsn(new Integer(k.arrayIndex));
				cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,VARIABLECONTEXT_CLASS,"getDObjectByIndex","(I)Ljava/lang/Object;");
				cw.visitVarInsn(Opcodes.ASTORE,k.stackOffset);
				break;
			}
		}
		
		// Second, real pass: the same keys are found again in localVariables, so each variable
		// node loads from the slot the prologue filled.
		for (int i = 0;i < len;i++) {
			n.jjtGetChild(i).jjtAccept(this,cw);
		}

		// Completes the Double constructed at the start; string results need no wrapping.
		switch (type) {
		case 2: // number
			cw.visitMethodInsn(Opcodes.INVOKESPECIAL,"java/lang/Double","<init>","(D)V");
			break;
		default:
			break;
		}
		cw.visitInsn(Opcodes.ARETURN);
		return cw;
	}
	

	/**
	 * Resolves a variable node to a load from its local slot, registering the slot on first use;
	 * type 0 means the declared type, anything else overrides it.
	 */
	private final MethodVisitor visitVariable(SimpleNode n,String name,int type, Object data) {
		
		MethodVisitor cw = (MethodVisitor) data;

		VariableDeclaration var = declaration.getVariable(name);
		// Unknown names fail with error code 6 during the dry pass, before any bytecode reaches
		// the real visitor.
		if(var == null) 
			throw new VisitException(n.column,6,
					"Unknown variable: " + name);
		// The new key has offset numberOfVariables() at this moment; if an equal key is already
		// stored, that one wins and its older offset is used.
		VariableKey k = (type == 0) ? new VariableKey(this,name) : new VariableKey(this,name,type);
		/* Add a local variable if it's not already in table */
		VariableKey p = (VariableKey)localVariables.get(k);
		if(p != null)
			k = p;
		else
			localVariables.put(k,k);
		
		// References (strings, objects and numbers read as objects) use ALOAD; plain numbers use
		// DLOAD on the two-slot double.
		switch(k.type) {
		case DOUBLE_AS_OBJECT:
		case 4: // object
		case 3: // string
			cw.visitVarInsn(Opcodes.ALOAD,k.stackOffset);
			break;
		case 2: // number
			cw.visitVarInsn(Opcodes.DLOAD,k.stackOffset);
			break;
		}
		return cw;
	}

	
	public final Object visit(ASTVarNode n, Object data) {
		return visitVariable(n,n.getName(),0,data);
	}
	
	/**
	 * The receiver in local 0 is pushed before both operands so it sits under them for the
	 * INVOKEVIRTUAL of BaseFormula.__pow.
	 */
	public final Object visit(ASTPowerBinOpNode n, Object data) {

		/*
		 * Visit arguments and call base.__pow(double,double) to do computation
		 */
		
		MethodVisitor cw = (MethodVisitor) data;

		cw.visitVarInsn(Opcodes.ALOAD,0);
		n.jjtGetChild(0).jjtAccept(this,cw);
		n.jjtGetChild(1).jjtAccept(this,cw);

		cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"__pow","(DD)D");
		return cw;		
	}

	public final Object visit(ASTNotEqualBinOpNode n, Object data) {
		
		MethodVisitor cw = (MethodVisitor) data;

		n.type();
		// Dispatches on the operand type: booleans compare inline, numbers use BaseFormula.__neq,
		// strings reuse strcmp and invert it.
		switch (n.getType()) {
		case 1: // boolean
		{
			Label l0 = new Label();
			Label l1 = new Label();
			n.jjtGetChild(0).jjtAccept(this, cw);
			n.jjtGetChild(1).jjtAccept(this, cw);
			// IXOR of two 0/1 values is nonzero only when they differ, e.g. 1 and 0 give 1, which
			// jumps to push 1 (not equal); 1 and 1 give 0 and push 0.
			cw.visitInsn(Opcodes.IXOR);
			cw.visitJumpInsn(Opcodes.IFNE,l0);
			cw.visitInsn(Opcodes.ICONST_0);
			cw.visitJumpInsn(Opcodes.GOTO,l1);
			cw.visitLabel(l0);
			cw.visitInsn(Opcodes.ICONST_1);
			cw.visitLabel(l1);
		}
			return cw;
		case 2: // number
			cw.visitVarInsn(Opcodes.ALOAD, 0);
			n.jjtGetChild(0).jjtAccept(this, cw);
			n.jjtGetChild(1).jjtAccept(this, cw);
			cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"__neq","(DD)Z");
			return cw;
		case 3: // string
			// XOR with 1 flips the low bit of strcmp's result, turning 1 into 0 and 0 into 1.
			visitFunction(n,"strcmp",data);
			cw.visitInsn(Opcodes.ICONST_1);
			cw.visitInsn(Opcodes.IXOR);
			return cw;
		default:
			throw new VisitException(n.column,5);
		}
	}

	/**
	 * Integer literals are pushed as doubles, since all numeric code in the generated method works
	 * on doubles.
	 */
	public Object visit(ASTIntConstant n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitLdcInsn(new Double(n.getValue()));			
		return cw;
	}

	
	public final Object visit(ASTFloatConstant n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitLdcInsn(new Double(n.getValue()));			
		return cw;
	}
	
	public final Object visit(ASTStringConstant n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitLdcInsn(n.getValue());			
		return cw;
	}
	
	public final Object visit(ASTBoolConstant n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		if(n.getValue()) 
			cw.visitInsn(Opcodes.ICONST_1);
		else
			cw.visitInsn(Opcodes.ICONST_0);
		return cw;
	}
	
	/*
	 * 
	 * a or b --> (a != 0 ? 1 : (b != 0 ? 1 : 0))
	 * assume that a and b are 0 or 1 (from boolean)
	 * 
	 */
	public final Object visit(ASTOrBinOpNode n, Object data) {
		
		// Short-circuits: if the first operand is nonzero the second is never evaluated and 1 is
		// pushed.
		MethodVisitor cw = (MethodVisitor) data;

		Label ltrue = new Label();
		Label lend = new Label();

		n.jjtGetChild(0).jjtAccept(this, cw);
		cw.visitJumpInsn(Opcodes.IFNE,ltrue);
		n.jjtGetChild(1).jjtAccept(this, cw);
		cw.visitJumpInsn(Opcodes.IFNE,ltrue);
		cw.visitInsn(Opcodes.ICONST_0);
		cw.visitJumpInsn(Opcodes.GOTO,lend);

		cw.visitLabel(ltrue);
		cw.visitInsn(Opcodes.ICONST_1);
		cw.visitLabel(lend);
		
		return cw;
	}

	public final Object visit(ASTAndBinOpNode n, Object data) {
		
		/* And 
		 * a and b --> (a == 0 ? 0 : (b == 0 ? 0 : 1))
		 * assume that a and b are 0 or 1 (from boolean)
		 */ 
		MethodVisitor cw = (MethodVisitor) data;
		// Short-circuits: a zero first operand jumps straight to pushing 0 without evaluating the
		// second.
		Label lfalse = new Label();
		Label lend = new Label();

		n.jjtGetChild(0).jjtAccept(this, cw);
		cw.visitJumpInsn(Opcodes.IFEQ,lfalse);
		n.jjtGetChild(1).jjtAccept(this, cw);
		cw.visitJumpInsn(Opcodes.IFEQ,lfalse);
		cw.visitInsn(Opcodes.ICONST_1);
		cw.visitJumpInsn(Opcodes.GOTO,lend);

		cw.visitLabel(lfalse);
		cw.visitInsn(Opcodes.ICONST_0);
		cw.visitLabel(lend);
		return cw;
	}

	/**
	 * Plain nodes emit nothing and yield null.
	 */
	public final Object visit(SimpleNode n, Object data) {
		return null;
	}

	public final Object visit(ASTModuloBinOpNode o, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		
		o.jjtGetChild(0).jjtAccept(this,cw);
		o.jjtGetChild(1).jjtAccept(this,cw);
		// DREM keeps the sign of the dividend, e.g. -7 mod 3 gives -1.0 and 7 mod -3 gives 1.0.
		cw.visitInsn(Opcodes.DREM);
		return cw;
	}


	/**
	 * Ordered comparisons all follow one shape: push the receiver, both doubles, then call the
	 * BaseFormula helper that returns a boolean int.
	 */
	public final Object visit(ASTGeBinOpNode n, Object data) {
		
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitVarInsn(Opcodes.ALOAD,0);
		
		n.jjtGetChild(0).jjtAccept(this,cw);
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"__ge","(DD)Z");
		return cw;		
	}

	public final Object visit(ASTLeBinOpNode n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitVarInsn(Opcodes.ALOAD,0);
		
		n.jjtGetChild(0).jjtAccept(this,cw);
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"__le","(DD)Z");
		return cw;		
	}
	
	public final Object visit(ASTLtBinOpNode n, Object data) {
		
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitVarInsn(Opcodes.ALOAD,0);
		
		n.jjtGetChild(0).jjtAccept(this,cw);
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"__lt","(DD)Z");
		return cw;		
	}
	
	public final Object visit(ASTGtBinOpNode n, Object data) {
		
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitVarInsn(Opcodes.ALOAD,0);
		
		n.jjtGetChild(0).jjtAccept(this,cw);
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"__gt","(DD)Z");
		return cw;		
	}
	
	public final Object visit(ASTNotUnOpNode n, Object data) {
		/*
		 * Logical negation (NOT). If its argument is different from 0, the result is 0.
		 * Otherwise, the result is 1. Assume a is boolean, it is 0 or 1.

		  !a ::= (a != 0 ? 0 : 1 ) 

		 * */
		
		MethodVisitor cw = (MethodVisitor) data;
		Label lel = new Label();
		Label lend = new Label();
		
		n.jjtGetChild(0).jjtAccept(this,cw);
		// A zero operand jumps to push 1; any nonzero value pushes 0.
		cw.visitJumpInsn(Opcodes.IFEQ,lel);
		cw.visitInsn(Opcodes.ICONST_0);
		cw.visitJumpInsn(Opcodes.GOTO,lend);
		cw.visitLabel(lel);
		cw.visitInsn(Opcodes.ICONST_1);
		cw.visitLabel(lend);
		return cw;
	}

	public final Object visit(ASTAddBinOpNode n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		// Numbers add inline with DADD; strings become a call to the strcat function; other types
		// fail with error code 6.
		switch(n.type()) {
		case 2: // number
			n.jjtGetChild(0).jjtAccept(this,cw);
			n.jjtGetChild(1).jjtAccept(this,cw);
			cw.visitInsn(Opcodes.DADD);
			break;
		case 3: // string
			return visitFunction(n,"strcat",data);
		default:
			throw new VisitException(n.column,6,"Invalid + operation");
		}
		return cw;
	}

	public final Object visit(ASTMinusUnOpNode n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		n.jjtGetChild(0).jjtAccept(this,cw);
		cw.visitInsn(Opcodes.DNEG);
		return cw;
	}

	/**
	 * Emits a call to method "__" + fname on the handler that implements the function, checking
	 * argument count and types and building the method descriptor from the argument type codes.
	 */
	private final MethodVisitor visitFunction(SimpleNode n,String fname, Object data) {
		
		MethodVisitor cw = (MethodVisitor) data;

		StringBuffer funcSig = new StringBuffer();
		
		/* Load the local variable holding the instance that implements the function */

		FunctionDef fdef = declaration.getFunction(fname);
		if(fdef == null)
			throw new VisitException(n.column,6,
					"Function not found: " + fname);
		// fdef.sort names the local slot holding the handler instance, which becomes the receiver
		// of the call.
		cw.visitVarInsn(Opcodes.ALOAD,fdef.sort);

		/* Process standard parameters */

		funcSig.append("(");
		int ndx = 0;
		int endarg;
		int numchd = n.jjtGetNumChildren();
		
		// A fixed-arity function needs exactly numarg children; otherwise error code 8 names the
		// function.
		if(fdef.numarg != -1) {
			if(fdef.numarg != numchd)
				throw new VisitException(n.column,
						8,
						fname);
			endarg = fdef.numarg;
		} else {
			// For a variadic function (numarg -1) the last argTypes entry is the element type of a
			// trailing array and the others are fixed parameters; at least argTypes.length
			// children are required, so e.g. three argTypes means two fixed arguments plus at
			// least one array element.
			if(fdef.argTypes.length > numchd)
				throw new VisitException(n.column,
						8,
						fname);
			endarg = fdef.argTypes.length - 1;
		}

		for(;ndx < endarg;ndx++ ) {
			Node nd = n.jjtGetChild(ndx);
			// Each fixed argument must match its declared type exactly; error code 9 reports the
			// function and the 1-based position.
			if(nd.type() != fdef.argTypes[ndx])
				throw new VisitException(n.column,
						9,
						new Object[] { fname,new Integer(ndx+1) });
			switch(fdef.argTypes[ndx]) {
			case 2: // number
				funcSig.append('D');
				break;
			case 1: // boolean
				funcSig.append('Z');
				break;
			case 3: // string
				funcSig.append("Ljava/lang/String;");
				break;
			case 4: // object
				funcSig.append("Ljava/lang/Object;");
				break;
			}

			nd.jjtAccept(this,cw);
		}
		
		 
		/* Process vararg */
		
		if(fdef.numarg == -1) {
			// Builds the trailing array: its size is the count of remaining children, e.g. five
			// children after two fixed arguments gives an array of three.
			int argtype = fdef.argTypes[fdef.argTypes.length - 1];
			cw.visitIntInsn(Opcodes.SIPUSH,n.jjtGetNumChildren() - ndx);
			switch(argtype) {
			case 1: // boolean
				funcSig.append("[Z");
				cw.visitIntInsn(Opcodes.NEWARRAY,Opcodes.T_BOOLEAN);
				break;
			case 2: // number
				funcSig.append("[D");
				cw.visitIntInsn(Opcodes.NEWARRAY,Opcodes.T_DOUBLE);
				break;
			case 3: // string
				funcSig.append("[Ljava/lang/String;");
				cw.visitTypeInsn(Opcodes.ANEWARRAY,"java/lang/String");
				break;
			case 4: // object
				funcSig.append("[Ljava/lang/Object;");
				cw.visitTypeInsn(Opcodes.ANEWARRAY,"java/lang/Object");
				break;
			}
			
			// Visit all children
			int arrayIndex = 0;
			// For each element the array reference is duplicated, the index pushed, the value
			// computed and stored, leaving the array on the stack for the call.
			for(;ndx < n.jjtGetNumChildren();ndx++) {
				cw.visitInsn(Opcodes.DUP);
				// Indexes 0 to 5 use the short ICONST forms; larger ones use SIPUSH.
				switch(arrayIndex) {
				case 0: cw.visitInsn(Opcodes.ICONST_0); break;				
				case 1: cw.visitInsn(Opcodes.ICONST_1); break;				
				case 2: cw.visitInsn(Opcodes.ICONST_2); break;
				case 3: cw.visitInsn(Opcodes.ICONST_3); break;
				case 4: cw.visitInsn(Opcodes.ICONST_4); break;
				case 5: cw.visitInsn(Opcodes.ICONST_5); break;
				default:
					cw.visitIntInsn(Opcodes.SIPUSH,arrayIndex); break;
				}
				Node child = n.jjtGetChild(ndx);
				if(child.type() != argtype) {
					throw new VisitException(n.column,
							9,
							new Object[] { fname, new Integer(ndx+1) });
				}
				child.jjtAccept(this,cw);
				// Assign the array value from the current stack variable
				switch(child.type()) {
				case 1: // boolean
					cw.visitInsn(Opcodes.BASTORE);
					break;
				case 2: // number
					cw.visitInsn(Opcodes.DASTORE);
					break;
				case 3: // string
				case 4: // object
					cw.visitInsn(Opcodes.AASTORE);
					break;
				}
			
				arrayIndex++;
			}
		}			

		// The return descriptor comes from the function's declared type, so the value left on the
		// stack has that type.
		switch (fdef.type) {
		case 1: // boolean
			funcSig.append(")Z");
			break;
		case 2: // number
			funcSig.append(")D");
			break;
		case 3: // string
			funcSig.append(")Ljava/lang/String;");
			break;
		case 4: // object
			funcSig.append(")Ljava/lang/Object;");
			break;
		}

		String signature = funcSig.toString();
		// The method is looked up by this name and descriptor on fdef.implementedBy, e.g. the
		// match function "_match" becomes "___match".
		cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL, fdef.implementedBy,
				"__" + fname,signature);
		return cw;		
	}
	
	public final Object visit(ASTFunNode n,Object data) {
		return visitFunction(n,n.getName(),data);
	}


	public final Object visit(ASTMinusBinOpNode n, Object data) {

		MethodVisitor cw = (MethodVisitor) data;
		n.jjtGetChild(0).jjtAccept(this,cw);
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitInsn(Opcodes.DSUB);
		return cw;
	}
	
	public final Object visit(ASTMultiplyBinOpNode n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		n.jjtGetChild(0).jjtAccept(this,cw);
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitInsn(Opcodes.DMUL);
		return cw;
	}

	public final Object visit(ASTDivideBinOpNode n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		n.jjtGetChild(0).jjtAccept(this,cw);
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitInsn(Opcodes.DDIV);
		return cw;
	}

	/*
	 * Integer division: both operands are truncated to long and divided.
	 * A divisor that truncates to 0 yields +inf.
	 */

	public final Object visit(ASTIntDivBinOpNode n, Object data) {

		// LDIV would throw ArithmeticException on a zero divisor, so the zero case is branched
		// around; D2L truncates toward zero, e.g. -7.5 and 2.9 become -7 and 2, and -7 / 2 gives
		// -3.0.
		MethodVisitor cw = (MethodVisitor) data;
		
		n.jjtGetChild(0).jjtAccept(this,cw);
		cw.visitInsn(Opcodes.D2L);
		/* x */
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitInsn(Opcodes.D2L);
		/* x,y */
		cw.visitInsn(Opcodes.DUP2);
		/* x,y,y */
		cw.visitInsn(Opcodes.LCONST_0);
		/* x,y,y,0 */
		Label l0 = new Label();
		Label l1 = new Label();
		// LCMP of the divisor with 0 yields 0 only when the divisor is 0; any other result jumps
		// to l0.
		cw.visitInsn(Opcodes.LCMP);
		/* x,y,r */
		cw.visitJumpInsn(Opcodes.IFNE,l0);
		/* x,y */
		cw.visitInsn(Opcodes.POP2);
		// Both longs are dropped before pushing the infinity result.
		cw.visitInsn(Opcodes.POP2);
		cw.visitLdcInsn(new Double(java.lang.Double.POSITIVE_INFINITY));
		/* +inf */
		cw.visitJumpInsn(Opcodes.GOTO,l1);

		cw.visitLabel(l0);
		/* x,y */
		cw.visitInsn(Opcodes.LDIV);
		cw.visitInsn(Opcodes.L2D);

		cw.visitLabel(l1);
		
		return cw;
	}


	public final Object visit(ASTEqualBinOpNode n, Object data) {
		
		/*
		 * a == b --> (a == b ? 1 : 0) <=> (a ^ b) == 0 
		 */
		MethodVisitor cw = (MethodVisitor) data;

		n.type();
		// Booleans use the inverse of the XOR test used for not-equal, numbers call
		// BaseFormula.__eq, strings use strcmp directly; other types fail with error code 6.
		switch(n.getType()) {
		case 1: // boolean
		{
			Label l0 = new Label();
			Label l1 = new Label();
			n.jjtGetChild(0).jjtAccept(this,cw);
			n.jjtGetChild(1).jjtAccept(this,cw);
			cw.visitInsn(Opcodes.IXOR);
			cw.visitJumpInsn(Opcodes.IFNE,l0);
			cw.visitInsn(Opcodes.ICONST_1);
			cw.visitJumpInsn(Opcodes.GOTO,l1);
			cw.visitLabel(l0);
			cw.visitInsn(Opcodes.ICONST_0);
			cw.visitLabel(l1);
		}
			return cw;
			
		case 2: // number
			cw.visitVarInsn(Opcodes.ALOAD, 0);
			n.jjtGetChild(0).jjtAccept(this, cw);
			n.jjtGetChild(1).jjtAccept(this, cw);
			cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"__eq","(DD)Z");
			return cw;
			
		case 3: // string
			return visitFunction(n,"strcmp",data);
			
		default:
			throw new VisitException(n.column,6,
					"Invalid state in = operation");
		}
	}
	
	
		
	/**
	 * Children alternate condition and value and end with an else value, e.g. with five children:
	 * condition 0 chooses value 1, else condition 2 chooses value 3, else value 4.
	 */
	public final Object visit(ASTCaseExprNode n, Object data) {
	
		MethodVisitor cw = (MethodVisitor) data;

		int idx = 0;
		Label lend = new Label();
		
		while(idx < n.jjtGetNumChildren()) {
			
			/* Case or else node */
			if(idx == n.jjtGetNumChildren() - 1) {
				n.jjtGetChild(idx++).jjtAccept(this,cw);
				continue;
			} else {
				Label lel = new Label();
				
				// A zero condition skips its value and goes to the next pair; a taken value jumps
				// to lend, past the remaining pairs.
				n.jjtGetChild(idx++).jjtAccept(this,cw);
				cw.visitJumpInsn(Opcodes.IFEQ,lel);
				n.jjtGetChild(idx++).jjtAccept(this,cw);
				cw.visitJumpInsn(Opcodes.GOTO,lend);
				cw.visitLabel(lel);
			}
		}
		cw.visitLabel(lend);
		return cw;
	}
	
	public final Object visit(ASTIfExprNode n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		
		// Children are condition, then-value and else-value; only one branch runs.
		n.jjtGetChild(0).jjtAccept(this,cw);
		
		Label lel = new Label();
		Label lend = new Label();
		
		cw.visitJumpInsn(Opcodes.IFEQ,lel);
		
		/* Then */
		n.jjtGetChild(1).jjtAccept(this,cw);
		cw.visitJumpInsn(Opcodes.GOTO,lend);
		cw.visitLabel(lel);
		n.jjtGetChild(2).jjtAccept(this,cw);
		cw.visitLabel(lend);
		
		return cw;
	}

	/**
	 * Parenthesised expressions emit only their inner child.
	 */
	public Object visit(ASTProxyParNode n, Object data) {
		return n.jjtGetChild(0).jjtAccept(this,data);		
	}

	public Object visit(ASTNullNode n, Object data) {
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitInsn(Opcodes.ACONST_NULL);
		return cw;
	}

	public Object visit(ASTStrFunNode n, Object data) {
		return visitFunction(n,n.getName(), data);
	}

	public Object visit(ASTStrVarNode n, Object data) {
		return visitVariable(n,n.getName(),0,data);
	}

	public Object visit(ASTBoolFunNode n, Object data) {
		return visitFunction(n,n.getName(), data);
	}


	public Object visit(ASTObjVarNode n, Object data) {
		return visitVariable(n,n.getName(),0,data);
	}

	public Object visit(ASTMatchNode n, Object data) {

		// The pattern must be a string constant; it is compiled here so a bad regular expression
		// fails while compiling the formula with error code 10, carrying the pattern and the regex
		// error message.
		ASTStringConstant str = (ASTStringConstant) n.jjtGetChild(1);
		String patternString = str.getValue();
		try {
			BaseFormula.PatternCache cache = new BaseFormula.PatternCache();
			cache.getPattern(patternString);
		}
		catch(PatternSyntaxException ex) {
			Object[] params = { patternString,ex.getMessage() };
			throw new VisitException(str.getColumn(),10,
					params);
		}
		return visitFunction(n,"_match",data);
	}
	
	/**
	 * Pushes the node's code as an int and calls BaseFormula.___matchvar with it, which yields a
	 * String.
	 */
	public Object visit(ASTStrMatchNode n, Object data) {
		int code = n.getCode();
		
		MethodVisitor cw = (MethodVisitor) data;
		cw.visitVarInsn(Opcodes.ALOAD,0);
		cw.visitLdcInsn(new Integer(code));
		cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"___matchvar","(I)Ljava/lang/String;");
		
		return cw;
	}

	/**
	 * The child is pushed as an Object and tested by BaseFormula.__isnull.
	 */
	public Object visit(ASTIsNullNode n, Object data) {

		MethodVisitor cw = (MethodVisitor) data;
		cw.visitVarInsn(Opcodes.ALOAD,0);
		
		switch(n.childType()) {
		case 2: // number
		{
			// A numeric child is cast to a plain variable node and loaded through a
			// DOUBLE_AS_OBJECT slot, filled by getDObjectByIndex, since a primitive double could
			// not be passed to __isnull.
			ASTVarNode var = (ASTVarNode)n.jjtGetChild(0);
			this.visitVariable(var, var.getName(), DOUBLE_AS_OBJECT, cw);
		}
			break;
		case 3: // string
		case 4: // object
			n.jjtGetChild(0).jjtAccept(this,cw);
			break;
		}
		cw.visitMethodInsn(Opcodes.INVOKEVIRTUAL,BASEFORMULA_CLASS,"__isnull","(Ljava/lang/Object;)Z");

		return cw;
	}

}
