/*
 * Builds one prepared INSERT statement and its PersistenceRule for each table element. handleStart
 * resolves the upper-cased relation name, opens the statement header and loads the
 * mandatory-column flags. Nested field elements then fill the TableVar groups, the constant
 * columns and the placeholder tail. handleEnd checks that every mandatory column was mapped, joins
 * the groups in a fixed order, and registers the rule. It then clears all state so the same
 * instance can serve the next table element.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.sqm.data.process.Mapping;
import com.caldazo.sm.sqm.data.process.PersistenceRule;
import com.caldazo.sm.sqm.persist.Persistence;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class Table extends GenericSAXElement {

	/**
	 * One group of mapped columns: FieldDef entries, comma-joined column names and one
	 * TypeDescriptor per placeholder, all appended in step by TableField.add.
	 */
	static final class TableVar {
		final ArrayList fields = new ArrayList();

		final CTStringBuffer buffer = new CTStringBuffer();

		final ArrayList types = new ArrayList();

		final Table table;

		TableVar(Table table) {
			this.table = table;
		}

		void clear() {
			fields.clear();
			buffer.setLength(0);
			types.clear();
		}
	}

	private final Broker broker;

	private final Context context;

	Relation relation;

	private int tableIndex;

	final TableVar defaults = new TableVar(this);

	final TableVar data = new TableVar(this);

	final TableVar res = new TableVar(this);

	/**
	 * Handled differently from the other groups: it gets no Mapping and no placeholders, and its
	 * entries are read only by TableField's duplicate check.
	 */
	final TableVar cnst = new TableVar(this);

	final TableVar grp = new TableVar(this);

	final TableVar grpVal = new TableVar(this);

	final TableVar vars = new TableVar(this);

	final TableVar svars = new TableVar(this);

	final TableVar gis = new TableVar(this);

	/**
	 * Holds the INSERT prefix plus the names of constant columns as they are parsed; handleEnd
	 * appends the grouped columns and the VALUES part.
	 */
	final CTStringBuffer sqlHeader = new CTStringBuffer(512);

	/**
	 * Inline SQL literals of the constant columns, in the same order as their names in sqlHeader.
	 */
	final CTStringBuffer tail = new CTStringBuffer(512);

	/**
	 * Set once a constant has been written, so later constants, the first grouped column and the
	 * first placeholder all get a separator.
	 */
	boolean needComma = false;

	private final Persistence persistence;

	/**
	 * Per column index, true while the column is mandatory and not yet mapped; TableField sets
	 * entries to false.
	 */
	boolean[] check;

	private final CTStringBuffer preparedInsertTail = new CTStringBuffer(512);

	private final AdapterLogger trace;

	Table(Broker broker, Context context, Persistence persistence) {
		super("table");
		this.broker = broker;
		this.context = context;
		this.persistence = persistence;
		this.trace = context.trace;
	}

	public void handleStart(GenericSAXBroker saxBroker, Attributes attributes) throws ParsingException {
		// Nested field elements may compile expressions through this builder, so it must exist
		// before they run.
		if (context.currentProcessor.builder == null)
			context.initialiseComputations(null);
		String name = attributes.getValue("name").toUpperCase();

		try {
			relation = persistence.getRelation(name);
			tableIndex = persistence.getRelationIndex(name);
		} catch (Exception ex) {
			trace.error(ex);
			throw new ParsingException(new StringBuffer().append("Unknown relation: ").append(name).toString());
		}
		sqlHeader.append("INSERT INTO ");
		sqlHeader.append(relation.getFullName());
		sqlHeader.append(" (");

		check = relation.getMandatoryFields();
	}

	Mapping[] getMappings(TableVar var) {
		Mapping[] map = new Mapping[var.fields.size()];
		for (int i = 0; i < var.fields.size(); i++) {
			FieldDef f = (FieldDef) var.fields.get(i);
			// check[f.to] supplies each column's mandatory flag, so the array must hold the
			// relation's flags again by the time this runs.
			map[i] = new Mapping(f.from, f.to, f.type, check[f.to], f.kind, f.maxlen, f.maxval);
		}
		return map;
	}

	public void handleEnd(GenericSAXBroker saxBroker, String text) throws ParsingException {
		CTStringBuffer preparedInsertStr = new CTStringBuffer(1024);

		// An entry still true is a mandatory column that no field element mapped; the first such
		// column is named.
		for (int i = 0; i < check.length; i++)
			if (check[i])
				throw new ParsingException(new StringBuffer().append("Missed mandatory field: ").append(relation.getFieldDescriptors().get(i).getFieldName()).toString());

		// Re-read because mapped entries were set to false, and getMappings below reads
		// check[f.to].
		check = relation.getMandatoryFields();

		// The group order here must match the order in which types are gathered below.
		boolean comma = needComma;
		comma = appendStr(defaults, comma);
		comma = appendStr(res, comma);
		comma = appendStr(grpVal, comma);
		comma = appendStr(grp, comma);
		comma = appendStr(data, comma);
		comma = appendStr(vars, comma);
		comma = appendStr(svars, comma);
		comma = appendStr(gis, comma);

		sqlHeader.append(") VALUES (");
		sqlHeader.append(tail);

		preparedInsertStr.append(sqlHeader);

		// Tail holds the inline constant values; a comma is needed only when both constants and
		// placeholders exist and the placeholders do not already start with a separator.
		if (tail.length() > 0 && preparedInsertTail.length() > 0 && !preparedInsertTail.toString().startsWith(", ")) {
			// Example: data field A, then constant B = 5, gives header "(B, A) VALUES (5" and tail
			// "?", so ", " is needed to form "(5, ?)".
			preparedInsertStr.append(", ");
		}

		preparedInsertStr.append(preparedInsertTail);

		preparedInsertStr.append(")");
		PersistenceRule rule = null;

		// All placeholders are identical "?", so the nth one binds to the nth grouped column and
		// takes the nth type in this list.
		ArrayList preparedInsertVarTypes = new ArrayList();
		preparedInsertVarTypes.addAll(defaults.types);
		preparedInsertVarTypes.addAll(res.types);
		preparedInsertVarTypes.addAll(grpVal.types);
		preparedInsertVarTypes.addAll(grp.types);
		preparedInsertVarTypes.addAll(data.types);
		preparedInsertVarTypes.addAll(vars.types);
		preparedInsertVarTypes.addAll(svars.types);
		preparedInsertVarTypes.addAll(gis.types);

		rule = new PersistenceRule(relation, preparedInsertStr.toString(), preparedInsertVarTypes, getMappings(defaults), getMappings(data), getMappings(res), getMappings(grpVal), getMappings(grp), getMappings(vars), getMappings(svars), getMappings(gis), broker.validateKPIs);
		if (trace.isDebug1On()) {
			trace.debug1(new StringBuffer().append("Adding persistence rule for Context ").append(context.relation.getFullName()).toString());
			trace.debug1(new StringBuffer().append("Prepared SQL Statement=<").append(preparedInsertStr).append(">").toString());
		}
		context.currentProcessor.tableMappings.add(rule);
		// Every buffer and flag is reset so the next table element starts from an empty statement.
		defaults.clear();
		data.clear();
		res.clear();
		cnst.clear();
		grp.clear();
		grpVal.clear();
		vars.clear();
		svars.clear();
		gis.clear();
		preparedInsertStr.clear();
		preparedInsertTail.clear();
		sqlHeader.clear();
		tail.clear();
		needComma = false;
	}

	/**
	 * Threads the separator state through the groups: returns true once any column has been
	 * written.
	 */
	boolean appendStr(TableVar var, boolean comma) {
		if (var.buffer.length() > 0) {
			if (comma)
				sqlHeader.append(", ");
			comma = true;
			sqlHeader.append(var.buffer.toString());
		}
		return comma;
	}

	void updatePreparedTail() {

		// Runs before add writes the name into its group buffer, so the first non-constant field
		// gets a bare "?" unless a constant came first.
		if (needComma || data.buffer.length() > 0 || res.buffer.length() > 0 || grp.buffer.length() > 0 || grpVal.buffer.length() > 0 || defaults.buffer.length() > 0 || vars.buffer.length() > 0 || svars.buffer.length() > 0 || gis.buffer.length() > 0) {
			preparedInsertTail.append(", ");
		}
		preparedInsertTail.append("?");

	}
}
