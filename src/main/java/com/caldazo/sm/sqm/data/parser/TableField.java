/*
 * Handles each field element inside a table element by mapping one column of the table's relation.
 * It looks the column up by upper-cased name, derives a length or value limit, rejects a column
 * already mapped in any group, and clears its mandatory flag. A value attribute makes the column
 * an inline SQL constant. Otherwise the source variable, which may be compiled as an expression,
 * is located. Its kind code selects a type check and the Table group that add files it into,
 * together with a "?" placeholder.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.DoubleDescriptor;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.process.ComputeVar;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import java.sql.Types;
import java.util.ArrayList;

import org.xml.sax.Attributes;

final class TableField extends GenericSAXElement {
	private final Context context;

	private final Table table;

	/**
	 * Used only to test SQL type codes in getExpressionType.
	 */
	private static final DoubleDescriptor dd = new DoubleDescriptor();

	private static final TimeStampDescriptor td = new TimeStampDescriptor();

	TableField(Context context, Table table) {
		super("field");
		this.context = context;
		this.table = table;
	}

	/**
	 * Compares column indexes, not names, so a column is rejected however it was reached.
	 */
	void checkName(int index, String name, ArrayList fields) throws ParsingException {
		for (int i = 0; i < fields.size(); i++) {
			FieldDef fd = (FieldDef) fields.get(i);
			if (fd.to == index)
				throw new ParsingException(new StringBuffer().append("Duplicate field definition: ").append(name).toString());
		}
	}

	/**
	 * table.updatePreparedTail runs before the name is appended, so its emptiness test does not
	 * yet see this field.
	 */
	void add(Table.TableVar def, String name, int index, int sourceIndex, TypeDescriptor type, int kind, int maxlen, double maxval) {
		FieldDef fd = new FieldDef(name, index, sourceIndex, type, kind, maxlen, maxval);
		def.fields.add(fd);
		def.types.add(type);
		table.updatePreparedTail();
		if (def.buffer.length() > 0)
			def.buffer.append(", ");
		def.buffer.append(name);
	}

	public void handleStart(GenericSAXBroker saxBroker, Attributes attributes) throws ParsingException {
		String name = attributes.getValue("name").toUpperCase();
		String from = attributes.getValue("from");
		String value = attributes.getValue("value");

		int index = table.relation.lookupIndex(name);
		if (index < 0)
			throw new ParsingException(new StringBuffer().append("Unknown table field: ").append(name).toString());

		FieldDescriptor rfd = table.relation.getFieldDescriptors().get(index);
		TypeDescriptor type = rfd.getFieldType();
		int maxlen = 0;
		double maxval = 0.0;

		// A precision gives 10 to the power of the integer digits: precision 7 with scale 2 gives
		// 100000. With no integer digits, both limits stay 0.
		if (rfd.hasLength())
			maxlen = rfd.getLength();
		else if (rfd.hasPrecision()) {
			int length = rfd.getPrecision() - rfd.getScale();
			if (length > 0)
				maxval = Math.pow(10.0, length);
		}

		checkName(index, name, table.defaults.fields);
		checkName(index, name, table.data.fields);
		checkName(index, name, table.res.fields);
		checkName(index, name, table.grpVal.fields);
		checkName(index, name, table.grp.fields);
		checkName(index, name, table.cnst.fields);
		checkName(index, name, table.vars.fields);
		checkName(index, name, table.svars.fields);
		checkName(index, name, table.gis.fields);
		// Marks the column as mapped for the mandatory check in Table.handleEnd.
		table.check[index] = false;

		// A value attribute excludes from; the column then adds only its name and literal, with no
		// placeholder, type or Mapping.
		if (value != null) {
			if (from != null)
				throw new ParsingException(new StringBuffer().append("Both mapping and default value exists for the field: ").append(name).append(" from: ").append(from).toString());
			// Any failure parsing or formatting the value is reported as an invalid value.
			try {
				final Object obj = type.getTypedValue(value);
				if (table.needComma) {
					table.sqlHeader.append(" ,");
					table.tail.append(" ,");
				}
				table.needComma = true;
				table.sqlHeader.append(name);
				table.tail.append(type.formatForSQLStatement(obj));

				// constant value, written directly into the statement
				FieldDef fd = new FieldDef(name, index, 0, null, 9, maxlen, maxval);
				table.cnst.fields.add(fd);
				return;
			} catch (Exception ex) {
				throw new ParsingException(new StringBuffer().append("Invalid value for field: ").append(name).toString());
			}
		}

		// Without from, the source is looked up under the column name.
		if (from == null)
			from = name;

		PublisherContext.AttributeMapping attr = context.findVariable(from, false);

		// With no matching variable, the builder compiles one from the from text, using the type
		// code that getExpressionType returns.
		if (attr == null)
			attr = context.currentProcessor.builder.compileExpression(new StringBuffer().append("").append(table.relation.getRelationName()).append(".").append(name).toString(), getExpressionType(type), from);

		int sourceIndex = attr.index;
		int sourceType = attr.type;

		Table.TableVar data;
		// The attribute kind picks the type check and the target group; for kind 4 it also changes
		// the source index and kind recorded.
		switch (attr.type) {
		case 0:
			// For a context relation field, the target must accept the source's SQL type, and the
			// source type then replaces the column type used for binding.
			TypeDescriptor ctype = context.relation.getFieldDescriptors().get(attr.index).getFieldType();
			int dtype = ctype.getTypeSQLCode();

			if (!type.isAcceptableType(dtype))
				throw new ParsingException(new StringBuffer().append("Invalid type mapping (").append(type.getTypeSQLName()).append(") for: ").append(name).append(" from: ").append(from).toString());

			type = ctype;
			data = table.data;
			break;
		case 1:
			if (!type.isAcceptableType(Types.VARCHAR))
				throw new ParsingException(new StringBuffer().append("Invalid type mapping (").append(type.getTypeSQLName()).append(") for: ").append(name).append(" from: ").append(from).toString());
			data = table.res;
			break;
		case 2:
			if (!type.isAcceptableType(Types.VARCHAR))
				throw new ParsingException(new StringBuffer().append("Invalid type mapping (").append(type.getTypeSQLName()).append(") for: ").append(name).append(" from: ").append(from).toString());
			data = table.grp;
			break;
		case 3:
			if (!type.isAcceptableType(Types.VARCHAR))
				throw new ParsingException(new StringBuffer().append("Invalid type mapping (").append(type.getTypeSQLName()).append(") for: ").append(name).append(" from: ").append(from).toString());
			data = table.grpVal;
			break;
		case 4:
			// The computed variable's own index replaces the attribute index, and its SQL type
			// decides kind 11 or 12.
			ComputeVar var = context.currentProcessor.getComputeVar(attr);

			int sqlType = var.sqlType();
			sourceIndex = var.index;

			if (!type.isAcceptableType(sqlType))
				throw new ParsingException(new StringBuffer().append("Invalid type mapping (").append(type.getTypeSQLName()).append(") for: ").append(name).append(" from: ").append(from).toString());

			// numeric results and string results go to separate variable groups
			if (sqlType == Types.NUMERIC) {
				data = table.vars;
				sourceType = 11;
			} else {
				data = table.svars;
				sourceType = 12;
			}
			break;
		case 6:
		case 7:
		case 8:
			if (!type.isAcceptableType(Types.VARCHAR))
				throw new ParsingException(new StringBuffer().append("Invalid type mapping (").append(type.getTypeSQLName()).append(") for: ").append(name).append(" from: ").append(from).toString());
			data = table.gis;
			break;
		case 10:
			// The type comes from the shared default attribute type table, at the attribute's
			// index.
			int tp = PublisherContext.defaultAttrTypes[attr.index].getTypeSQLCode();

			if (!type.isAcceptableType(tp))
				throw new ParsingException(new StringBuffer().append("Invalid type mapping (").append(type.getTypeSQLName()).append("): ").append(name).append(" from: ").append(from).toString());

			data = table.defaults;
			break;
		default:
			// Any other kind, such as 5 or 9, is rejected.
			throw new ParsingException(new StringBuffer().append("Invalid type mapping (").append(type.getTypeSQLName()).append(") for: ").append(name).append(" from: ").append(from).toString());
		}
		add(data, name, index, sourceIndex, type, sourceType, maxlen, maxval);
	}

	/**
	 * Returns 2 for SQL types that the double or timestamp descriptor accepts, and 3 for all
	 * others.
	 */
	int getExpressionType(TypeDescriptor type) {
		int tp = type.getTypeSQLCode();
		if (dd.isAcceptableType(tp))
			return 2;
		if (td.isAcceptableType(tp))
			return 2;
		return 3;
	}
}
