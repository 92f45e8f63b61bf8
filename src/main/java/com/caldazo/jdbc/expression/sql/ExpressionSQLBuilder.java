/*
 * Builds one SQL statement at a time against a single relation through chained calls, each of
 * which returns this builder. An operation method (insert, delete, update, select or sub) replaces
 * the current expression and clears pending; later calls add conditions, clauses and assignments
 * to that expression. column, the aggregate methods and the math methods store an attribute in
 * pending and add it to the expression, and the next comparison, assign or math call consumes it.
 * For example, column("age").greaterThan(18) adds the age attribute, then adds a BooleanCondition
 * of it with " > " and 18, and then removes the bare attribute.
 */
package com.caldazo.jdbc.expression.sql;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionAttributes;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionInsert;
import com.caldazo.jdbc.expression.aggregate.Aggregate;
import com.caldazo.jdbc.expression.builder.ExpressionBuilder;
import com.caldazo.jdbc.expression.clause.Clause;
import com.caldazo.jdbc.expression.clause.GroupBy;
import com.caldazo.jdbc.expression.clause.Having;
import com.caldazo.jdbc.expression.clause.OrderBy;
import com.caldazo.jdbc.expression.conditions.Assign;
import com.caldazo.jdbc.expression.conditions.Between;
import com.caldazo.jdbc.expression.conditions.BooleanCondition;
import com.caldazo.jdbc.expression.conditions.BooleanExpression;
import com.caldazo.jdbc.expression.conditions.Condition;
import com.caldazo.jdbc.expression.conditions.ConjunctiveCondition;
import com.caldazo.jdbc.expression.conditions.ConjunctiveExpression;
import com.caldazo.jdbc.expression.conditions.IsNotNull;
import com.caldazo.jdbc.expression.conditions.IsNull;
import com.caldazo.jdbc.expression.conditions.Like;
import com.caldazo.jdbc.expression.conditions.NotBetween;
import com.caldazo.jdbc.expression.conditions.NotLike;
import com.caldazo.jdbc.expression.conditions.RangeCondition;
import com.caldazo.jdbc.expression.conditions.RangeExpression;
import com.caldazo.jdbc.expression.math.MathArithmetic;
import com.caldazo.jdbc.expression.math.MathFunction;
import com.caldazo.jdbc.expression.math.Power;
import com.caldazo.jdbc.expression.math.Round;
import com.caldazo.jdbc.relation.dictionary.Relation;

import java.util.List;

/**
 * Instances keep mutable per-statement state in expression and pending with no synchronization, so
 * chains interleaved on one builder would mix their parts.
 */
public class ExpressionSQLBuilder extends ExpressionBuilder {
	
	// Members 
	protected Relation relation = null;
	/**
	 * The statement under construction, which every operation method replaces and end() returns.
	 * It is null until an operation method runs, so calls that forward to it, such as where() or
	 * equal(), throw NullPointerException before then.
	 */
	protected ExpressionSQL expression = null;
	
	/**
	 * The attribute waiting for an operator: column, the aggregates and the math methods set it,
	 * and comparisons, assign and the one-argument math methods read it. Comparisons remove it
	 * from the expression but do not null the field, so a second comparison without a new column
	 * call reuses the same attribute.
	 */
	protected ExpressionAttribute pending = null;
	
	// Constructors.......................................................................
	
	public ExpressionSQLBuilder() { }
	
	public ExpressionSQLBuilder(Relation relation) throws ExpressionException {
		// A null relation is rejected through setRelation; the no-argument constructor leaves
		// relation null until setRelation is called.
		setRelation(relation);
	}
	
	// Gets and Sets......................................................................
	
	public Relation getRelation() {
		return relation;
	}
	
	public void setRelation(Relation relation) throws ExpressionException {
		
		// If no relation is ever set, getAttribute and getAttributeList hit a NullPointerException
		// on lookup, which reaches the caller wrapped in an ExpressionException.
		if (relation == null)
			throw new ExpressionException("The relation is null");
		
		this.relation = relation;
	}
	
	// Operations.........................................................................
	
	public ExpressionBuilder insert(List columnNames) throws ExpressionException {
		
		// Clears pending so an attribute left from the previous statement cannot be combined with
		// the new one. The column list is resolved first, so a null list or an unknown name throws
		// while the previous expression is still in place.
		pending = null;
		ExpressionAttributeList columns = getAttributeList(columnNames);
		
		expression = new ExpressionSQLInsert(relation, columns);
		return this;
	}
	
	public ExpressionBuilder delete() throws ExpressionException {
		
		pending = null;
		expression = new ExpressionSQLDelete(relation);
		return this;
	}
	
	public ExpressionBuilder update() throws ExpressionException {
		
		pending = null;
		expression = new ExpressionSQLUpdate(relation);
		return this;
	}
	
	public ExpressionBuilder select() throws ExpressionException {
		
		pending = null;
		// The bare select() passes only the relation; the overloads below pass one attribute, an
		// attribute list or an Expression to the matching ExpressionSQLSelect constructor.
		expression = new ExpressionSQLSelect(relation);
		return this;
	}
		
	public ExpressionBuilder select(String columnName) throws ExpressionException {
		
		pending = null;
		// The lookup happens before expression is replaced, so an unknown name leaves the previous
		// statement untouched.
		ExpressionAttribute column = getAttribute(columnName);
		
		expression = new ExpressionSQLSelect(relation, column);
		return this;
	}
	
	public ExpressionBuilder select(List columnNames) throws ExpressionException {
		
		pending = null;
		ExpressionAttributeList columns = getAttributeList(columnNames);
		
		expression = new ExpressionSQLSelect(relation, columns);
		return this;
	}
	
	public ExpressionBuilder select(Expression e) throws ExpressionException {
		
		pending = null;
		expression = new ExpressionSQLSelect(relation, e);
		return this;
	}
	
	public ExpressionBuilder column(String columnName) throws ExpressionException {
		
		// The attribute stays in pending after it is added, so the following comparison, assign or
		// math call can wrap it and then remove the bare attribute.
		pending = getAttribute(columnName);
		return add(pending);
	}
	
	// Builds......................................................................
	
	public ExpressionBuilder sub() throws ExpressionException {
		
		pending = null;
		// sub() replaces the outer statement held in expression, because the builder holds only
		// one. A subquery meant for in() or where(Expression) therefore has to be finished and
		// taken with end() before its outer statement is started.
		expression = new ExpressionSQLSub(relation);
		return this;
	}

	public ExpressionBuilder values(List values) throws ExpressionException {
		
		// The cast expects the current expression to implement ExpressionInsert, as the
		// ExpressionSQLInsert from insert() does; any other expression fails with
		// ClassCastException. The returned Values condition is then added like any other
		// condition.
		Condition clause = ((ExpressionInsert) expression).values(values);
		return add(clause);
	}
	
	public ExpressionBuilder set(Expression value) throws ExpressionException {
		
		// set adds a whole Expression after a " SET " conjunction, while per-column assignments go
		// through column(...).assign(...).
		return add(new ConjunctiveExpression(value, " SET "));
	}
	
	public ExpressionBuilder assign(Object value) throws ExpressionException {
		
		// Records the pairing through addAssignment rather than add, then removes the bare
		// attribute that column() added. For example, update().column("name").assign("x") leaves
		// one Assign and no stray attribute.
		Assign assignment = new Assign(pending, value);				
		expression.addAssignment(assignment);

		return remove(pending);
	}
	
	// Booleans.....................................................................
	
	public ExpressionBuilder equal(Object value) throws ExpressionException {
		
		// Comparisons with an Object value build a BooleanCondition, and those with an Expression
		// build a BooleanExpression. Java picks the Expression overload only when the argument's
		// static type is Expression. Each comparison adds its condition and then removes the bare
		// pending attribute.
		add(new BooleanCondition(pending, " = ", value));
		return remove(pending);
	}
	
	public ExpressionBuilder equal(Expression value) throws ExpressionException {
		
		add(new BooleanExpression(pending, " = ", value));
		return remove(pending);
	}
	
	public ExpressionBuilder notEqual(Object value) throws ExpressionException {
		
		add(new BooleanCondition(pending, " <> ", value));
		return remove(pending);
	}
	
	public ExpressionBuilder notEqual(Expression value) throws ExpressionException {
		
		add(new BooleanExpression(pending, " <> ", value));
		return remove(pending);
	}	
	
	public ExpressionBuilder greaterThan(Object value) throws ExpressionException {
		
		add(new BooleanCondition(pending, " > ", value));
		return remove(pending);
	}
	
	public ExpressionBuilder greaterThan(Expression value) throws ExpressionException {
		
		add(new BooleanExpression(pending, " > ", value));
		return remove(pending);
	}	
	
	public ExpressionBuilder greaterThanEqual(Object value) throws ExpressionException {
		
		add(new BooleanCondition(pending, " >= ", value));
		return remove(pending);
	}
	
	public ExpressionBuilder greaterThanEqual(Expression value) throws ExpressionException {
		
		add(new BooleanExpression(pending, " >= ", value));
		return remove(pending);
	}	
	
	public ExpressionBuilder lessThan(Object value) throws ExpressionException {
		
		add(new BooleanCondition(pending, " < ", value));
		return remove(pending);
	}
	
	public ExpressionBuilder lessThan(Expression value) throws ExpressionException {
		
		add(new BooleanExpression(pending, " < ", value));
		return remove(pending);
	}	
	
	public ExpressionBuilder lessThanEqual(Object value) throws ExpressionException {
		
		add(new BooleanCondition(pending, " <= ", value));
		return remove(pending);
	}
	
	public ExpressionBuilder lessThanEqual(Expression value) throws ExpressionException {
		
		add(new BooleanExpression(pending, " <= ", value));
		return remove(pending);
	}
	
	public ExpressionBuilder between(Object value1, Object value2) throws ExpressionException {
		
		// Both bounds pass through in argument order and are neither compared nor reordered here.
		add(new Between(pending, value1, value2));
		return remove(pending);
	}	
	
	public ExpressionBuilder notBetween(Object value1, Object value2) throws ExpressionException {
		
		add(new NotBetween(pending, value1, value2));
		return remove(pending);
	}	
	
	public ExpressionBuilder in(List values) throws ExpressionException {
		
		// The List overload builds a RangeCondition and the Expression overload builds a
		// RangeExpression; neither checks the argument for null or emptiness here.
		add(new RangeCondition(pending, " IN ", values));
		return remove(pending);
	}	
	
	public ExpressionBuilder in(Expression values) throws ExpressionException {
		
		add(new RangeExpression(pending, " IN ", values));
		return remove(pending);
	}
	
	public ExpressionBuilder notIn(List values) throws ExpressionException {
		
		add(new RangeCondition(pending, " NOT IN ", values));
		return remove(pending);
	}	
	
	public ExpressionBuilder notIn(Expression values) throws ExpressionException {
		
		add(new RangeExpression(pending, " NOT IN ", values));
		return remove(pending);
	}
	
	public ExpressionBuilder like(Object value) throws ExpressionException {
		
		// The pattern value is handed to Like as given, with no wildcard added.
		add(new Like(pending, value));
		return remove(pending);
	}
	
	public ExpressionBuilder notLike(Object value) throws ExpressionException {
		
		add(new NotLike(pending, value));
		return remove(pending);
	}
	
	public ExpressionBuilder where() throws ExpressionException {
		
		// where(), and() and or() add only the conjunction keyword, so the next column and
		// comparison supply its operand, as in
		// where().column("a").equal(1).and().column("b").isNull(). The Expression overloads wrap a
		// ready expression with the keyword instead.
		return add(new ConjunctiveCondition(" WHERE "));
	}
	
	public ExpressionBuilder where(Expression e) throws ExpressionException {
		
		return add(new ConjunctiveExpression(e, " WHERE "));
	}
	
	public ExpressionBuilder and() throws ExpressionException {
		
		return add(new ConjunctiveCondition(" AND "));
	}
	
	public ExpressionBuilder and(Expression e) throws ExpressionException {
		
		return add(new ConjunctiveExpression(e, " AND "));
	}
	
	public ExpressionBuilder or() throws ExpressionException {
		
		return add(new ConjunctiveCondition(" OR "));
	}
	
	public ExpressionBuilder or(Expression e) throws ExpressionException {
		
		return add(new ConjunctiveExpression(e, " OR "));
	}
	
	public ExpressionBuilder isNull() throws ExpressionException {
		
		// IsNull and IsNotNull take only the pending attribute and no value, and the attribute is
		// removed afterwards as with other comparisons.
		add(new IsNull(pending));
		return remove(pending);
	}
	
	public ExpressionBuilder notNull() throws ExpressionException {
		
		add(new IsNotNull(pending));
		return remove(pending);
	}
	
	// Aggregates......................................................................
	
	public ExpressionBuilder minimum(String columnName) throws ExpressionException {
		
		// Wraps the looked-up column in an Aggregate named MIN, makes it pending and adds it, so
		// the bare column is never added on its own. After select().minimum("price"), a
		// greaterThan(5) compares the aggregate.
		pending = new Aggregate(getAttribute(columnName), "MIN");
		return add(pending);
	}
	
	public ExpressionBuilder minimum(Expression e) throws ExpressionException {
		
		// The Expression overloads wrap any expression, not only a column, with the same function
		// name.
		pending = new Aggregate(e, "MIN");
		return add(pending);
	}
	
	public ExpressionBuilder maximum(String columnName) throws ExpressionException {
		
		pending = new Aggregate(getAttribute(columnName), "MAX");
		return add(pending);
	}
	
	public ExpressionBuilder maximum(Expression e) throws ExpressionException {
		
		pending = new Aggregate(e, "MAX");
		return add(pending);
	}
	
	public ExpressionBuilder sum(String columnName) throws ExpressionException {
		
		pending = new Aggregate(getAttribute(columnName), "SUM");
		return add(pending);
	}
	
	public ExpressionBuilder sum(Expression e) throws ExpressionException {
		
		pending = new Aggregate(e, "SUM");
		return add(pending);
	}
	
	public ExpressionBuilder average(String columnName) throws ExpressionException {
		
		pending = new Aggregate(getAttribute(columnName), "AVG");
		return add(pending);
	}
	
	public ExpressionBuilder average(Expression e) throws ExpressionException {
		
		pending = new Aggregate(e, "AVG");
		return add(pending);
	}
	
	public ExpressionBuilder count(String columnName) throws ExpressionException {
		
		pending = new Aggregate(getAttribute(columnName), "COUNT");
		return add(pending);
	}
	
	public ExpressionBuilder count(Expression e) throws ExpressionException {
		
		pending = new Aggregate(e, "COUNT");
		return add(pending);
	}
	
	// Clauses.........................................................................
	
	public ExpressionBuilder groupBy(List columnNames) throws ExpressionException {
		
		// All names are resolved before the GroupBy is built, so a single unknown name throws and
		// nothing is added.
		ExpressionAttributeList columns = getAttributeList(columnNames);
		
		return add(new GroupBy(columns));
	}
	
	public ExpressionBuilder having(Expression e) throws ExpressionException {
		
		// Having wraps an Expression built elsewhere, not the pending attribute.
		return add(new Having(e));
	}
	
	public ExpressionBuilder orderBy(List columnNames) throws ExpressionException {
		
		ExpressionAttributeList columns = getAttributeList(columnNames);
		
		// Without a direction the OrderBy gets only the columns; the two-argument overload passes
		// direction through as an unchecked string.
		return add(new OrderBy(columns));
	}
	
	public ExpressionBuilder orderBy(List columnNames, String direction) throws ExpressionException {
		
		ExpressionAttributeList columns = getAttributeList(columnNames);
		
		return add(new OrderBy(columns, direction));
	}
	
	// Math............................................................................

	public ExpressionBuilder abs(String columnName) throws ExpressionException {
		
		// Math functions work like the aggregates: the named column is looked up, wrapped with the
		// function name ABS, made pending and added.
		pending = new MathFunction(getAttribute(columnName), "ABS");
		return add(pending);
	}
	
	public ExpressionBuilder abs(Expression e) throws ExpressionException {
		
		pending = new MathFunction(e, "ABS");
		return add(pending);
	}
	
	public ExpressionBuilder add(Object value) throws ExpressionException {
		
		// The bare pending attribute leaves the expression first, and the arithmetic node that
		// contains it takes its place. column("price").add(5) removes price and adds price + 5,
		// and a following greaterThan(10) compares that sum. As the one-argument add taking
		// Object, this is the overload Java picks for any argument whose static type is not
		// ExpressionAttribute, Condition or Clause.
		remove(pending);
		pending = new MathArithmetic(pending, "+", value);
		return add(pending);
	}
	
	public ExpressionBuilder add(Expression e, Object value) throws ExpressionException {
		
		// The two-argument forms wrap the given expression instead of pending and remove nothing
		// from the expression.
		pending = new MathArithmetic(e, "+", value);
		return add(pending);
	}
	
	public ExpressionBuilder ceil(String columnName) throws ExpressionException {
		
		pending = new MathFunction(getAttribute(columnName), "CEIL");
		return add(pending);
	}
	
	public ExpressionBuilder ceil(Expression e) throws ExpressionException {
		
		pending = new MathFunction(e, "CEIL");
		return add(pending);
	}
	
	public ExpressionBuilder divide(Object value) throws ExpressionException {
		
		remove(pending);
		// The divisor goes into the node as given; a zero value is not checked here.
		pending = new MathArithmetic(pending, "/", value);
		return add(pending);
	}
	
	public ExpressionBuilder divide(Expression e, Object value) throws ExpressionException {
		
		pending = new MathArithmetic(e, "/", value);
		return add(pending);
	}
	
	public ExpressionBuilder floor(String columnName) throws ExpressionException {
		
		pending = new MathFunction(getAttribute(columnName), "FLOOR");
		return add(pending);
	}
	
	public ExpressionBuilder floor(Expression e) throws ExpressionException {
		
		pending = new MathFunction(e, "FLOOR");
		return add(pending);
	}
	
	public ExpressionBuilder mod(Object value) throws ExpressionException {
		
		remove(pending);
		pending = new MathArithmetic(pending, "%", value);
		return add(pending);
	}
	
	public ExpressionBuilder mod(Expression e, Object value) throws ExpressionException {
		
		pending = new MathArithmetic(e, "%", value);
		return add(pending);
	}
	
	public ExpressionBuilder multiply(Object value) throws ExpressionException {
		
		remove(pending);
		pending = new MathArithmetic(pending, "*", value);
		return add(pending);
	}
	
	public ExpressionBuilder multiply(Expression e, Object value) throws ExpressionException {
		
		pending = new MathArithmetic(e, "*", value);
		return add(pending);
	}
	
	public ExpressionBuilder power(Object value) throws ExpressionException {
		
		remove(pending);
		// Power and Round use their own node types instead of MathArithmetic, but pending is
		// replaced the same way: it is removed, wrapped with the value and added back.
		pending = new Power(pending, value);
		return add(pending);
	}
	
	public ExpressionBuilder power(Expression e, Object value) throws ExpressionException {
		
		pending = new Power(e, value);
		return add(pending);
	}
	
	public ExpressionBuilder round(Object value) throws ExpressionException {
		
		remove(pending);
		pending = new Round(pending, value);
		return add(pending);
	}
	
	public ExpressionBuilder round(Expression e, Object value) throws ExpressionException {
		
		pending = new Round(e, value);
		return add(pending);
	}
	
	public ExpressionBuilder sign(String columnName) throws ExpressionException {
		
		pending = new MathFunction(getAttribute(columnName), "SIGN");
		return add(pending);
	}
	
	public ExpressionBuilder sign(Expression e) throws ExpressionException {
		
		pending = new MathFunction(e, "SIGN");
		return add(pending);
	}
	
	public ExpressionBuilder sqrt(String columnName) throws ExpressionException {
		
		pending = new MathFunction(getAttribute(columnName), "SQRT");
		return add(pending);
	}
	
	public ExpressionBuilder sqrt(Expression e) throws ExpressionException {
		
		pending = new MathFunction(e, "SQRT");
		return add(pending);
	}
	
	public ExpressionBuilder subtract(Object value) throws ExpressionException {
		
		remove(pending);
		pending = new MathArithmetic(pending, "-", value);
		return add(pending);
	}
	
	public ExpressionBuilder subtract(Expression e, Object value) throws ExpressionException {
		
		pending = new MathArithmetic(e, "-", value);
		return add(pending);
	}
	
	// Ends and result ...................................................................
	
	public Expression end() { return expression; }
	
	// Helpers.............................................................................
	
	public ExpressionBuilder add(Clause clause) throws ExpressionException {
		
		// Like the other helpers, this forwards to the current expression and returns this for
		// chaining.
		expression.add(clause);
		return this;
	}
	
	protected ExpressionBuilder add(Condition condition) throws ExpressionException {
		
		expression.add(condition);
		return this;
	}
	
	protected ExpressionBuilder add(ExpressionAttribute e) throws ExpressionException {
		
		expression.add(e);
		return this;
	}
	
	/**
	 * The comparison and math methods rely on this to drop a bare pending attribute that column or
	 * a function call added earlier.
	 */
	protected ExpressionBuilder remove(ExpressionAttribute e) throws ExpressionException {
		
		expression.remove(e);
		return this;
	}
	
	protected ExpressionAttribute getAttribute(String columnName) throws ExpressionException {
		
		// Any failure in the lookup or in building the attribute, including a NullPointerException
		// when relation is unset, is rethrown as an ExpressionException that wraps the cause.
		try { return new ExpressionSQLAttribute(relation.lookup(columnName)); }
		catch (Exception e) { throw new ExpressionException(e); }
	}
	
	protected ExpressionAttributeList getAttributeList(List columnNames) throws ExpressionException {
		
		// A null list is refused outright; an empty list yields an empty ExpressionAttributes.
		if (columnNames == null) 
			throw new ExpressionException("The list of columns is null");
		
		ExpressionAttributes columns = new ExpressionAttributes();
		ExpressionAttribute column = null;
		String columnName = null;
		int count = columnNames.size();
		
		try {
			
			// Names are resolved in list order. A non-String element fails the cast and an unknown
			// name fails the lookup; either one aborts the whole list through the catch below, so
			// no partial list is returned.
			for (int I = 0; I < count; I++) {
				
				columnName = (String) columnNames.get(I);
				column = new ExpressionSQLAttribute(relation.lookup(columnName));
				columns.add(column);
			}
		}
		catch (Exception e) { throw new ExpressionException(e); }
		
		return columns;
	}
}
