package com.caldazo.jdbc.expression.sql;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionAttributes;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.clause.Clause;
import com.caldazo.jdbc.expression.clause.Clauses;
import com.caldazo.jdbc.expression.conditions.Assignments;
import com.caldazo.jdbc.expression.conditions.Condition;
import com.caldazo.jdbc.expression.conditions.ConditionVisitor;
import com.caldazo.jdbc.expression.conditions.Conditions;
import com.caldazo.jdbc.expression.operations.Operation;
import com.caldazo.jdbc.relation.dictionary.Relation;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Synthesis of a <code>Expression</code> of <strong><font
 * color="#FF0000">SQL</font></strong> type.
 * <p>
 * 
 */
public abstract class ExpressionSQL implements Expression {
	// Fields
	/** List of the attributes */
	protected ExpressionAttributes attributes = null;

	/** List of the clauses */
	protected Clauses clauses = null;

	/** List of the conditions (who trim the whole query) */
	protected Conditions conditions = null;

	/** List of the assignments for update and insert queries */
	protected Assignments assignments = null;

	/** The relation for this expression */
	protected Relation relation = null;

	/** The class expression name */
	protected String name = null;

	/** The operation for this expression */
	protected Operation operation = null;

	/** The formatted expression */
	protected String formatted = null;

	// Constructors
	/**
	 * Constructor for a <code>ExpressionSQL</code>.
	 * 
	 * @param relation
	 */
	public ExpressionSQL(Relation relation) {
		// Every list is created here, so the add and accept methods can use them without null
		// checks.
		this.relation = relation;
		attributes = new ExpressionAttributes();
		conditions = new Conditions();
		clauses = new Clauses();
		assignments = new Assignments();
	}

	public boolean isSelect() {
		return false;
	}

	public Relation getRelation() {
		return relation;
	}

	public String getExpressionName() {
		return name;
	}

	public void setExpressionName(String name) {
		this.name = name;
	}

	/**
	 * Assignments are visited before conditions, which matches the order in which SET values come
	 * before WHERE values in an update statement.
	 */
	public void accept(ConditionVisitor visitor) throws ExpressionException {
		assignments.accept(visitor);
		conditions.accept(visitor);
	}

	/**
	 * Subclasses may cache the text in formatted; setToReformat clears that cache.
	 */
	public abstract String format() throws ExpressionException;

	/**
	 * Must be called after anything that changes the output, or a cached formatted text could be
	 * reused.
	 */
	public void setToReformat() {
		formatted = null;
	}

	/**
	 * The base class returns null and does not touch the statement; subclasses that run a query
	 * override it.
	 */
	public Object execute(PreparedStatement statement) throws SQLException, ExpressionException {
		// By default do nothing
		return null;
	}

	public void add(Clause clause) throws ExpressionException {
		clauses.add(clause);
	}

	public void add(Condition condition) throws ExpressionException {
		conditions.add(condition);
	}

	public void addAssignment(Condition assignment) throws ExpressionException {
		assignments.add(assignment);
	}

	/**
	 * A null attribute is ignored silently and never added to the list.
	 */
	public void add(ExpressionAttribute att) throws ExpressionException {
		if (att == null) {
			return;
		}
		attributes.add(att);
	}

	/**
	 * Removing null is ignored in the same way as adding it.
	 */
	public void remove(ExpressionAttribute att) throws ExpressionException {
		if (att == null) {
			return;
		}
		attributes.remove(att);
	}
}
