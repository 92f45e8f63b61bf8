/*
 * Turns a FormulaDeclaration into a loaded JVM class using ASM. generateCode parses the formula
 * text and builds a public final subclass of BaseFormula. FormulaASTVisitor emits the body of its
 * calculate method, and the class also gets setAppHandler, setAreaHandler and getType methods
 * shaped by the declaration's resolver and the formula's result type. compile runs the
 * name-generating generateCode overload and defines the bytes through the one ByteArrayClassLoader
 * held by the singleton. Parser, lexer and stack overflow failures surface as VisitException, and
 * a class format failure at load time is logged and wrapped the same way.
 */
package com.caldazo.acompiler.bytecode;

import com.caldazo.acompiler.FormulaDeclaration;
import com.caldazo.acompiler.VisitException;
import com.caldazo.acompiler.parser.ASTStart;
import com.caldazo.acompiler.parser.ParseException;
import com.caldazo.acompiler.parser.Parser;
import com.caldazo.acompiler.parser.TokenMgrError;
import com.caldazo.acompiler.parser.Types;
import com.caldazo.acompiler.parser.VariableTokenManager;
import com.caldazo.compiler.java.ByteArrayClassLoader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.StringReader;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Formula compiler. 
 * 
 */
public final class FormulaCompiler {

    /** BaseFormula qualified class name. */
    private static final String BASEFORMULA_CLASS = "com/caldazo/acompiler/BaseFormula";

    /**
     * Incremented before each generated name is built, so the first name ends in 1; it separates
     * compilations that read the same millisecond value.
     */
    private int compilationCount = 0;

    private static String PACKAGE = "com.caldazo.sm.sqm.compiled._F_"; 

    /** Class loader to load compiled classes */
    private final ByteArrayClassLoader baClassLoader;

    /** To trace messages */
    private final CTLogger trace = LoggingManager.getLogger(getClass());

    private static final FormulaCompiler instance = new FormulaCompiler();

    /** Get unique instance of compiler engine */
    public static FormulaCompiler getInstance() {
        return instance;
    }

    private FormulaCompiler() {
        this.baClassLoader = new ByteArrayClassLoader(getClass().getClassLoader());
    }

    /**
     * Generate code for formula declaration.
     * 
     * @param decl  formula declaration
     * @return      ASM object with formula code.
     */
    public ClassWriter generateCode(FormulaDeclaration decl) {
         // The name is the prefix, then the current milliseconds, then the incremented counter,
         // with no separator: milliseconds 5000 and counter 3 give
         // com.caldazo.sm.sqm.compiled._F_50003. The null passes no debug text.
         StringBuffer className = new StringBuffer();
         className.append (PACKAGE);
         className.append (System.currentTimeMillis());
         className.append (++ compilationCount);
         return generateCode (decl, className.toString(), null);
    }

    /** Compile given formula declaration.
     * 
     * @param decl          A formula declaration
     * @return              A Class extending BaseFormula
     * @throws VisitException    Compilation error.
     */
    public final Class compile(FormulaDeclaration decl) throws VisitException {
       // VisitException is unchecked, since this overload declares no throws, so parse and type
       // errors pass through unchanged; only ClassFormatError from defining the bytes is caught
       // below.
       ClassWriter code = generateCode(decl);
       try {
          return baClassLoader.loadClass(code.toByteArray());
       }
       catch (ClassFormatError e) {
           // Logged, then rethrown as a code generation error with no column, because the failure
           // lies in the produced bytes rather than in a position of the formula text.
           trace.error(e);
           throw new VisitException(VisitException.NO_COLUMN_INFO, VisitException.CODE_GENERATION_ERROR, e.getMessage());
       }
    }
    
    /**
     * Generate code for formula declaration into a class with given name.
     * 
     * @param decl      formula declaration
     * @param clazz     class name
     * @return          ASM object with formula code.
     * @throws VisitException compilation error.
     */
    public final ClassWriter generateCode(FormulaDeclaration decl, String clazz, StringBuffer debugText) throws VisitException {

        ASTStart start = null;
        // ASM expects internal names with slashes, so a.b.F1 becomes a/b/F1; the same name is the
        // owner of the handler field writes below.
        String fullName = clazz.replace('.', '/');
        
        // With COMPUTE_MAXS, ASM computes max stack and max locals from the emitted code and
        // ignores the numbers given to each visitMaxs call below.
        ClassWriter classWriter = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        ClassVisitor classVisitor = classWriter;
        classVisitor.visit (Opcodes.V1_1, Opcodes.ACC_PUBLIC + Opcodes.ACC_FINAL, fullName, null, BASEFORMULA_CLASS, null);
        addConstructor (classVisitor, debugText);
        
        MethodVisitor methodVisitor;
        
        // visit actual calculation method
        methodVisitor = classVisitor.visitMethod(Opcodes.ACC_PUBLIC, "calculate", "(Lcom/caldazo/acompiler/ArrayVariableContext;)Ljava/lang/Object;", null, null);
        methodVisitor.visitCode();

        int numberOfVariables = decl.variableCount();

        int type = Types.DOUBLE; // data type. Will be initialized from AST visitor.
        try {
           VariableTokenManager mgr = new VariableTokenManager( new StringReader(decl.getFormula()), decl );
           Parser parser = new Parser(mgr);
           start = parser.Start();
           // visit AST and generate code
           FormulaASTVisitor visitor = new FormulaASTVisitor ( decl, fullName );
           // Emits calculate's instructions into methodVisitor, which is passed as the data
           // argument; any VisitException raised during the walk is not caught here.
           start.jjtAccept(visitor, methodVisitor);
           numberOfVariables = visitor.numberOfVariables();
           type = visitor.getType();
        }
        catch (ParseException e) {
           // Uses the column of the parser's current token, or 0 when there is none.
           int column = (e.currentToken == null)? 0 : e.currentToken.beginColumn;
           throw new VisitException(column, VisitException.PARSER_ERROR, e.getMessage());
        }
        catch (TokenMgrError e){
           throw new VisitException(VisitException.NO_COLUMN_INFO, VisitException.LEXICAL_ERROR, "(" + e.toString() + ")");
        }
        catch (StackOverflowError e) {
           // Deeply nested formulas can exhaust the stack in the recursive parse or tree walk;
           // this is reported as a too-complex formula instead of escaping as an Error.
           throw new VisitException(VisitException.NO_COLUMN_INFO, VisitException.COMPLEX_FORMULA_ERROR, e.getMessage());
        }

        // Two plus two per variable, so 3 variables give 8 for both stack and locals; COMPUTE_MAXS
        // replaces these values.
        methodVisitor.visitMaxs(2 + numberOfVariables * 2, 2 + numberOfVariables * 2);
        methodVisitor.visitEnd();

        // now classVisitor: void setAppHandler (Object h);
        methodVisitor    = classVisitor.visitMethod(Opcodes.ACC_PUBLIC, "setAppHandler", "(Ljava/lang/Object;)V", null, null);
        // setAppHandler is emitted in every class, but it stores its argument only when the
        // resolver held an app handler at compile time; otherwise its body is just a return.
        methodVisitor.visitCode();
        
        // The field's type is the runtime class of the resolver's handler, so a handler of class
        // a.b.H gives the descriptor La/b/H;. Without a handler, no field is declared.
        if( decl.getResolver().getAppHandler() != null ) {
            Object obj = decl.getResolver().getAppHandler();
            String javaHandlerType = obj.getClass().getName().replace('.', '/');
            FieldVisitor fieldVisitor = classVisitor.visitField( Opcodes.ACC_PRIVATE, "appHandler", "L" + javaHandlerType + ";", null, null);
            fieldVisitor.visitEnd();
        }
        
        if( decl.getResolver().getAppHandler() != null ) {
            Object obj = decl.getResolver().getAppHandler();
            String javaHandlerType = obj.getClass().getName().replace('.', '/');
            // Loads this and the Object argument, casts the argument to the handler class and
            // stores it in appHandler; an argument of any other class makes CHECKCAST throw
            // ClassCastException at run time.
            methodVisitor.visitVarInsn(Opcodes.ALOAD, 0);
            methodVisitor.visitVarInsn(Opcodes.ALOAD, 1);
            methodVisitor.visitTypeInsn(Opcodes.CHECKCAST, javaHandlerType);
            methodVisitor.visitFieldInsn(Opcodes.PUTFIELD, fullName, "appHandler", "L" + javaHandlerType + ";");
        }
        
        methodVisitor.visitInsn(Opcodes.RETURN);
        methodVisitor.visitMaxs(2, 2);
        methodVisitor.visitEnd();
        
        //field with area handler object (if set)
        if( decl.getResolver().getAreaHandler() != null ) {
            Object obj = decl.getResolver().getAreaHandler();
            String javaHandlerType = obj.getClass().getName().replace('.', '/');
            FieldVisitor fieldVisitor = classVisitor.visitField( Opcodes.ACC_PRIVATE, "areaHandler", "L" + javaHandlerType + ";", null, null);
            fieldVisitor.visitEnd();
        }
        
        //set area handler
        methodVisitor    = classVisitor.visitMethod(Opcodes.ACC_PUBLIC, "setAreaHandler", "(Ljava/lang/Object;)V", null, null);
        methodVisitor.visitCode();
        if( decl.getResolver().getAreaHandler() != null ) {
            Object obj = decl.getResolver().getAreaHandler();
            String javaHandlerType = obj.getClass().getName().replace('.', '/');
            methodVisitor.visitVarInsn(Opcodes.ALOAD, 0);
            methodVisitor.visitVarInsn(Opcodes.ALOAD, 1);
            methodVisitor.visitTypeInsn(Opcodes.CHECKCAST, javaHandlerType);
            methodVisitor.visitFieldInsn(Opcodes.PUTFIELD, fullName, "areaHandler", "L" + javaHandlerType + ";");
        }
        methodVisitor.visitInsn(Opcodes.RETURN);
        methodVisitor.visitMaxs(2, 2);
        methodVisitor.visitEnd();
        
        // int getType () returns the result type as a constant
        methodVisitor    = classVisitor.visitMethod(Opcodes.ACC_PUBLIC, "getType", "()I", null, null);
        methodVisitor.visitCode();
        // ICONST_0 to ICONST_5 are consecutive opcodes, so adding n to ICONST_0 pushes n. Case 0
        // pushes 0, the BOOL, DOUBLE and STRING cases push 1, 2 and 3, and cases 4 and 5 push 4
        // and 5.
        switch( type ) {
            case 0:             methodVisitor.visitInsn ( Opcodes.ICONST_0 );
                                break;
            case Types.BOOL:    methodVisitor.visitInsn ( Opcodes.ICONST_0 +  1 );
                                break;
            case Types.DOUBLE:  methodVisitor.visitInsn ( Opcodes.ICONST_0 +  2 );
                                break;
            case Types.STRING:  methodVisitor.visitInsn ( Opcodes.ICONST_0 +  3 );
                                break;
            case 4:             methodVisitor.visitInsn ( Opcodes.ICONST_0 +  4 );
                                break;
            case 5:             methodVisitor.visitInsn ( Opcodes.ICONST_0 +  5 );
                                break;
            // Any other type value is pushed with SIPUSH, whose operand is a signed 16-bit value
            // from -32768 to 32767.
            default:            methodVisitor.visitIntInsn ( Opcodes.SIPUSH, type );
                                break;
        }
        methodVisitor.visitInsn(Opcodes.IRETURN);
        methodVisitor.visitMaxs(2, 2);
        methodVisitor.visitEnd();
        
        return classWriter;
    }

    private static void addConstructor(ClassVisitor classVisitor, StringBuffer debugText) {
        MethodVisitor methodVisitor = classVisitor.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);

        methodVisitor.visitCode();
        // Loads this and invokes BaseFormula's no-argument constructor; the JVM verifier rejects a
        // constructor that returns without calling a superclass or own constructor on this.
        methodVisitor.visitVarInsn(Opcodes.ALOAD, 0);
        methodVisitor.visitMethodInsn(Opcodes.INVOKESPECIAL, BASEFORMULA_CLASS, "<init>", "()V");

        methodVisitor.visitInsn(Opcodes.RETURN);
        methodVisitor.visitMaxs(1, 1);
        methodVisitor.visitEnd();
    }

}
