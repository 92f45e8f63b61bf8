/*
 * Builds the variable namespace for the current processor and compiles its final-stage formulas.
 * The constructor seeds an ArrayVariableBuilder with the processor's own handles, leaving out
 * context and date ones, and then with handles over each saved attribute. The builder calls back
 * into createVariableHandle for names it does not know yet. Each handle registered here goes into
 * the local handles list and the shared context.handles list, and its name goes into names.
 * compileExpression gives each computation a slot from separate numeric and string counters,
 * compiles it, checks its result type and keeps it in computations.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.VariableHandle;
import com.caldazo.acompiler.VectorVariableCreator;
import com.caldazo.acompiler.VisitException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.mediation.spi.publisher.PublisherDefinitions;
import com.caldazo.sm.sqm.data.PublisherContext.AttributeMapping;
import com.caldazo.sm.sqm.data.handle.BaseHandle;
import com.caldazo.sm.sqm.data.handle.ContextHandle;
import com.caldazo.sm.sqm.data.handle.ContextStringHandle;
import com.caldazo.sm.sqm.data.handle.DateHandle;
import com.caldazo.sm.sqm.data.handle.FinalComputeHandle;
import com.caldazo.sm.sqm.data.handle.FinalComputeStringHandle;
import com.caldazo.sm.sqm.data.process.ComputeVar;
import com.caldazo.xml.common.ParsingException;

import java.sql.Types;
import java.util.ArrayList;

public class FinalVariableCreator implements VectorVariableCreator {

	private final AdapterLogger trace;
	private final Context context;
	private final ArrayVariableBuilder builder;

	/**
	 * Kept in registration order; createVariableHandle relies on the last one or two entries being
	 * the handles it just added.
	 */
	final ArrayList<BaseHandle> handles = new ArrayList<BaseHandle>();
	private final ArrayList<String> names = new ArrayList<String>();

	/**
	 * Next free slot for numeric final computations; stringCount counts string ones separately, so
	 * the two index ranges overlap.
	 */
	private int doubleCount;
	private int stringCount;

	final ArrayList<ComputeVar> computations = new ArrayList<ComputeVar>();

	FinalVariableCreator(Context context) {
		this.context = context;
		builder = new ArrayVariableBuilder();
		builder.setVariableCreator(this);
		builder.setLangExtensions(context.syntax, PublisherDefinitions.getDefinedFunctions());
		trace = context.trace;
		// Take over the processor's handles except the context based ones
		for (int i = 0; i < context.currentProcessor.data.builder.handles.size(); ++i) {
			BaseHandle h = context.currentProcessor.data.builder.handles.get(i);
			if (h instanceof ContextStringHandle || h instanceof ContextHandle || h instanceof DateHandle) {
				continue;
			}
			handles.add(h);
			// Names are read by the same index as the handles, so the processor builder's two
			// lists must stay aligned.
			String name = context.currentProcessor.data.builder.names.get(i);
			names.add(name);
			builder.addVariable(name, h);
		}
		FieldDescriptors fds = context.relation.getFieldDescriptors();
		// Each saved mapping's position in savedData becomes the row index of its context handles.
		for (int i = 0; i < context.currentProcessor.data.savedData.size(); ++i) {
			AttributeMapping mapping = context.currentProcessor.data.savedData.get(i);
			FieldDescriptor fd = fds.get(mapping.index);
			TypeDescriptor td = fd.getFieldType();
			String name = fd.getFieldName();
			add(name, td, i);
		}
	}

	/**
	 * Registers handles for one relation field at slot index and returns its kind. Numeric fields
	 * and date fields get a value handle plus a name.str string handle, and all other fields get
	 * only a string handle. Date, time and timestamp fields all get a DateHandle and report
	 * Types.TIMESTAMP.
	 */
	private int add(String name, TypeDescriptor td, int index) {
		if (td.isAcceptableType(2)) {
			add(name, new ContextHandle(index));
			add(name + ".str", new ContextStringHandle(index));
			return 2;
		} else if (td.isAcceptableType(Types.DATE) || td.isAcceptableType(Types.TIME) || td.isAcceptableType(Types.TIMESTAMP)) {
			add(name, new DateHandle(index));
			add(name + ".str", new ContextStringHandle(index));
			return Types.TIMESTAMP;
		} else {
			add(name, new ContextStringHandle(index));
			return Types.VARCHAR;
		}
	}

	private void add(String name, BaseHandle handle) {
		names.add(name);
		context.handles.add(handle);
		handles.add(handle);
		// Names starting with # get a handle but are kept out of the formula namespace.
		if (name.charAt(0) != '#')
		{
			builder.addVariable(name, handle);
		}
	}

	@Override
	public VariableHandle createVariableHandle(String name) {
		boolean isStr = false;
		if (name.endsWith(".str")) {
			isStr = true;
			name = name.substring(0, name.length() - 4);
		}
		// Names that are not relation fields are delegated to the processor's own builder.
		int ndx = context.relation.getIndex(name);
		if (ndx < 0) {
			return context.currentProcessor.data.builder.createVariableHandle(name);
		}
		// Example: with three saved mappings, numeric field price gets index 3, so "price" returns
		// ContextHandle(3) (second to last) and "price.str" returns ContextStringHandle(3) (last).
		int index = context.currentProcessor.data.savedData.size();
		context.currentProcessor.data.savedData.add(new AttributeMapping(name, ndx, AttributeMapping.Type.AGGRCONTEXT));
		TypeDescriptor td = context.relation.getFieldDescriptors().get(ndx).getFieldType();
		int varType = add(name, td, index);
		switch (varType) {
			case 2:
			case Types.TIMESTAMP:
				return handles.get(handles.size() - (isStr ? 1 : 2));
			}
		return handles.get(handles.size() - 1);
	}

	// expressionType 2 is numeric, 3 is string
	VariableHandle compileExpression(ComputeVar var, int expressionType) throws ParsingException {
		BaseHandle handle;

		switch (expressionType) {
			case 2:
				var.index = doubleCount++;
				handle = new FinalComputeHandle(var.index);
				break;
			case 3:
				var.index = stringCount++;
				handle = new FinalComputeStringHandle(var.index);
				break;
			default:
				throw new RuntimeException("Invalid expression type provided " + expressionType);
		}

		var.isFinal = true;
		// The result handle is registered under the computation's name before its formula is
		// compiled.
		add(var.name, handle);

		try {
			var.formula = builder.compileFormula(var.expression);
		} catch (VisitException ex) {
			String msg = builder.traceCompilationError(trace, var.expression, ex);
			throw new ParsingException("Can't compile: " + var.name + " : " + msg);
		}

		// The kind requested by the caller must match the kind var.type() reports, so a 3 passed
		// for a numeric variable fails here.
		if (expressionType != var.type())
			throw new ParsingException(var.name + " has invalid return type");

		try {
			switch (var.formula.getType()) {
				case 2:
					// A null or empty initial value becomes 0; non-numeric text raises
					// NumberFormatException, which is rethrown as a ParsingException below.
					var.initVal = (var.initial != null && var.initial.length() != 0 ? Double.parseDouble(var.initial) : 0);
					break;
				case Types.VARCHAR:
					break;
				default:
					break;
			}
		} catch (NumberFormatException ex) {
			trace.error(ex);
			throw new ParsingException("Can't set initial value for " + var.name + ": " + ex.getMessage());
		}

		// Only computations that compiled and passed the type check are kept.
		computations.add(var);

		return handle;
	}

	AttributeMapping compileExpression(String key, int type, String expression) throws ParsingException {
		// Searches newest first for a computation with identical expression text and reuses its
		// variable rather than compiling a duplicate.
		for (int i = computations.size() - 1; i >= 0; --i) {
			ComputeVar var = computations.get(i);
			if (expression.equals(var.expression))
				return context.findVariable(var.name);
		}

		ComputeVar var = new ComputeVar();
		// The # prefix keeps this generated variable out of the formula namespace, so expressions
		// cannot refer to it by name.
		var.name = "#" + key;
		var.expression = expression;
		var.isFinal = true;

		try {
			VariableHandle res = compileExpression(var, type);
			if (res.getType() == 2)
            {
                // The initial value is set after compiling, past the initial value parsing above,
                // so the numeric start is set here as well.
                var.initial = "NaN";
                var.initVal = Double.NaN;
            }
			else
				var.initial = null;
		} catch (ParsingException ex) {
			trace.error(ex);
			throw new ParsingException("Can't compile expression for " + key + ": " + ex.getMessage());
		}

		return context.findVariable(var.name);
	}

	public ArrayVariableContext getComputationContext() {
		return builder.getContext();
	}
}
