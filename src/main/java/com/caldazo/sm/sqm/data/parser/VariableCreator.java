/*
 * Builds the variable table that formulas are compiled against. Each named value (fixed defaults,
 * relation fields, resources, resource groups, aggregate keys and computed variables) gets a
 * handle. That handle is recorded in the shared context handle list, in this object's own lists,
 * and with an ArrayVariableBuilder under its name. Computed variables go through compile, which
 * gives each one a slot in a numeric or a string index space and keeps it in computations in
 * compile order. When createVariables is set, createVariableHandle, the hook handed to the
 * builder, turns a dotted name into an on-demand computation by loading a class derived from that
 * name.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.VariableHandle;
import com.caldazo.acompiler.VectorVariableCreator;
import com.caldazo.acompiler.VisitException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.mediation.spi.publisher.PublisherDefinitions;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.auto.OnDemandVariable;
import com.caldazo.sm.sqm.data.handle.BaseHandle;
import com.caldazo.sm.sqm.data.handle.ComputeHandle;
import com.caldazo.sm.sqm.data.handle.ComputeStringHandle;
import com.caldazo.sm.sqm.data.handle.ContextHandle;
import com.caldazo.sm.sqm.data.handle.ContextStringHandle;
import com.caldazo.sm.sqm.data.handle.DateHandle;
import com.caldazo.sm.sqm.data.handle.DefaultDateHandle;
import com.caldazo.sm.sqm.data.handle.DefaultHandle;
import com.caldazo.sm.sqm.data.handle.DefaultStringHandle;
import com.caldazo.sm.sqm.data.handle.GroupSizeHandle;
import com.caldazo.sm.sqm.data.handle.ResourceGroupHandle;
import com.caldazo.sm.sqm.data.handle.ResourceGroupStringHandle;
import com.caldazo.sm.sqm.data.handle.ResourceHandle;
import com.caldazo.sm.sqm.data.handle.ResourceKeyGroupHandle;
import com.caldazo.sm.sqm.data.handle.ResourceKeyStrGroupHandle;
import com.caldazo.sm.sqm.data.handle.ResourceStringHandle;
import com.caldazo.sm.sqm.data.process.ComputeVar;
import com.caldazo.xml.common.ParsingException;

import java.sql.Types;
import java.util.ArrayList;

final class VariableCreator implements VectorVariableCreator {

    /**
     * Every ComputeVar compiled so far, in compile order; compileExpression searches it from the
     * end to reuse an identical expression.
     */
    final ArrayList computations = new ArrayList();

    /**
     * Handles registered through add, in registration order; add(String, BaseHandle) and compile
     * append to names alongside it, and duplicate pairs the two lists by index.
     */
    final ArrayList handles = new ArrayList();

    private final ArrayList names = new ArrayList();

    private final AdapterLogger trace;

    private final Context context;

    private final ArrayVariableBuilder builder;

    /**
     * Gates createVariableHandle: while false, every name it receives yields null.
     */
    boolean createVariables = false;

    /**
     * Next free slot for numeric computed variables; stringCount is an independent index space, so
     * a numeric and a string variable can both hold index 0.
     */
    private int doubleCount = 0;

    private int stringCount = 0;

    VariableCreator(Context context) {
        this.context = context;
        builder = new ArrayVariableBuilder();
        // Registers this object with the builder as its VectorVariableCreator, so the builder can
        // call createVariableHandle.
        builder.setVariableCreator(this);
        builder.setLangExtensions(context.syntax, PublisherDefinitions
                .getDefinedFunctions());
        trace = context.trace;
    }

    private void addDefaultDate(String name, int index) {
        add(name, new DefaultDateHandle(index));
        // Every date default also gets a ".str" variant on the same slot, e.g. STARTTIME and
        // STARTTIME.str both read slot 0.
        addDefaultString(name + ".str", index);
    }

    private void addDefaultString(String name, int index) {
        add(name, new DefaultStringHandle(index));
    }

    private void addDefault(String name, int index) {
        add(name, new DefaultHandle(index));
        addDefaultString(name + ".str", index);
    }

    /**
     * Slots 0 to 6 are fixed for the default values; relation fields are then indexed by their
     * position in the relation's field list, through context handle types that are separate from
     * those seven slots.
     */
    void addDefaultHandles() {
        addDefaultDate("STARTTIME", 0);
        addDefaultDate("ENDTIME", 1);
        addDefaultString("DATASOURCE", 2);
        addDefaultString("LOCATION", 3);
        addDefaultString("BATCH", 4);
        addDefaultDate("SLMCOMPUTETIME", 5);
        addDefault("BATCHTIME", 6);
        FieldDescriptors fds = context.relation.getFieldDescriptors();
        for (int i = 0; i < fds.size(); i++) {
            FieldDescriptor fd = fds.get(i);
            TypeDescriptor td = fd.getFieldType();
            String name = fd.getFieldName();

            // Numeric and date fields get a typed handle plus a ".str" string view; any other type
            // is exposed only as a string under the plain name, so a VARCHAR field "region" yields
            // "region" but no "region.str".
            if (td.isAcceptableType(Types.NUMERIC)) {
                add(name, new ContextHandle(i));
                add(name + ".str", new ContextStringHandle(i));
            } else if (td.isAcceptableType(Types.DATE)
                    || td.isAcceptableType(Types.TIME)
                    || td.isAcceptableType(Types.TIMESTAMP)) {
                add(name, new DateHandle(i));
                add(name + ".str", new ContextStringHandle(i));
            } else {
                add(name, new ContextStringHandle(i));
            }
        }
    }

    void addResourceHandle(String name, int index) {
        add(name, new ResourceHandle(index));
        add(name + ".str", new ResourceStringHandle(index));
    }

    void addResourceGroupHandle(String name, int index) {
        add(name, new ResourceGroupHandle(index));
        add(name + ".str", new ResourceGroupStringHandle(index));
        // A group exposes three variables on the same group index: its value, its ".str" form and
        // its ".size" count.
        add(name + ".size", new GroupSizeHandle(index));
    }

    Formula compileResource(String resourceName, String expression)
            throws ParsingException {
        try {
            // A compile failure is logged through traceCompilationError and rethrown as
            // ParsingException naming the resource; the type check below throws ParsingException
            // directly, outside that catch.
            Formula formula = builder.compileFormula(expression);
            // 3 is the string formula type
            if (formula.getType() != 3) {
                throw new ParsingException("Invalid resource " + resourceName
                        + " expression : String type expected");
            }
            return formula;
        } catch (VisitException ex) {
            String msg = builder.traceCompilationError(trace, expression, ex);
            throw new ParsingException("Can't compile: " + resourceName + " : "
                    + msg);
        }
    }

    Formula compileIf(String expression) throws ParsingException {
        try {
            Formula ifExpression = builder.compileFormula(expression);
            // 2 is the numeric formula type
            if (ifExpression.getType() != 2) {
                throw new ParsingException("IF statement has invalid type");
            }
            return ifExpression;
        } catch (VisitException ex) {
            String msg = builder.traceCompilationError(trace, expression, ex);
            throw new ParsingException("IF compile error: " + msg);
        }
    }

    /**
     * Only mappings of type 3 receive key handles, and index counts only those: with mapping types
     * 2, 3, 1, 3 the first type-3 mapping gets index 0 and the second gets index 1.
     */
    void addAggregates() {
        ArrayList agg = context.currentProcessor.aggregates;
        int index = 0;
        for (int i = 0; i < agg.size(); i++) {
            PublisherContext.AttributeMapping mapping = (PublisherContext.AttributeMapping) agg.get(i);
            switch (mapping.type) {
            case 3:
                String name = mapping.name + ".key";
                add(name, new ResourceKeyGroupHandle(index));
                add(name + ".str", new ResourceKeyStrGroupHandle(index));
                index++;
                break;
            }
        }
    }

    /**
     * Lists are copied shallowly, so both creators share the same handle and ComputeVar objects;
     * doubleCount and stringCount carry over to the copy.
     */
    VariableCreator duplicate() {
        VariableCreator copy = new VariableCreator(context);
        copy.computations.addAll(computations);
        copy.handles.addAll(handles);
        copy.names.addAll(names);
        // The copy's builder starts empty from the constructor, so every name and handle pair is
        // registered with it again.
        for (int i = 0; i < names.size(); i++) {
            copy.builder.addVariable((String) names.get(i),
                    (VariableHandle) handles.get(i));
        }
        copy.createVariables = this.createVariables;
        copy.doubleCount = this.doubleCount;
        copy.stringCount = this.stringCount;
        return copy;
    }

    /**
     * Records a named handle in all three places: the name list, the handle lists through
     * add(BaseHandle), and the builder, so that formulas can refer to it by name.
     */
    private void add(String name, BaseHandle handle) {
        names.add(name);
        add(handle);
        builder.addVariable(name, handle);
    }

    /**
     * Compiles a computed variable of the requested type (2 numeric, 3 string) and returns the
     * handle reading its slot; any other type throws RuntimeException rather than
     * ParsingException.
     */
    VariableHandle compile(ComputeVar var, int type) throws ParsingException {
        BaseHandle handle;
        switch (type) {
        case 2:
            var.index = doubleCount++;
            handle = new ComputeHandle(var.index);
            break;
        case 3:
            var.index = stringCount++;
            handle = new ComputeStringHandle(var.index);
            break;
        default:
            throw new RuntimeException("Invalid expression type provided "
                    + type);
        }
        // The handle is registered before the expression is compiled, so the expression may refer
        // to the variable's own name, as the conditional form built in createVariableHandle does
        // in its else branch.
        add(handle);
        names.add(var.name);
        // Names starting with '#' are temporary: they keep their slot and their names entry but
        // are not given to the builder, so no formula can refer to them by name.
        if (var.name.charAt(0) != '#') // ignore temp variables
        {
            builder.addVariable(var.name, handle);
        }
        // If compilation fails from here on, the handle, the name and the advanced counter stay
        // registered; only computations lacks the variable.
        try {
            var.formula = builder.compileFormula(var.expression);
        } catch (VisitException ex) {
            String msg = builder.traceCompilationError(trace, var.expression,
                    ex);
            throw new ParsingException("Can't compile: " + var.name + " : "
                    + msg);
        }
        // The formula must yield the type its slot was allocated for, so a string expression
        // compiled as type 2 is rejected here.
        if (type != var.type()) {
            throw new ParsingException(var.name
                    + " has invalid return type");
        }
        try {
            // Only numeric formulas parse an initial value: null or empty gives 0, "1.5" gives
            // 1.5, "NaN" gives NaN, and text such as "abc" makes parseDouble throw, which is
            // reported as a ParsingException.
            switch (var.formula.getType()) {
            case 2:
                var.initVal = (var.initial == null
                        || var.initial.length() == 0 ? 0 : Double
                        .parseDouble(var.initial));
                break;
            }
        } catch (NumberFormatException ex) {
            trace.error(ex);
            throw new ParsingException("Can't set initial value for "
                    + var.name + ": " + ex.getMessage());
        }
        computations.add(var);
        return handle;
    }

    PublisherContext.AttributeMapping compileExpression(String key, int type,
            String expression) throws ParsingException {
        // Reuses the most recent computation with exactly the same expression text; the match is
        // plain string equality, so "a+b" and "a + b" are compiled separately.
        for (int i = computations.size() - 1; i >= 0; i--) {
            ComputeVar var = (ComputeVar) computations.get(i);
            if (expression.equals(var.expression)) {
                return context.findVariable(var.name, false);
            }
        }
        ComputeVar var = new ComputeVar();
        var.name = "#" + key;
        var.expression = expression;
        var.isFinal = false;
        try {
            VariableHandle res = compile(var, type);
            if (res.getType() == 2) {
                // initial is set after compile, past the parsing of initVal, so initVal is set
                // here as well.
                var.initial = "NaN";
                var.initVal = Double.NaN;
            } else {
                var.initial = null;
            }
        } catch (ParsingException ex) {
            trace.error(ex);
            throw new ParsingException("Can't compile expression for " + key
                    + ": " + ex.getMessage());
        }
        return context.findVariable(var.name, false);
    }

    /**
     * Resolves a dotted name into an on-demand numeric variable. It returns null when creation is
     * off, no class matches, the condition is unknown or the expression fails to compile.
     */
    public VariableHandle createVariableHandle(String varName) {
        if (!createVariables) {
            return null;
        }
        String name = varName;
        String cond = null;
        String func = null;
        // The last dot splits off the function and the first remaining dot splits off the
        // condition: "a.b.c" gives cond "a", name "b", func "c"; "x.avg" gives name "x", func
        // "avg"; "count" has no dot, so func becomes "count" and name null.
        int ndx = name.lastIndexOf('.');
        if (ndx >= 0) {
            func = name.substring(ndx + 1);
            name = name.substring(0, ndx);
        }
        ndx = name.indexOf('.');
        if (ndx >= 0) {
            cond = name.substring(0, ndx);
            name = name.substring(ndx + 1);
        }
        if (func == null) {
            func = name;
            name = null;
        }
        if (trace.isDebug4On()) {
            trace.debug4("Loading " + cond + ":" + name + ":" + func);
        }
        // Only the first letter of the function is upper-cased and the rest lower-cased, so "avg"
        // and "AVG" both load OnDemandAvg.
        String className = "com.caldazo.sm.sqm.data.auto.OnDemand"
                + func.substring(0, 1).toUpperCase()
                + func.substring(1).toLowerCase();
        OnDemandVariable var;
        try {
            // newInstance needs an accessible no-argument constructor; a missing class is logged
            // only at debug level, while access or instantiation failures are logged as errors.
            Class funcClass = Class.forName(className);
            var = (OnDemandVariable) funcClass.newInstance();
        } catch (ClassNotFoundException ex) {
            if (trace.isDebug4On()) {
                trace.debug4("Class " + className + " not found");
            }
            return null;
        } catch (IllegalAccessException ex) {
            trace.error(ex);
            return null;
        } catch (InstantiationException ex) {
            trace.error(ex);
            return null;
        }
        // For a variable type that takes no name, a lone middle part is read as a condition, so
        // "x.avg" then means condition "x" with no name.
        if (cond == null && var.isNamed() == false) {
            cond = name;
            name = null;
        }
        String expr = var.createExpression(cond, name);
        if (cond != null) {
            String condExpr = (String) context.currentProcessor.conds.get(cond);
            if (condExpr == null) {
                if (trace.isDebug1On()) {
                    trace.debug4("Unknown condition " + cond + " in "
                            + varName);
                }
                return null;
            }
            // When the condition is false, the variable evaluates to its own current value through
            // the else branch; this works because compile registers the handle before compiling
            // this text.
            expr = "if " + condExpr + " then ( " + expr + " ) else " + varName;
        }
        ComputeVar cv = new ComputeVar();
        cv.name = varName;
        cv.initial = var.getInitial();
        cv.expression = expr;
        cv.isFinal = false;
        try {
            // On-demand variables are compiled as numeric, and a compile failure is logged and
            // becomes null instead of propagating.
            VariableHandle handle = compile(cv, 2);
            return handle;
        } catch (ParsingException ex) {
            trace.error(ex);
            return null;
        }
    }

    /**
     * Registers a handle in the context-wide handle list and in this creator's own list, without
     * giving it a name.
     */
    void add(BaseHandle h) {
        context.handles.add(h);
        handles.add(h);
    }

    ArrayVariableContext getComputationContext() {
        return builder.getContext();
    }
}
