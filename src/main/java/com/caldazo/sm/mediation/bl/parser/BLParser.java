/*
 * Compiles a script file into a tree of runtime pipes: parse() opens the file, runs the generated
 * Parser over it, then walks the syntax tree as a ParserVisitor, where each visit turns a node
 * into a Pipe such as Var, Event, Log, Map, Switch, Lookup or PipeInvoker. Expressions compile
 * against one of two builders. constBuilder formulas are calculated during the walk.
 * variableBuilder is replaced by each root node with a local builder holding its relation's
 * fields, then restored, and variables declared inside are exported outward. Called objects are
 * collected as raw data listeners and, with the outer Root, form the returned BLRuntime.
 */
package com.caldazo.sm.mediation.bl.parser;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.StringVariableHandle;
import com.caldazo.acompiler.VariableDeclaration;
import com.caldazo.acompiler.VariableHandle;
import com.caldazo.acompiler.VisitException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.simple.DoubleDescriptor;
import com.caldazo.jdbc.type.simple.StringDescriptor;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.log.LoggingLevel;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.mediation.bl.BLRuntime;
import com.caldazo.sm.mediation.bl.Dictionary;
import com.caldazo.sm.mediation.bl.Dispatcher;
import com.caldazo.sm.mediation.bl.Event;
import com.caldazo.sm.mediation.bl.Log;
import com.caldazo.sm.mediation.bl.LogRow;
import com.caldazo.sm.mediation.bl.Lookup;
import com.caldazo.sm.mediation.bl.Map;
import com.caldazo.sm.mediation.bl.ParserRoot;
import com.caldazo.sm.mediation.bl.PipeInvoker;
import com.caldazo.sm.mediation.bl.Root;
import com.caldazo.sm.mediation.bl.Switch;
import com.caldazo.sm.mediation.bl.ToContext;
import com.caldazo.sm.mediation.bl.Var;
import com.caldazo.sm.mediation.bl.VarAccess;
import com.caldazo.sm.mediation.bl.call.BLCallable;
import com.caldazo.sm.mediation.bl.call.BLProducer;
import com.caldazo.sm.mediation.bl.call.CSVParser;
import com.caldazo.sm.mediation.bl.call.SQLQuery;
import com.caldazo.sm.mediation.bl.ext.Functional;
import com.caldazo.sm.mediation.bl.handles.CheckForConst;
import com.caldazo.sm.mediation.bl.handles.DateDictHandle;
import com.caldazo.sm.mediation.bl.handles.DateHandle;
import com.caldazo.sm.mediation.bl.handles.DictHandle;
import com.caldazo.sm.mediation.bl.handles.DoubleDictHandle;
import com.caldazo.sm.mediation.bl.handles.DoubleHandle;
import com.caldazo.sm.mediation.bl.handles.EndTimeHandle;
import com.caldazo.sm.mediation.bl.handles.LocationHandle;
import com.caldazo.sm.mediation.bl.handles.RootDateHandle;
import com.caldazo.sm.mediation.bl.handles.RootNumberHandle;
import com.caldazo.sm.mediation.bl.handles.RootStringHandle;
import com.caldazo.sm.mediation.bl.handles.RootVHandle;
import com.caldazo.sm.mediation.bl.handles.StartTimeHandle;
import com.caldazo.sm.mediation.bl.handles.StringDictHandle;
import com.caldazo.sm.mediation.bl.handles.StringHandle;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.util.RelationDef;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class BLParser implements ParserVisitor {

    /**
     * Path opened by parse() and the first argument of every error message raised while walking
     * the tree.
     */
    private final String filename;
    /**
     * Upper-cased base name of the file, used as the logger id and passed to each called object's
     * instance(id).
     */
    private final String id;
    private final AdapterLogger trace;
    private final PublisherAccess publishers;
    private final RelationDefinition externalRelation;
    private final MediationComponents med;

    /**
     * Outermost root node: set on the first visit to an ASTRootNode and not cleared afterwards.
     * Its being null tells a root visit that it is the outer one, and processFinally accepts a
     * finally block only under it.
     */
    private ASTRootNode root;
    /**
     * Root node whose body is being visited; call, map and dictionary visits read its relation,
     * and visit(ASTRootNode) saves and restores it around nested roots.
     */
    private ASTRootNode currentRoot;
    /**
     * Not final because root, finally and lookup visits swap in a derived builder while visiting
     * their bodies and put the saved one back afterwards, so expressions see only the names in
     * scope at that point.
     */
    private ArrayVariableBuilder variableBuilder = new ArrayVariableBuilder();
    /**
     * Holds only constants; a formula compiled here is calculated on the spot, so a compile
     * failure means the expression uses something not known at parse time, which
     * visit(ASTOutputNode) relies on to choose between its two forms.
     */
    private final ArrayVariableBuilder constBuilder = new ArrayVariableBuilder();
    /**
     * Upper-cased relation field names, plus the dict.* names added by lookups, collected across
     * the whole walk; a const declaration with one of these names is rejected.
     */
    private final HashSet relationVariables = new HashSet();
    private final HashMap pipeObjects = new HashMap(); //name -> BLCallable
    private final HashSet listeners = new HashSet(); //RawDataListener
    /**
     * Registered in the constructor but given the runtime only at the end of parse(), since
     * BLRuntime exists only once the tree is built.
     */
    private final StartTimeHandle startTimeHandle = new StartTimeHandle();
    private final EndTimeHandle endTimeHandle = new EndTimeHandle();
    private final LocationHandle locationHandle = new LocationHandle();

    /**
     * Derives id from the file name by dropping any directory and everything from the first dot:
     * for "rules/bill.v2.bl" the last separator is at 5, fn becomes "bill.v2.bl", the dot at 4
     * cuts it to "bill", and id is "BILL". A name whose first dot is at position 0, such as ".bl",
     * is kept whole, and an empty remainder, as for "rules/", falls back to the full filename.
     */
    public BLParser(String filename,
                    PublisherAccess publishers,
                    RelationDefinition externalRelation,
                    MediationComponents med,
                    Object languageExtensions) {
        this.filename = filename;
        String fn = filename;
        // Both separator kinds are checked and Math.max keeps whichever occurs last; -1 from both
        // leaves fn untouched.
        int ndx = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        if (ndx >= 0) { fn = fn.substring(ndx + 1); }
        ndx = fn.indexOf('.');
        if (ndx > 0) { fn = fn.substring(0, ndx); }
        if (fn.equals("")) { fn = filename; }
        this.id = fn.toUpperCase();
        this.trace = LoggingManager.getAdapterLogger(getClass(), id);
        this.publishers = publishers;
        this.externalRelation = externalRelation;
        this.med = med;
        // Both builders share this one Functional instance beside the caller's extensions; the
        // two-argument constructor passes null for the extensions.
        Functional functional = new Functional(med, trace);
        variableBuilder.setLangExtensions(functional, languageExtensions);
        constBuilder.setLangExtensions(functional, languageExtensions);

        // Prototypes stored under their simple class names, "CSVParser" and "SQLQuery"; a call
        // node never runs them directly but asks them for a fresh instance(id).
        addPipeObject(new CSVParser(null));
        addPipeObject(new SQLQuery(med));

        // Built-in names go into the outermost builder, so every local builder copies them; start
        // and end time also get a ".str" string view, LOCATION does not.
        variableBuilder.addVariable("STARTTIME", startTimeHandle);
        variableBuilder.addVariable("STARTTIME.str", startTimeHandle.asString());
        variableBuilder.addVariable("ENDTIME", endTimeHandle);
        variableBuilder.addVariable("ENDTIME.str", endTimeHandle.asString());
        variableBuilder.addVariable("LOCATION", locationHandle);
    }

    /**
     * Leaves publishers, mediation components and language extensions null, so the builders get
     * only the Functional built-ins.
     */
    public BLParser(String filename, RelationDefinition externalRelation) {
        this(filename, null, externalRelation, null, null);
    }

    /**
     * Sets the language extensions seen by both builders, beside the built-in functions.
     */
    public void setLanguageExtensions(Object languageExtensions) {
        // Builds a fresh Functional each time, so later compiles in both builders see the new
        // extensions.
        Functional functional = new Functional(med, trace);
        variableBuilder.setLangExtensions(functional, languageExtensions);
        constBuilder.setLangExtensions(functional, languageExtensions);
    }

    /**
     * Keys the object by its simple class name: "a.b.CsvReader" becomes "CsvReader", and a class
     * in the default package, where lastIndexOf returns -1, keeps its whole name. A later object
     * with the same key replaces the earlier one.
     */
    public void addPipeObject(BLCallable object) {
        String name = object.getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        pipeObjects.put(name, object);
    }

    /**
     * The explicit name is what a call node must use; it replaces any object already under that
     * name, the built-in prototypes included.
     */
    public void addPipeObject(String name, BLCallable object) {
        pipeObjects.put(name, object);
    }

    /**
     * Used only as type checkers in visit(ASTMapNode), to test whether a relation field type is
     * numeric or a timestamp.
     */
    private final DoubleDescriptor dd = new DoubleDescriptor();
    private final TimeStampDescriptor td = new TimeStampDescriptor();
    /**
     * Kept for the whole walk: a dictionary defined in one root can be looked up by name from any
     * node visited later.
     */
    private final HashMap dictionaries = new HashMap(); // name -> DictHolder

    /**
     * Opens and parses the file, then visits the ASTStart node to build the outer Root. Each
     * failure kind is logged and rethrown as a RuntimeException carrying the logged message, so
     * callers see one exception type for I/O, token, syntax and tree errors. The handles bound to
     * the runtime are set only after BLRuntime is created.
     */
    public BLRuntime parse() {
        BufferedReader reader;
        try {
            FileInputStream input = new FileInputStream(filename);
            reader = new BufferedReader(new InputStreamReader(input));
        } catch (IOException ex) {
            String msg = trace.error(1, new Object[] {filename, ex.getMessage()}, ex);
            throw new RuntimeException(msg);
        }

        final BLTokenManager tokenMgr = new BLTokenManager(reader);
        final Parser parser = new Parser(tokenMgr);
        Root rootPipe;
        try {
            ASTStart start = parser.Start();
            rootPipe = (Root) visit(start, null);
        } catch (TokenMgrError ex) {
            String msg = trace.error(3, new Object[] {filename, ex.getMessage()}, ex);
            throw new RuntimeException(msg);
        } catch (ParseException ex) {
            // Reports the line of the last token read; a token of kind 0 is shown as "<EOF>"
            // instead of its image.
            Integer line = new Integer(ex.currentToken.beginLine);
            String image = (ex.currentToken.kind == 0) ? "<EOF>" : ex.currentToken.image;
            String msg = trace.error(2, new Object[] {filename, line, image}, ex);
            throw new RuntimeException(msg);
        } catch (TreeException ex) {
            // For code 71, which this class raises for a misplaced otherwise or finally and for an
            // unknown field type, the exception itself goes to the logger; other tree errors log
            // only the message arguments.
            String msg = (ex.code == 71 ) ? trace.error(ex.code, new Object[] {filename, ex.line, ex.obj}, ex)
                                          : trace.error(ex.code, new Object[] {filename, ex.line, ex.obj});
            throw new RuntimeException(msg);
        }
        // Each BLCallable used by a call node was added as a listener; the HashSet drops repeats
        // and gives no defined order to the array.
        RawDataListener[] listenArray = new RawDataListener[listeners.size()];
        listeners.toArray(listenArray);
        BLRuntime runtime = new BLRuntime(rootPipe, listenArray);
        startTimeHandle.setRuntime(runtime);
        endTimeHandle.setRuntime(runtime);
        locationHandle.setRuntime(runtime);
        return runtime;
    }

        /**
         * Compiles the alarm condition in the current root's builder, so it may use that root's
         * relation fields and variables, and hands Event the same builder's context.
         */
        public Object visit(ASTAlarmNode node, Object data) {
            final String expression = node.getExpression();
            try {
                final Formula formula = variableBuilder.compileFormula(expression);
                return new Event(formula, variableBuilder.getContext());
            } catch (VisitException ex) {
                String cmsg = variableBuilder.traceCompilationError(trace, expression, ex);
                String msg = trace.error(4, new Object[] {filename, node.line(), cmsg});
                throw new RuntimeException(msg);
            }
        }

    /**
     * Serves assignment, number, string and date nodes alike. It checks that an existing target
     * can be written, creates or checks the handle when the node declares a type, compiles the
     * expression, checks its result type, and returns a Var pairing the handle with the formula.
     * Undeclared new names take their type from the formula. Everything goes into variableBuilder,
     * so a name reaches enclosing roots only through the export step in visit(ASTRootNode).
     */
    public Pipe processVar(ASTTypeNode node) {
        final ComputeStruct struct = node.getAssignmentInfo();
        VariableHandle h = variableBuilder.getVariable(struct.variable);
        // A name found in the builder must be writable (a VarAccess) and, if it can report
        // constness, not a constant.
        if (h != null) {
            if (!(h instanceof VarAccess)) {
                String msg = trace.error(5, new Object[] {filename, node.line(), struct.variable});
                throw new RuntimeException(msg);
            } else if ((h instanceof CheckForConst) &&
                        ((CheckForConst) h).isConst()) {
                String msg = trace.error(6, new Object[] {filename, node.line(), struct.variable});
                throw new RuntimeException(msg);
            }
        }

        // struct.type is 0 for a plain assignment. A declaration of an unknown name creates the
        // handle by type: 2 a DoubleHandle with a ".str" view, 12 a StringHandle, 91 a DateHandle
        // with a ".str" view.
        if (struct.type != 0) { //it's a declaration
            if (h == null) {
                switch (struct.type) {
                    case 2: {
                          DoubleHandle dh = new DoubleHandle(struct.variable, false);
                          variableBuilder.addVariable(struct.variable, dh);
                          variableBuilder.addVariable(struct.variable + ".str", dh.asString());
                          h = dh;
                          break;
                      }
                    case 12: {
                          StringHandle strh = new StringHandle(struct.variable, false);
                          variableBuilder.addVariable(struct.variable, strh);
                          h = strh;
                          break;
                      }
                    case 91: {
                          DateHandle dateh = new DateHandle(struct.variable, false);
                          variableBuilder.addVariable(struct.variable, dateh);
                          variableBuilder.addVariable(struct.variable + ".str", dateh.asString());
                          h = dateh;
                          break;
                        }
                    default: break;   //LCOV_EXCL_BR_LINE
                }
            } else {
                // Redeclaring an existing name is allowed only with the same handle kind, in which
                // case the existing handle is reused; relation fields can never be redeclared.
                if (h instanceof RootVHandle) {
                    String msg = trace.error(7, new Object[] {filename, node.line(), struct.variable});
                    throw new RuntimeException(msg);
                }
                boolean ok = false;
                switch (struct.type) {
                    case 2: ok = h instanceof DoubleHandle; break;
                    case 12: ok = h instanceof StringHandle; break;
                    case 91: ok = h instanceof DateHandle; break;
                    default: break; //LCOV_EXCL_BR_LINE
                }
                if (!ok) {
                    String msg = trace.error(8, new Object[] {filename, node.line(), struct.variable});
                    throw new RuntimeException(msg);
                }
            }
        }
        // The handle was added before this compile, so a declaration's expression can already name
        // the variable being declared.
        Formula formula;
        try {
            formula = variableBuilder.compileFormula(struct.expression);
        } catch (VisitException ex) {
            String cmsg = variableBuilder.traceCompilationError(trace, struct.expression, ex);
            String msg = trace.error(9, new Object[] {filename, node.line(), struct.variable, cmsg});
            throw new RuntimeException(msg);
        }
        // Declared numbers and dates both need a formula of type 2, the type a double parameter
        // maps to in the call checks; strings need type 3.
        if (struct.type != 0) {
            boolean ok = false;
            switch (struct.type) {
                case 2:
                case 91: ok = (formula.getType() == 2); break;
                case 12: ok = (formula.getType() == 3); break;
                default: break; //LCOV_EXCL_BR_LINE
            }
            if (!ok) {
                String msg = trace.error(10, new Object[] {filename, node.line(), struct.variable});
                throw new RuntimeException(msg);
            }
            return new Var((VarAccess) h, formula, variableBuilder.getContext());
        } else if (h != null) {
            if (formula.getType() != h.getType()) {
                String msg = trace.error(10, new Object[] {filename, node.line(), struct.variable});
                throw new RuntimeException(msg);
            }
            return new Var((VarAccess) h, formula, variableBuilder.getContext());
        } else {
            switch (formula.getType()) {
            case 2: {
                DoubleHandle dh = new DoubleHandle(struct.variable, false);
                variableBuilder.addVariable(struct.variable, dh);
                variableBuilder.addVariable(struct.variable + ".str", dh.asString());
                return new Var(dh, formula, variableBuilder.getContext());
            }
            case 3: {
                StringHandle sh = new StringHandle(struct.variable, false);
                variableBuilder.addVariable(struct.variable, sh);
                return new Var(sh, formula, variableBuilder.getContext());
            }
            default:
            {
                final String msg = "When instantiating " + struct.variable;
                String message = trace.error(11, new Object[] {filename, node.line(), msg});
                throw new IllegalStateException(message); //LCOV_EXCL_BR_LINE
            }
            }
        }
    }

        /**
         * Assignment, number, string and date nodes all go through processVar, which reads the
         * declared type from the node's ComputeStruct.
         */
        public Object visit(ASTAssignmentNode node, Object data) {
            return processVar(node);
        }

        /* This is a BLCallable call */
        public Object visit(ASTCallNode node, Object data) {
            // Builds a PipeInvoker for a named BLCallable. A fresh instance comes from the
            // registered prototype and receives the current relation. Const arguments are computed
            // now and pushed through matching assign setters. Other arguments are compiled and
            // matched by name to the parameters of the object's process method. A nested root, if
            // present, becomes the producer's output, and the object joins the runtime listeners
            // before initialisation completes.
            final String name = node.getName();
            BLCallable object = (BLCallable) pipeObjects.get(name);
            if (object == null) {
                String msg = trace.error(12, new Object[] {filename, node.line(), name});
                throw new RuntimeException(msg);
            }
            object = object.instance(id);
            // Tracks whether any relation reaches the call, from the current root or from a nested
            // root's own definition; without one an error is logged but the call is still built.
            boolean hasRelation = (currentRoot.getRelation() != null);
            object.setRelation(currentRoot.getRelation());

            BeanInfo info;
            try {
                // One introspection result serves both the assign setter search and the process
                // method search below.
                info = Introspector.getBeanInfo(object.getClass());
            } catch (IntrospectionException ex) {
                final String msg = "Introspection failed " + ex.getMessage();
                String message = trace.error(11, new Object[] {filename, node.line(), msg}, ex);
                throw new RuntimeException(message);
            }
            MethodDescriptor methods[] = info.getMethodDescriptors();

            // argData maps a non-const argument name to its compiled ComputeStruct until it is
            // matched to a process parameter; processedConst only catches repeated const names.
            HashMap argData = new HashMap(); //const -> ComputeStruct
            HashSet processedConst = new HashSet();
            if (node.children != null) {
              nextChild:
                for (int i = 0; i < node.children.length; i++) {
                    Node c = node.children[i];
                    // Children that are not type nodes, such as a nested root, are handled after
                    // argument matching.
                    if (!(c instanceof ASTTypeNode)) continue;
                    ASTTypeNode ac = (ASTTypeNode) c;
                    ComputeStruct cs = ac.getAssignmentInfo();
                    if (cs.isConst) {
                        if (processedConst.contains(cs.variable)) {
                            String msg = trace.error(21, new Object[] {filename, ac.line(), name, cs.variable});
                            throw new RuntimeException(msg);
                        }
                        processedConst.add(cs.variable);
                        Object constValue;
                        try {
                            // Compiled in constBuilder and calculated immediately, so a const
                            // argument may refer only to constants and literals.
                            cs.formula = constBuilder.compileFormula(cs.expression);
                            constValue = cs.formula.calculate(constBuilder.getContext());
                        } catch (VisitException ex) {
                            String cmsg = constBuilder.traceCompilationError(trace, cs.expression, ex);
                            String msg = trace.error(13, new Object[] {filename, ac.line(), name, cs.variable, cmsg});
                            throw new RuntimeException(msg);
                        }
                        // Setter names compare without case: a const argument "Delimiter" looks
                        // for "assignDelimiter" and also matches a method "assigndelimiter". The
                        // first matching descriptor is used and must declare no exceptions and
                        // take one double or String parameter whose type (2 or 3) equals the
                        // formula's.
                        String methodName = "assign" + cs.variable;
                        for (int j = 0; j < methods.length; j++) {
                            if (methodName.compareToIgnoreCase(methods[j].getName()) != 0) continue;
                            Method m = methods[j].getMethod();
                            // methodName now carries the method's declared spelling, which the
                            // following messages report.
                            methodName = m.getName();
                            Class exTypes[] = m.getExceptionTypes();
                            if (exTypes.length > 0) {
                                String msg = trace.error(14, new Object[] {filename, ac.line(), name, methodName});
                                throw new RuntimeException(msg);
                            }
                            Class parameterTypes[] = m.getParameterTypes();
                            if (parameterTypes.length != 1) {
                                String msg = trace.error(15, new Object[] {filename, ac.line(), name, methodName});
                                throw new RuntimeException(msg);
                            }
                            int argType;
                            String typeName = parameterTypes[0].getName();
                            if ("double".equals(typeName)) {
                                argType = 2;
                            } else if ("java.lang.String".equals(typeName)) {
                                argType = 3;
                            } else {
                                String msg = trace.error(16, new Object[] {filename, ac.line(), name, methodName, typeName});
                                throw new RuntimeException(msg);
                            }
                            if (argType != cs.formula.getType()) {
                                String msg = trace.error(17, new Object[] {filename, ac.line(), name, methodName, typeName});
                                throw new RuntimeException(msg);
                            }
                            Object arg[] = new Object[1];
                            arg[0] = constValue;
                            try {
                                m.invoke(object, arg);
                                // Moves on to the next argument; reaching the code after the inner
                                // loop means no setter of that name was found.
                                continue nextChild;
                            } catch (IllegalAccessException ex) {
                                String msg = trace.error(18, new Object[] {filename, ac.line(), name, methodName, ex.getMessage()}, ex);
                                throw new RuntimeException(msg);
                            } catch (InvocationTargetException ex) {
                                // getTargetException gives the setter's own failure; if it is null
                                // the wrapper itself is reported.
                                Throwable cause = (ex.getTargetException() != null) ? ex.getTargetException() : ex;
                                String msg = trace.error(19, new Object[] {filename, ac.line(), name, methodName, constValue, cause.getMessage()}, ex);
                                throw new RuntimeException(msg);
                            }
                        }
                        // can't find method with the same name
                        String msg = trace.error(20, new Object[] {filename, ac.line(), name, methodName});
                        throw new RuntimeException(msg);
                    } else {
                        try {
                            // Non-const arguments compile in the current builder and may use
                            // relation fields and variables; the same name given twice is an
                            // error.
                            if (argData.get(cs.variable) != null) {
                                String msg = trace.error(22, new Object[] {filename, ac.line(), name, cs.variable});
                                throw new RuntimeException(msg);
                            }
                            cs.formula = variableBuilder.compileFormula(cs.expression);
                            argData.put(cs.variable, cs);
                            // The argument's line is kept so a later type or unknown-name error
                            // points at the argument rather than the call.
                            cs.line = ac.line;
                        } catch (VisitException ex) {
                            String cmsg = variableBuilder.traceCompilationError(trace, cs.expression, ex);
                            String msg = trace.error(23, new Object[] {filename, ac.line(), name, cs.variable, cmsg});
                            throw new RuntimeException(msg);
                        }
                    }
                }
            }

            Method method = null;

            // Names for the process parameters that follow the leading Object[]; null means none,
            // and a repeated name is rejected before any method check.
            String parameterNames[] = object.getProcessCallArguments();
            if (parameterNames == null) {
            	parameterNames = new String[0];
            }

            HashSet sortedParameterNames = new HashSet();
            for (int i = 0; i < parameterNames.length; i ++) {
                if (sortedParameterNames.contains(parameterNames[i])) {
                    String msg = trace.error(24, new Object[] {filename, node.line(), name, parameterNames[i]});
                    throw new RuntimeException(msg);
                }
                sortedParameterNames.add(parameterNames[i]);
            }

            // Picks the first descriptor named "process" in the order introspection returns them;
            // it must be public, non-static, declare no exceptions, take an Object[] first and
            // then one parameter per name. For names {"FILE", "SEP"} that is three parameters in
            // all.
            for (int i = 0; i < methods.length; i++) {
                if (!"process".equals(methods[i].getName())) continue;
                method = methods[i].getMethod();
                break;
            }
            if (method == null) {
                String msg = trace.error(25, new Object[] {filename, node.line(), name});
                throw new RuntimeException(msg);
            }
            final int mod = method.getModifiers();
            if ((mod & Modifier.PUBLIC) == 0 ||
                (mod & Modifier.STATIC) != 0) {
                String msg = trace.error(26, new Object[] {filename, node.line(), name});
                throw new RuntimeException(msg);
            }
            Class exTypes[] = method.getExceptionTypes();
            if (exTypes.length > 0) {
                String msg = trace.error(14, new Object[] {filename, node.line(), name, "process"});
                throw new RuntimeException(msg);
            }
            Class parameterTypes[] = method.getParameterTypes();
            if (parameterTypes.length < 1 ||
                !"[Ljava.lang.Object;".equals(parameterTypes[0].getName())) {
                String msg = trace.error(27, new Object[] {filename, node.line(), name});
                throw new RuntimeException(msg);
            }
            if (parameterTypes.length != parameterNames.length + 1) {
                String msg = trace.error(28, new Object[] {filename, node.line(), name});
                throw new RuntimeException(msg);
            }
            // args has one slot per named parameter; defaultValues is one longer and its index 0,
            // matching the row array, stays null. A named parameter with no argument keeps a null
            // formula slot and defaults to 0.0 for double or null for String.
            Formula args[] = new Formula[parameterTypes.length - 1];
            Object defaultValues[] = new Object[parameterTypes.length];
            for (int i = 1; i < parameterTypes.length; i++) {
                int argType;
                String argName = parameterNames[i - 1];
                // Only double and String parameters are accepted; the reported position counts the
                // row array as parameter 1.
                String typeName = parameterTypes[i].getName();
                if ("double".equals(typeName)) {
                    defaultValues[i] = new Double(0.0);
                    argType = 2;
                } else if ("java.lang.String".equals(typeName)) {
                    defaultValues[i] = null;
                    argType = 3;
                } else {
                    String msg = trace.error(29, new Object[] {filename, node.line(), name, new Integer(i + 1), argName, typeName});
                    throw new RuntimeException(msg);
                }
                ComputeStruct cs = (ComputeStruct) argData.get(argName);
                if (cs == null) {
                    if (trace.isDebug4On()) {
                        trace.log(LoggingLevel.DEBUG4, 30, new Object[] {filename, node.line(), name, new Integer(i + 1), argName}, null);
                    }
                    continue;
                }
                if (cs.formula.getType() != argType) {
                    String msg = trace.error(31, new Object[] {filename, cs.line(), name, new Integer(i + 1), argName, typeName});
                    throw new RuntimeException(msg);
                }
                args[i - 1] = cs.formula;
                // Matched entries are removed, so anything left afterwards names no parameter; the
                // first leftover is reported.
                argData.remove(argName);
            }
            if (argData.size() > 0) {
                ComputeStruct cs = (ComputeStruct) argData.values().iterator().next();
                String msg = trace.error(32, new Object[] {filename, cs.line(), name, cs.variable});
                throw new RuntimeException(msg);
            }
            // The listener set receives the object as it stands here; the invoker below receives
            // whatever initialisationComplete returns.
            listeners.add(object);
            // Only the first nested root is used. It is visited with no relation passed in, so it
            // takes its own relation definition if it has one and otherwise the current root's; an
            // object that is not a BLProducer cannot have one.
            if (node.children != null) {
                for (int i = 0; i < node.children.length; i++) {
                    if (!(node.children[i] instanceof ASTRootNode)) continue;
                    ASTRootNode down = (ASTRootNode) node.children[i];
                    Pipe downPipe = (Pipe) down.jjtAccept(this, null);
                    if (!(object instanceof BLProducer)) {
                        String msg = trace.error(33, new Object[] {filename, down.line(), name});
                        throw new RuntimeException(msg);
                    }
                    BLProducer producer = (BLProducer) object;
                    // An own relation on the nested root becomes the producer's output relation
                    // and also satisfies the relation check below.
                    if (down.hasOwnRelation) {
                        hasRelation = (hasRelation || down.hasOwnRelation);
                        producer.setOutputRelation(down.relation);
                    }
                    producer.setOutput(downPipe);
                    break;
                }
            }
            if (! hasRelation) {
            	trace.error(94, new Object[] {filename, node.line(), name});
            }
            try {
                // Any exception from initialisationComplete aborts parsing with its message.
                object = object.initialisationComplete();
            } catch (Exception exception) {
                String msg = trace.error(34, new Object[] {filename, node.line(), name, exception.getMessage()}, exception);
                throw new RuntimeException(msg);
            }
            // The invoker gets the context of the builder the argument formulas were compiled in,
            // plus the defaults for unmatched parameters.
            return new PipeInvoker(object, method, args, defaultValues, variableBuilder.getContext(), trace);
        }

        /**
         * Declares a constant: the name may not be a relation field or any known variable. The
         * value is computed now in constBuilder and stored in a constant handle added to both
         * builders, so later constants, setter arguments and ordinary expressions can all read it.
         * Without a declared type the formula decides it (2 gives 2, 3 gives 12). Returns null, so
         * the enclosing root adds no pipe for it.
         */
        public Object visit(ASTConstNode node, Object data) {
            final ComputeStruct struct = node.getAssignmentInfo();
            if (relationVariables.contains(struct.variable)) {
                String msg = trace.error(36, new Object[] {filename, node.line(), struct.variable});
                throw new RuntimeException(msg);
            }
            if (variableBuilder.getVariable(struct.variable) != null) {
                String msg = trace.error(35, new Object[] {filename, node.line(), struct.variable});
                throw new RuntimeException(msg);
            }
            Formula formula;
            try {
                formula = constBuilder.compileFormula(struct.expression);
            } catch (VisitException ex) {
                String cmsg = constBuilder.traceCompilationError(trace, struct.expression, ex);
                String msg = trace.error(37, new Object[] {filename, node.line(), struct.variable, cmsg});
                throw new RuntimeException(msg);
            }
            // Calculated before the type checks; a formula of any other type with no declared type
            // leaves struct.type at 0 and nothing is registered.
            Object assign = formula.calculate(constBuilder.getContext());
            String asstring = struct.variable + ".str";
            if (struct.type == 0) {
                switch (formula.getType()) {
                    case 2:
                        struct.type = 2; break;
                    case 3:
                        struct.type = 12; break;
                }
            }
            switch (struct.type) {
                case 2:
                    if (formula.getType() != 2) {
                        String msg = trace.error(38, new Object[] {filename, node.line(), struct.variable});
                        throw new RuntimeException(msg);
                    }
                    DoubleHandle dh = new DoubleHandle(struct.variable, true);
                    dh.setValue(assign);
                    // Number and date constants also register their ".str" view in both builders,
                    // as number and date variables do.
                    StringVariableHandle sh = dh.asString();
                    constBuilder.addVariable(struct.variable, dh);
                     			      constBuilder.addVariable(asstring, sh);
                     			      variableBuilder.addVariable(struct.variable, dh);
                     			      variableBuilder.addVariable(asstring, sh);
                    break;
                case 12: {
                      if (formula.getType() != 3) {
                          String msg = trace.error(38, new Object[] {filename, node.line(), struct.variable});
                          throw new RuntimeException(msg);
                      }
                      StringHandle strh = new StringHandle(struct.variable, true);
                      strh.setValue(assign);
                      constBuilder.addVariable(struct.variable, strh);
                      variableBuilder.addVariable(struct.variable, strh);
                      break;
                  }
                // A date constant needs a type-2 formula, the same type numbers use.
                case 91: {
                    if (formula.getType() != 2) {
                        String msg = trace.error(38, new Object[] {filename, node.line(), struct.variable});
                        throw new RuntimeException(msg);
                    }
                    DateHandle dateh = new DateHandle(struct.variable, true);
                    dateh.setValue(assign);
                    StringVariableHandle dsh = dateh.asString();
                    constBuilder.addVariable(struct.variable, dateh);
                    constBuilder.addVariable(asstring, dsh);
                    variableBuilder.addVariable(struct.variable, dateh);
                    variableBuilder.addVariable(asstring, dsh);
                    break;
                }
                default: break; //LCOV_EXCL_BR_LINE
            }
            return null;
        }

        /**
         * Compiles the message expression in the current builder and returns a Log pipe at the
         * node's severity, writing through this parser's logger.
         */
        public Object visit(ASTLogNode node, Object data) {
            final LoggingLevel prio = node.getSeverity();
            final String expression = node.getExpression();
            try {
                final Formula formula = variableBuilder.compileFormula(expression);
                return new Log(prio, trace, formula, variableBuilder.getContext());
            } catch (VisitException ex) {
                String cmsg = variableBuilder.traceCompilationError(trace, expression, ex);
                String msg = trace.error(40, new Object[] {filename, node.line(), cmsg});
                throw new RuntimeException(msg);
            }
        }

        /**
         * Needs no expression: LogRow gets only the severity and the logger.
         */
        public Object visit(ASTLogrowNode node, Object data) {
            final LoggingLevel prio = node.getSeverity();
            return new LogRow(prio, trace);
        }

        /**
         * The target relation is the first inline relation definition when no relation type is
         * given, otherwise it is loaded by type and a constant name. The last child is the nested
         * root that receives mapped rows. Each earlier assignment child names a target field and
         * either a source field of the current relation, copied directly, or an expression
         * converted into the field. The nested root gets the target relation as data, so its
         * fields become that root's variables.
         */
        public Object visit(ASTMapNode node, Object data) {
            RelationDefinition relation;
            final String relType = node.getRelationType();
            if (relType == null) {
                relation = buildMap(node);
                if (relation == null) {
                    String msg = trace.error(41, new Object[] {filename, node.line()});
                    throw new RuntimeException(msg);
                }
            } else {
                relation = loadRelation(node, constBuilder, relType, node.getRelationString());
            }
            final ArrayList assignments = new ArrayList();
            // Stops before the last child, the nested root visited at the end.
            for (int i = 0; i < node.jjtGetNumChildren() - 1; i++) {
                final Node n = node.jjtGetChild(i);
                if (!(n instanceof ASTAssignmentNode)) continue;
                final ASTAssignmentNode as = (ASTAssignmentNode) n;
                final ComputeStruct cs = as.getAssignmentInfo();
                final int targetIndex = relation.lookupIndex(cs.variable);
                if (targetIndex < 0) {
                    String msg = trace.error(42, new Object[] {filename, as.line(), cs.variable});
                    throw new RuntimeException(msg);
                }
                final int targetType = relation.getType(targetIndex);

                // An expression that is exactly a source field name becomes a direct copy; numeric
                // sources need a numeric target, timestamp sources a timestamp target, and other
                // sources whatever the target relation accepts.
                final int sourceIndex = currentRoot.getRelation().lookupIndex(cs.expression);
                if (sourceIndex >= 0) {
                    final int sourceType = currentRoot.relation.getType(sourceIndex);
                    if (dd.isAcceptableType(sourceType)) { //we have additional simple rules for converting to and from double
                        if (!dd.isAcceptableType(targetType)){
                            String msg = trace.error(43, new Object[] {filename, as.line(), cs.variable, cs.expression});
                            throw new RuntimeException(msg);
                        }
                    } else if (td.isAcceptableType(sourceType)) {
                        if (!td.isAcceptableType(targetType)) {
                            String msg = trace.error(44, new Object[] {filename, as.line(), cs.variable, cs.expression});
                            throw new RuntimeException(msg);
                        }
                    } else if (!relation.isAcceptableType(targetIndex, sourceType)) {
                        String msg = trace.error(45, new Object[] {filename, as.line(), cs.variable, cs.expression});
                        throw new RuntimeException(msg);
                    }
                    assignments.add(new Map.Assignment(targetIndex, sourceIndex));
                } else {
                    // On the expression path a target marked as a relation variable must already
                    // exist as a root field handle in the current builder.
                    if (cs.isRelation) {
                        VariableHandle h = variableBuilder.getVariable(cs.variable);
                        if (h == null) {
                            String msg = trace.error(46, new Object[] {filename, as.line(), cs.variable, cs.variable});
                            throw new RuntimeException(msg);
                        }
                        if (!(h instanceof RootVHandle)) {
                            String msg = trace.error(47, new Object[] {filename, as.line(), cs.variable, cs.variable});
                            throw new RuntimeException(msg);
                        }
                    }
                    try {
                        final Formula formula = variableBuilder.compileFormula(cs.expression);
                        // A type-2 result feeds a numeric target through Conversion or a timestamp
                        // target through DateConversion; a type-3 result needs a target that
                        // accepts type 12; a formula of any other type adds no assignment.
                        switch (formula.getType()) {
                            case 2:
                                if (dd.isAcceptableType(targetType)) {
                                    assignments.add(new Map.Conversion(targetIndex, formula));
                                } else if (td.isAcceptableType(targetType)) {
                                    assignments.add(new Map.DateConversion(targetIndex, formula));
                                } else {
                                    String msg = trace.error(49, new Object[] {filename, as.line(), cs.variable});
                                    throw new RuntimeException(msg);
                                }
                                break;
                            case 3:
                                if (!relation.isAcceptableType(targetIndex, 12)) {
                                    String msg = trace.error(48, new Object[] {filename, as.line(), cs.variable});
                                    throw new RuntimeException(msg);
                                }
                                assignments.add(new Map.Conversion(targetIndex, formula));
                                break;
                            default: break;
                        }
                    } catch (VisitException ex) {
                        String cmsg = variableBuilder.traceCompilationError(trace, cs.expression, ex);
                        String msg = trace.error(50, new Object[] {filename, as.line(), cs.variable, cmsg});
                        throw new RuntimeException(msg);
                    }
                }
            }
            // A map with no assignments is legal; it is only logged at DEBUG1.
            if (assignments.size() == 0 && trace.isDebug1On()) {
                trace.log(LoggingLevel.DEBUG1, 51, new Object[] {filename, node.line()}, null);
            }
            Map.Conv conversions[] = new Map.Conv[assignments.size()];
            assignments.toArray(conversions);
            // The nested root is visited only after every assignment has been checked; the Map
            // receives the target relation's size.
            final Root root = (Root) node.children[node.children.length - 1].jjtAccept(this, relation);
            return new Map(root, relation.size(), variableBuilder.getContext(), conversions);
        }

        public Object visit(ASTNumberNode node, Object data) {
            return processVar(node);
        }

        /**
         * Visits every child in order and merges the results with getPipe; the switch uses this as
         * its default branch.
         */
        public Object visit(ASTOtherwiseNode node, Object data) {
            final ArrayList down = new ArrayList();
            for (int i = 0; i < node.jjtGetNumChildren(); i++) {
                final Pipe pipe = (Pipe) node.jjtGetChild(i).jjtAccept(this, null);
                down.add(pipe);
            }
            return getPipe(down);
        }

        /**
         * A "context" relation node directly under a root needs no pipe, since the root resolves
         * its relation through getRelationType; returning null makes the root drop it.
         */
        public Object visit(ASTRelationNode node, Object data) {
            if (node.parent instanceof ASTRootNode && "context".equals(node.type)) {
                return null;
            }
            //LCOV_EXCL_START
            throw new IllegalStateException(trace.error(52, new Object[] {filename, node.line(), "relation"}));
            //LCOV_EXCL_STOP
        }

        /**
         * The relation name is an expression evaluated as a string constant. "context" takes the
         * relation of the publisher with that name and "input" asks the mediation components; a
         * missing publisher or a failing lookup aborts parsing.
         */
        private RelationDefinition loadRelation(final SimpleNode node, final ArrayVariableBuilder builder,
                                                final String type, final String id) {
            final String load = getStringConst(node, id);
            if ("context".equals(type)) {
                final Publisher p = publishers.getPublisher(load);
                if (p == null) {
                    String msg = trace.error(56, new Object[] {filename, node.line(), load});
                    throw new RuntimeException(msg);
                }
                return p.getRelation();
            } else if ("input".equals(type)) {
                try {
                    return med.getRelations().getRelation(load);
                } catch (Exception ex) {
                    String msg = trace.error(57, new Object[] {filename, node.line(), load, ex.getMessage()}, ex);
                    throw new RuntimeException(msg);
                }
            } else {
                //LCOV_EXCL_START
                String msg = trace.error(58, new Object[] {filename, node.line()});
                throw new RuntimeException(msg);
                //LCOV_EXCL_STOP
            }
        }

        /**
         * Collapses a list of pipes: none gives a NullPipe, one is returned as it is, more are
         * wrapped in a Dispatcher in list order.
         */
        private Pipe getPipe(ArrayList down) {
            if (down.size() == 0) {
                return new NullPipe();
            } else if (down.size() == 1) {
                return (Pipe) down.get(0);
            } else {
                Pipe pipes[] = new Pipe[down.size()];
                down.toArray(pipes);
                return new Dispatcher(pipes);
            }
        }

        /**
         * Compiles in constBuilder and calculates at once; the result must be of type 3 and not
         * null, so the value must be fixed at parse time.
         */
        private String getStringConst(SimpleNode node, String expr) {
            Formula formula;
            try {
                formula = constBuilder.compileFormula(expr);
                if (formula.getType() != 3) {
                    String msg = trace.error(54, new Object[] {filename, node.line(), expr});
                    throw new RuntimeException(msg);
                }
                String value = (String) formula.calculate(constBuilder.getContext());
                if (value == null) {
                    String msg = trace.error(55, new Object[] {filename, node.line(), expr});
                    throw new RuntimeException(msg);
                }
                return value;
            } catch (VisitException ex) {
                String cmsg = variableBuilder.traceCompilationError(trace, expr, ex);
                String msg = trace.error(53, new Object[] {filename, node.line(), cmsg});
                throw new RuntimeException(msg);
            }
        }

        /**
         * Uses only the first ASTReldefNode child: its name is a string constant, and each field
         * child is visited with the new Relation as data to add one field. Returns null when there
         * is no such child, which callers use to fall back to another relation.
         */
        private RelationDefinition buildMap(SimpleNode root) {
            for (int i = 0; i < root.children.length; i++) {
                Node node = root.children[i];
                if (!(node instanceof ASTReldefNode)) continue;
                ASTReldefNode r = (ASTReldefNode) node;

                String name = getStringConst(root, r.name);
                Relation relation = Relation.createRelation(name);
                for (int j = 0; j < r.children.length; j++) {
                    r.children[j].jjtAccept(this, relation);
                }
                return new RelationDef(relation);
            }
            return null;
        }

        /**
         * Picks the relation, makes a local builder with its fields plus copies of the enclosing
         * variables, visits the body in it, and wraps the resulting pipes with the initial and
         * finally pipes. Field handles are then bound to the new Root and other variables exported
         * to the enclosing builder, which is restored along with currentRoot.
         */
        public Object visit(ASTRootNode node, Object data) {
            // A map passes its target relation as data; other callers pass null.
            RelationDefinition relation = (RelationDefinition) data;
            Pipe initial = new NullPipe();
            Pipe finis = new NullPipe();

            // The first initial block is built before the local builder exists, so it compiles
            // against the enclosing scope, without this root's relation fields.
            for (int i = 0; i < node.children.length; i++) {
                if (!(node.children[i] instanceof ASTInitialNode)) continue;
                initial = processInitial((ASTInitialNode) node.children[i]);
                break;
            }

            // Relation order: one passed in, then an inline definition, then the external relation
            // for the outer root, the map's relation for a root under a map, or the current root's
            // for any other nested root. A root with a relation type loads it by name. Only an
            // inline or loaded relation counts as the root's own.
            if (relation == null) {
                String relType = node.getRelationType();
                if (relType == null) {
                    relation = buildMap(node);
                    if (relation != null) {
                        node.hasOwnRelation = true;
                    } else {
                        if (root == null) {
                            if (externalRelation == null && !node.isParser) {
                                // setting relation to null on external input stream
                                trace.error(59, new Object[] {filename, node.line()});
                            }
                            relation = externalRelation;
                        } else if (node.parent instanceof ASTMapNode) {
                            ASTMapNode map = (ASTMapNode) node.parent;
                            relation = map.getRelation();
                        } else {
                            relation = currentRoot.getRelation();
                        }
                    }
                } else {
                    relation = loadRelation(node, constBuilder, relType, node.getRelationString());
                    node.hasOwnRelation = true;
                }
            }

            ArrayVariableBuilder saveBuilder = variableBuilder;
            ASTRootNode saveRoot = currentRoot;
            if (root == null) root = node;

            // With no relation the enclosing builder stays in use, so variables declared in this
            // root land directly in it.
            if (relation != null) {
                variableBuilder = getLocalBuilder(relation);
            }

            node.relation = relation;
            currentRoot = node;
            final ArrayList down = new ArrayList();
            // Initial, finally, const and relation children are visited here too; they return null
            // and are dropped.
            for (int i = 0; i < node.jjtGetNumChildren(); i++) {
                final Node n = node.jjtGetChild(i);
                final Pipe pipe = (Pipe) n.jjtAccept(this, null);
                if (pipe != null) {
                    down.add(pipe);
                }
            }
            // A finally block counts only as the last child and is built after the body, so it
            // sees variables the body declared.
            if (node.children.length > 0 && node.children[node.children.length - 1] instanceof ASTFinallyNode) {
                finis = processFinally((ASTFinallyNode)node.children[node.children.length - 1]);
            }
            final int size = (relation == null) ? 0 : relation.size();
            // Parser roots also get the relation size, 0 when there is no relation.
            final Root rootNode = (node.isParser) ? new ParserRoot(size, getPipe(down), initial, finis) :
                                                    new Root(getPipe(down), initial, finis);
            // bind root field handles and export the other variables to the enclosing builder
            final HashMap variables = variableBuilder.getVariables();
            for (Iterator it = variables.entrySet().iterator(); it.hasNext(); ) {
                final java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
                VariableDeclaration decl = (VariableDeclaration) entry.getValue();
                VariableHandle h = decl.getHandle();
                final String name = (String) entry.getKey();
                if (name.equals("TO_STATUS")) {
                	System.out.println(name);
                }
                // A ".str" view is exported unless its base name is a root field in this scope or
                // the enclosing builder already has that name.
                if (name.endsWith(".str")) {
                    final String keyName = name.substring(0, name.length() - 4);
                    VariableHandle bh = variableBuilder.getVariable(keyName);
                    if (bh instanceof RootVHandle || saveBuilder.getVariable(name) != null) {
                        continue; //don't export root fields outside root
                    }
                    saveBuilder.addVariable(name, h);
                    continue;
                    }
                // Root field handles are bound to this Root when their name is a field of this
                // relation. A field copied in from an enclosing relation but absent here, say an
                // outer CODE this relation lacks, has no index and keeps its earlier binding.
                if (h instanceof RootVHandle) {
                    final RootVHandle rh = (RootVHandle) h;
                    int ndx = relation.lookupIndex(name);
                    if (ndx < 0) { //LCOV_EXCL_BR_LINE
                        continue; //can only happen if the variableBuilder has everything but an existing relation
                    }
                    rh.setRoot(rootNode);
                    continue;
                }
                // Other variables reach the enclosing builder only where it has no entry of that
                // name, so names declared in a nested root stay visible after it.
                if (saveBuilder.getVariable(name) == null) {
                    saveBuilder.addVariable(name, h);
                }
            }
            currentRoot = saveRoot;
            variableBuilder = saveBuilder;
            return rootNode;
        }

        public Object visit(ASTSeverityNode node, Object data) {
            //LCOV_EXCL_START
            throw new IllegalStateException(trace.error(52, new Object[] {filename, node.line(), "severity"}));
            //LCOV_EXCL_STOP
        }

        /**
         * Returns the Root built from the first root child; a file without one is an error.
         */
        public Object visit(ASTStart node, Object data) {
            for (int i = 0; i < node.children.length; i++) {
                if (!(node.children[i] instanceof ASTRootNode)) continue;
                return node.children[i].jjtAccept(this, null);
            }
            throw new RuntimeException(trace.error(60, new Object[] {filename}));
        }

        public Object visit(ASTStringNode node, Object data) {
            return processVar(node);
        }

    /**
     *  Result of a when clause: its condition expression and the pipe to run.
     */
    private static class WhenReturn {
        String expression;
        Pipe dispatcher;
    }

    /**
     * Does nothing on open, process or close; fills in for empty bodies, absent initial and
     * finally blocks, and a switch's default when no otherwise is given.
     */
    private static class NullPipe implements Pipe {
        public void close() { } //LCOV_EXCL_BR_LINE
        public void open() { } //LCOV_EXCL_BR_LINE
        public void process(Object[] row) { } //LCOV_EXCL_BR_LINE
    }

        /**
         * Folds all when conditions into one case formula whose value is the index of the pipe to
         * run. With conditions A and B and no otherwise the text is "case (A) then 0 case (B) then
         * 1  else 2" and the pipes are [when A, when B, NullPipe]. An otherwise must be the last
         * child and supplies the else branch; any other child, or an earlier otherwise, raises a
         * tree error with code 71.
         */
        public Object visit(ASTSwitchNode node, Object data) {
            final ArrayList down = new ArrayList();
            StringBuffer expr = new StringBuffer();
            int code = 0;
            boolean hasOtherwise = false;
            for (int i = 0; i < node.jjtGetNumChildren(); i++) {
                final Node n = node.jjtGetChild(i);
                if (n instanceof ASTWhenNode) {
                    final ASTWhenNode when = (ASTWhenNode) n;
                    final WhenReturn ret = (WhenReturn) visit(when, null);
                    expr.append("case (");
                    expr.append(ret.expression);
                    expr.append(") then ");
                    expr.append(new Integer(code++));
                    expr.append(" ");
                    down.add(ret.dispatcher);
                } else if (n instanceof ASTOtherwiseNode && (i == node.jjtGetNumChildren() - 1 || node.jjtGetNumChildren() == 1)) {
                    ASTOtherwiseNode other = (ASTOtherwiseNode) n; //LCOV_EXCL_BR_LINE
                    expr.append(" else ");
                    expr.append(new Integer(code++));
                    down.add(visit(other, null));
                    hasOtherwise = true;
                    break;
                } else {
                    throw new TreeException((SimpleNode) n, 71, (n instanceof ASTOtherwiseNode) ? "otherwise" : "switch and not when or otherwise");
                }
            }
            // Without an otherwise an empty pipe is appended so the else index still selects a
            // pipe.
            if (!hasOtherwise) {
                down.add(new NullPipe());
                expr.append(" else ");
                expr.append(new Integer(code++));
            }
            final String expression = expr.toString();
            Formula formula;
            try {
                formula = variableBuilder.compileFormula(expression);
            } catch (VisitException ex) {
                String cmsg = variableBuilder.traceCompilationError(trace, expression, ex);
                //LCOV_EXCL_START
                String msg = trace.error(61, new Object[] {filename, node.line(), cmsg});
                throw new RuntimeException(msg);
                //LCOV_EXCL_STOP
            }
            Pipe pipes[] = new Pipe[down.size()];
            down.toArray(pipes);
            return new Switch(pipes, formula, variableBuilder.getContext());
        }

        public Object visit(ASTVariableNode node, Object data) {
            //LCOV_EXCL_START
            throw new IllegalStateException(trace.error(52, new Object[] {filename, node.line(), "variable"}));
            //LCOV_EXCL_STOP
        }

        /**
         * Returns the condition text and the merged pipe of the remaining children; the switch
         * builds the real formula. The condition is checked here by compiling "if E then 1 else 0"
         * in the current builder.
         */
        public Object visit(ASTWhenNode node, Object data) {
            final WhenReturn ret = new WhenReturn();
            final ArrayList down = new ArrayList();
            final ASTExpressionNode exNode = (ASTExpressionNode) node.jjtGetChild(0);
            ret.expression = exNode.getExpression();

            int i = 1;
            String expression = "if " + ret.expression + " then 1 else 0";
            try {
                variableBuilder.compileFormula(expression);
            } catch (VisitException ex) {
                // The error column is made relative to E: "if " is three characters and " then 1
                // else 0" fourteen, so only columns inside E are shifted. With E "A +" and a
                // reported column of 6, column is 5, inside 3..5, and becomes 3, the third
                // character of E.
                int column = ex.getColumn() - 1;
                //try to handle a bit fancier reporting...
                if (column >= 3 && column < expression.length() - 14) {
                    expression = ret.expression;
                    ex = new VisitException(column - 2, ex.getCode(), ex.getArgs());
                }
                String cmsg = variableBuilder.traceCompilationError(trace, ret.expression, ex);
                //LCOV_EXCL_START
                String msg = trace.error(62, new Object[] {filename, node.line(), cmsg});
                throw new RuntimeException(msg);
                //LCOV_EXCL_STOP
            }
            // Children after the condition expression form the when body.
            for (; i < node.jjtGetNumChildren(); i++) {
                final Pipe pipe = (Pipe) node.jjtGetChild(i).jjtAccept(this, null);
                down.add(pipe);
            }
            ret.dispatcher = getPipe(down);
            return ret;
        }

        /* This is never supposed to happen, it means one of the above is missing */
        public Object visit(SimpleNode node, Object data) {
            //LCOV_EXCL_START
            throw new IllegalStateException(node.line + ": Found simple node");
            //LCOV_EXCL_STOP
        }

        public Object visit(ASTDateNode node, Object data) {
            return processVar(node);
        }

    /**
     * Adds a root field handle for each field under its upper-cased name, carrying its index in
     * the row: fields that accept type 2 become numbers and those that accept 91 dates, both with
     * a ".str" view; all others become strings. The names are also recorded for the const check.
     */
    private void addRelation(RelationDefinition relation, ArrayVariableBuilder b) {
        for (int i = 0; i < relation.size(); i++) {
            String name = relation.getFieldName(i).toUpperCase();
            if (!relationVariables.contains(name)) {
                relationVariables.add(name);
            }
            if (relation.isAcceptableType(i, 2)) {
                RootNumberHandle h = new RootNumberHandle(name, i);
                b.addVariable(name,  h);
                b.addVariable(name + ".str", h.asString());
            } else if (relation.isAcceptableType(i, 91)) {
                RootDateHandle h = new RootDateHandle(name, i);
                b.addVariable(name,  h);
                b.addVariable(name + ".str", h.asString());
            } else {
                b.addVariable(name, new RootStringHandle(name, i));
            }
        }
    }

    /**
     * Starts a builder with the relation's fields, gives it the current builder's extensions, then
     * copies every current entry except root fields, and their views, that the new builder already
     * defines. An inner field of the same name thus shadows the outer one, while other outer
     * fields are still copied.
     */
    private ArrayVariableBuilder getLocalBuilder(RelationDefinition relation) {
        final ArrayVariableBuilder b  = new ArrayVariableBuilder();
        if (relation != null) {
            addRelation(relation, b);
        }
        b.setLangExtensions(variableBuilder.getAreaHandler(), variableBuilder.getAppHandler());
        final HashMap variableSet = variableBuilder.getVariables();
        for (Iterator it = variableSet.entrySet().iterator(); it.hasNext(); ) {
            final java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
            final String name = (String) entry.getKey();
            final VariableDeclaration decl = (VariableDeclaration) entry.getValue();
            final VariableHandle value = decl.getHandle();
            if (name.endsWith(".str")) {
                final String keyName = name.substring(0, name.length() - 4);
                VariableHandle h = variableBuilder.getVariable(keyName);
                if (h instanceof RootVHandle && b.getVariable(name) != null) {
                    continue; //skip this we already did it
                }
            } else if (value instanceof RootVHandle && b.getVariable(name) != null) {
                continue; //skip this we already did it
            }
            b.addVariable(name, value);
        }
        return b;
    }

        /**
         * Finally blocks are built by processFinally from the root visit; the generic visit yields
         * no pipe.
         */
        public Object visit(ASTFinallyNode node, Object data) {
            return null; //LCOV_EXCL_BR_LINE
        }

        /**
         * Accepted only in the outermost root; elsewhere it is a tree error with code 71. The body
         * compiles in a fresh builder with no relation, filled from the current one and then
         * discarded, so variables declared in finally do not escape.
         */
        private Pipe processFinally(ASTFinallyNode node) {
            final ASTRootNode root = (ASTRootNode) node.parent;
            if (root != this.root) {
                throw new TreeException(node, 71, "finally");
            }
            final ArrayVariableBuilder save = variableBuilder;
            variableBuilder = getLocalBuilder(null);
            final ArrayList down = new ArrayList();
            for (int i = 0; i < node.children.length; i++) {
                final Pipe pipe = (Pipe) node.children[i].jjtAccept(this, null);
                if (pipe != null) {
                    down.add(pipe);
                }
            }
            variableBuilder = save;
            return getPipe(down);
        }

        /**
         * Visits the initial block's children in the current builder and merges their pipes; null
         * results such as constants are dropped.
         */
        private Pipe processInitial(ASTInitialNode node) {
            final ArrayList down = new ArrayList();
            for (int i = 0; i < node.children.length; i++) {
                final Pipe pipe = (Pipe) node.children[i].jjtAccept(this, null);
                if (pipe != null) {
                    down.add(pipe);
                }
            }
            return getPipe(down);
        }

        /**
         * Initial blocks are built by processInitial; the generic visit adds nothing.
         */
        public Object visit(ASTInitialNode node, Object data) {
            return null; //LCOV_EXCL_BR_LINE
        }

        /**
         * Tries a constant target first: an expression that compiles in constBuilder is computed
         * now, must be non-null, and must name a known publisher, which is returned as the pipe.
         * If it does not compile there, it is compiled in the current builder and ToContext
         * receives the publishers and the formula. Errors raised inside the first try are
         * RuntimeExceptions, so only a compile failure falls through.
         */
        public Object visit(ASTOutputNode node, Object data) {
            final ASTExpressionNode expr = (ASTExpressionNode) node.children[0];
            final String expression = expr.getExpression();
            try {
                Formula f = constBuilder.compileFormula(expression);
                Object res = f.calculate(constBuilder.getContext());
                if (res == null) {
                    String msg = trace.error(63, new Object[] {filename, node.line(), expression});
                    throw new RuntimeException(msg);
                }
                Publisher publisher = publishers.getPublisher(res.toString());
                if (publisher == null) {
                    String msg = trace.error(64, new Object[] {filename, node.line(), res});
                    throw new RuntimeException(msg);
                }
                return publisher;
            } catch (VisitException ex) { }
            try {
                final Formula f = variableBuilder.compileFormula(expression);
                return new ToContext(publishers, f, variableBuilder.getContext());
            } catch (VisitException ex) {
                String cmsg = variableBuilder.traceCompilationError(trace, expression, ex);
                String msg = trace.error(65, new Object[] {filename, node.line(), cmsg});
                throw new RuntimeException(msg);
            }
        }

        public Object visit(ASTReldefNode node, Object data) {
            return null; //LCOV_EXCL_BR_LINE
        }

        /**
         * Adds one field to the Relation passed as data; a repeated name or a type other than
         * string, date or number stops parsing.
         */
        public Object visit(ASTRelfieldNode node, Object data) {
            Relation rel = (Relation) data;
            if (rel.lookupIndex(node.name) >= 0) {
                String msg = trace.error(66, new Object[] {filename, node.line(), node.name});
                throw new RuntimeException(msg);
            }
            FieldDescriptor fd = new FieldDescriptor(node.name);
            if ("string".equals(node.type)) {
                fd.setFieldType(new StringDescriptor());
            } else if ("date".equals(node.type)) {
                fd.setFieldType(new TimeStampDescriptor());
            } else if ("number".equals(node.type)) {
                fd.setFieldType(new DoubleDescriptor());
            } else {
                throw new TreeException(node, 71, "relation field type");
            }
            rel.addFieldDescriptor(fd);
            return rel;
        }

    /**
     * Remembers the relation a dictionary was created under, so a second definition of the same
     * name is accepted only under the very same relation object.
     */
    static class DictHolder {
        RelationDefinition relation;
        Dictionary dictionary;
        String name;
    }

        /**
         * Compiles the key expression before the name check, so even a repeated definition must
         * compile. A known name returns its existing Dictionary when the current root has the same
         * relation and is an error otherwise; a new name gets a Dictionary sized to the current
         * relation.
         */
        public Object visit(ASTDictionaryNode node, Object data) {
            final String expression = node.getExpression();
            Formula formula;
            try {
                formula = variableBuilder.compileFormula(expression);
            } catch (VisitException ex) {
                String cmsg = variableBuilder.traceCompilationError(trace, expression, ex);
                String msg = trace.error(67, new Object[] {filename, node.line(), cmsg});
                throw new RuntimeException(msg);
            }
            DictHolder holder = (DictHolder) dictionaries.get(node.name);
            if (holder != null) {
                if (currentRoot.relation == holder.relation) {
                    return holder.dictionary;
                }
                String msg = trace.error(68, new Object[] {filename, node.line(), node.name});
                throw new RuntimeException(msg);
            }
            holder = new DictHolder();
            holder.name = node.name;
            holder.relation = currentRoot.relation;
            holder.dictionary = new Dictionary(formula, variableBuilder.getContext(), currentRoot.relation.size());
            dictionaries.put(holder.name, holder);
            return holder.dictionary;
        }

        /**
         * The dictionary must already be defined by a node visited earlier. The key expression
         * compiles in the enclosing builder; then a duplicate builder adds one dict handle per
         * dictionary field, such as "dict.PRICE" for a field named price, with ".str" views for
         * numbers and dates. Children after the key form the body and must yield at least one
         * pipe.
         */
        public Object visit(ASTLookupNode node, Object data) {
            DictHolder holder = (DictHolder) dictionaries.get(node.name);
            if (holder == null) {
                String msg = trace.error(69, new Object[] {filename, node.line(), node.name});
                throw new RuntimeException(msg);
            }
            String expression = ((ASTExpressionNode) node.children[0]).getExpression();
            Formula formula;
            try {
                formula = variableBuilder.compileFormula(expression);
            } catch (VisitException ex) {
                String cmsg = variableBuilder.traceCompilationError(trace, expression, ex);
                String msg = trace.error(67, new Object[] {filename, node.line(), cmsg});
                throw new RuntimeException(msg);
            }

            ArrayVariableBuilder save = variableBuilder;
            variableBuilder = variableBuilder.duplicate();
            ArrayList vars = new ArrayList();
            for (int i = 0; i < holder.relation.size(); i++) {
                String name = "dict." + holder.relation.getFieldName(i).toUpperCase();
                if (!relationVariables.contains(name)) {
                    relationVariables.add(name);
                }
                if (holder.relation.isAcceptableType(i, 2)) {
                    DoubleDictHandle h = new DoubleDictHandle(i, name);
                    vars.add(h);
                    variableBuilder.addVariable(name,  h);
                    variableBuilder.addVariable(name + ".str", h.asString());
                } else if (holder.relation.isAcceptableType(i, 91)) {
                    DateDictHandle h = new DateDictHandle(i, name);
                    vars.add(h);
                    variableBuilder.addVariable(name,  h);
                    variableBuilder.addVariable(name + ".str", h.asString());
                } else {
                    StringDictHandle h = new StringDictHandle(i, name);
                    vars.add(h);
                    variableBuilder.addVariable(name, h);
                }
            }

            ArrayList pipes = new ArrayList();
            for (int i = 1; i < node.children.length; i++) {
                Pipe p = (Pipe) node.children[i].jjtAccept(this, null);
                if (p != null) {
                    pipes.add(p);
                }
            }
            if (pipes.size() == 0) {
                String msg = trace.error(70, new Object[] {filename, node.line()});
                throw new RuntimeException(msg);
            }
            Pipe pipe = getPipe(pipes);
            // The Lookup is built with the enclosing builder's context, and only then is it given
            // to every dict handle created above.
            Lookup lookup = new Lookup(holder.dictionary, formula, save.getContext(), pipe);
            for (int i = 0; i < vars.size(); i++) {
                DictHandle h = (DictHandle) vars.get(i);
                h.setLookup(lookup);
            }
            // Restoring the builder takes the dict names out of scope once the lookup body is
            // done.
            variableBuilder = save;
            return lookup;
        }

}
