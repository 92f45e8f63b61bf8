/*
 * Compiles a formula declaration into a JVM class with ASM and returns the class, its bytes, or a
 * text dump of it. The private generateCode emits a public final subclass of BaseFormula with a
 * no-arg constructor, a static initializer that rebuilds the declaration into the static field
 * __decl, a getDeclaration accessor and a calculate method. The calculate body comes from parsing
 * the formula text and walking the tree with FormulaASTVisitor, which writes instructions into the
 * shared MethodVisitor passed as the visit data.
 */
package com.caldazo.compiler.formula.bytecode;

import com.caldazo.compiler.formula.FormulaCompilerException;
import com.caldazo.compiler.formula.parser.ASTStart;
import com.caldazo.compiler.formula.parser.ParseException;
import com.caldazo.compiler.formula.parser.Parser;
import com.caldazo.compiler.formula.parser.ParserVisitor;
import com.caldazo.compiler.formula.parser.TokenMgrError;
import com.caldazo.compiler.formula.runtime.FormulaDeclaration;
import com.caldazo.compiler.formula.runtime.VariableContext;
import com.caldazo.compiler.formula.spi.FormulaCompilerProvider;
import com.caldazo.compiler.java.ByteArrayClassLoader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.util.TraceClassVisitor;

/**
 * Formula compiler ASM implementation
 */
public final class FormulaCompiler implements FormulaCompilerProvider {
	/**
	 * Names are in JVM internal form, with slashes, because ASM takes them as owners and inside
	 * descriptors; they must match the packages of the runtime classes.
	 */
	private static final String VARIABLEDECLARATION_CLASS = "com/caldazo/compiler/formula/runtime/VariableDeclaration";
	private static final String FORMULADECLARATION_CLASS = "com/caldazo/compiler/formula/runtime/FormulaDeclaration";
	private static final String BASEFORMULA_CLASS = "com/caldazo/compiler/formula/runtime/BaseFormula";
	/** logger */
	private static CTLogger logger = LoggingManager
			.getLogger(ParserVisitor.class);
	/** Byte array class loader */
	private ByteArrayClassLoader baClassLoader;

	/** Default constructor */
	public FormulaCompiler() {
		// Parenting on this class's loader lets generated classes resolve BaseFormula,
		// FormulaDeclaration and VariableContext at load time.
		baClassLoader = new ByteArrayClassLoader(this.getClass()
				.getClassLoader());
	}

	/** compile the formula and load the generated class */
	public final Class compile(String pkg, String clazz,
			FormulaDeclaration decl) throws FormulaCompilerException {
		ClassWriter cw = generateCode(pkg, decl, clazz, null);
		// Each call defines a new class in the loader held by this compiler instance.
		return baClassLoader.loadClass(cw.toByteArray());
	}

	/**
	 * Same generation as compile, but the bytes are returned unloaded so the caller can store or
	 * define them elsewhere.
	 */
	public final byte[] compileToByteCode(String pkg, String clazz,
			FormulaDeclaration decl) throws FormulaCompilerException {
		ClassWriter cw = generateCode(pkg, decl, clazz, null);
		return cw.toByteArray();
	}
	
	/**
	 * Builds the class under the fixed name "Formula" only to capture its text dump; the generated
	 * ClassWriter is discarded.
	 */
	public final String generateCode(String pkg, FormulaDeclaration decl)
			throws FormulaCompilerException {
		StringBuffer debug = new StringBuffer();
		generateCode(pkg, decl, "Formula", debug);
		return debug.toString();
	}

	/** compile source code */
	private final ClassWriter generateCode(String pkg,
			FormulaDeclaration decl, String clazz, StringBuffer debug)
			throws FormulaCompilerException {
		ASTStart start = null;
		// Example: pkg "com.acme" and clazz "F1" give "com.acme/F1", and the replace below turns
		// it into "com/acme/F1"; a null or empty pkg leaves just the class name.
		String fullName = (pkg == null || pkg.length() == 0) ? clazz
				: pkg + '/' + clazz;
		fullName = fullName.replace('.', '/');
		// visitor pattern to walk the nodes
		FormulaASTVisitor visitor = null;
		// COMPUTE_MAXS makes ASM compute stack and local sizes, so the visitMaxs arguments below
		// are ignored but the calls are still needed.
		ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		StringWriter text = new StringWriter();
		{
			// With a debug buffer the class goes through a tracer that prints it as text.
			ClassVisitor cl = debug == null ? cw : new TraceClassVisitor(cw, new PrintWriter(text));
			// Superclass is BaseFormula, so generated code can call its __gt, __sum and similar
			// helpers on this.
			cl.visit(Opcodes.V1_1, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL,
					fullName, null, BASEFORMULA_CLASS, null);
			addConstructor(cl, debug);
			addClassConstructor(fullName, cl, decl, debug);
			addDeclaration(fullName, cl, debug);
			// calculate
			MethodVisitor mv = cl.visitMethod(Opcodes.ACC_PUBLIC, "calculate",
					"(L" + VariableContext.class.getName().replace('.', '/')
							+ ";)Ljava/lang/Object;", null, null);
			mv.visitCode();
			// Parsing and code emission share this block, so any failure leaves calculate
			// unfinished and no class is returned.
			try {
				Parser p = new Parser(new StringReader(decl.getFormula()));
				start = p.Start();
				visitor = new FormulaASTVisitor(decl);
				start.jjtAccept(visitor, mv);
			} catch (ParseException e) {
				// logger.error returns the logged message, which becomes the exception text.
				throw new FormulaCompilerException(logger.error(21), e);
			} catch (TokenMgrError e) {
				logger.error(22);
				throw new FormulaCompilerException("(" + e.toString() + ")");
			} catch (StackOverflowError soe) {
				// Very deeply nested formulas can overflow the recursive parser or visitor; this
				// turns that into a compile error.
				throw new FormulaCompilerException(logger.error(23));
			}
			// Minimum value is 2
			mv.visitMaxs(2 + decl.variableCount() * 2, 2 + decl.variableCount()
					* 2);
			// End
			mv.visitEnd();
			// The dump is only appended once the calculate method is complete; the tracer prints
			// it when the class ends.
			if (debug != null) {
				cl.visitEnd();
				debug.append(text.toString());
			}
		}
		return cw;
	}

	private static void addConstructor(ClassVisitor cl, StringBuffer debug) {
		// The generated constructor only delegates to the BaseFormula no-arg constructor.
		MethodVisitor mv = cl.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V",
				null, null);
		mv.visitCode();
		mv.visitVarInsn(Opcodes.ALOAD, 0);
		mv.visitMethodInsn(Opcodes.INVOKESPECIAL, BASEFORMULA_CLASS, "<init>",
				"()V");
		mv.visitInsn(Opcodes.RETURN);
		mv.visitMaxs(1, 1);
		mv.visitEnd();
	}

	private static void addClassConstructor(String clazz, ClassVisitor cl,
			FormulaDeclaration decl, StringBuffer debug) {
		// The static initializer builds a FormulaDeclaration from the name and formula text baked
		// in as constants, so the loaded class carries its declaration without the compiler.
		MethodVisitor mv = cl.visitMethod(Opcodes.ACC_STATIC, "<clinit>",
				"()V", null, null);
		mv.visitCode();
		mv.visitTypeInsn(Opcodes.NEW, FORMULADECLARATION_CLASS);
		mv.visitInsn(Opcodes.DUP);
		mv.visitLdcInsn(decl.getName());
		mv.visitLdcInsn(decl.getFormula());
		mv.visitMethodInsn(Opcodes.INVOKESPECIAL, FORMULADECLARATION_CLASS,
				"<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
		// The owner must be the generated class's full internal name, the same one addDeclaration
		// uses for the field.
		mv.visitFieldInsn(Opcodes.PUTSTATIC, clazz, "__decl", "L"
				+ FORMULADECLARATION_CLASS + ";");

		// For each variable name, the emitted code loads __decl, creates a VariableDeclaration for
		// that name and passes it to putVariable; putVariable returns void, so the stack is empty
		// after each pass.
		Iterator iterator = decl.variableNameIterator();
		while (iterator.hasNext()) {
			String s = (String) iterator.next();
			mv.visitFieldInsn(Opcodes.GETSTATIC, clazz, "__decl", "L"
					+ FORMULADECLARATION_CLASS + ";");
			mv.visitTypeInsn(Opcodes.NEW, VARIABLEDECLARATION_CLASS);
			mv.visitInsn(Opcodes.DUP);
			mv.visitLdcInsn(s);
			mv.visitMethodInsn(Opcodes.INVOKESPECIAL, VARIABLEDECLARATION_CLASS,
					"<init>", "(Ljava/lang/String;)V");
			mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, FORMULADECLARATION_CLASS,
					"putVariable", "(L" + VARIABLEDECLARATION_CLASS + ";)V");
		}
		mv.visitInsn(Opcodes.RETURN);
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	private static void addDeclaration(String clazz, ClassVisitor cl,
			StringBuffer debug) {
		// Declares the private static final field that the static initializer writes; its name and
		// type must match the strings used there.
		FieldVisitor fv = cl.visitField(Opcodes.ACC_PRIVATE | Opcodes.ACC_FINAL
				| Opcodes.ACC_STATIC, "__decl", "L" + FORMULADECLARATION_CLASS
				+ ";", null, null);
		fv.visitEnd();
		// getDeclaration returns the shared static declaration, so every instance of the generated
		// class returns the same object.
		MethodVisitor mv = cl.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL,
				"getDeclaration", "()L" + FORMULADECLARATION_CLASS + ";", null,
				null);
		mv.visitCode();
		mv.visitVarInsn(Opcodes.ALOAD, 0);
		mv.visitFieldInsn(Opcodes.GETSTATIC, clazz, "__decl", "L"
				+ FORMULADECLARATION_CLASS + ";");
		mv.visitInsn(Opcodes.ARETURN);
		mv.visitMaxs(1, 1);
		mv.visitEnd();
	}
}
