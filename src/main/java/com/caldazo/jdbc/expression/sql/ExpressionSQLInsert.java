/*
 * Represents an INSERT into a listed set of columns of one relation. The column list from the
 * builder goes both to the Insert operation and to every Values condition that values() makes, so
 * both receive the same list. format renders the operation and then the conditions, then trims and
 * caches the text, and execute runs the statement as an update.
 */
package com.caldazo.jdbc.expression.sql;

import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionInsert;
import com.caldazo.jdbc.expression.conditions.Condition;
import com.caldazo.jdbc.expression.conditions.Values;
import com.caldazo.jdbc.expression.operations.Insert;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.sql.FormatConditionsSQL;
import com.caldazo.jdbc.sql.FormatOperationSQL;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class ExpressionSQLInsert extends ExpressionSQL implements ExpressionInsert {
	
	// Members .............................................................................
	
	protected ExpressionAttributeList associated = null;
	
	// Constructors..........................................................................

	public ExpressionSQLInsert(Relation relation, ExpressionAttributeList associated) throws ExpressionException {
		
		super(relation);
		this.associated = associated;
		
		// associated is kept so that values() can hand later value lists the same columns that the
		// operation names.
		operation = new Insert(this.associated, this.relation.getFullName());
	}
	
	// Creator .................................................................................
	
	public Condition values(List values) throws ExpressionException {
		
		// This only creates the condition; ExpressionSQLBuilder.values is what adds it to the
		// expression.
		return new Values(values, associated);
	}
	
	// Builder ...................................................................................

	public String format() throws ExpressionException {

		// A cached text is returned as is, without visiting the operation or the conditions again.
		if (formatted != null) return formatted;

		StringBuffer sql = new StringBuffer();
		
		try {

			FormatOperationSQL visitor = new FormatOperationSQL();
			visitor.visit(operation);
			
			sql.append(visitor.format());
			
			FormatConditionsSQL conditions = new FormatConditionsSQL();
			// Condition text, such as the values list, is appended after the operation text.
			this.conditions.accept(conditions);
			
			sql.append(conditions.format());

		} catch (Exception e) { throw new ExpressionException(e); }

		formatted = sql.toString().trim();
		return formatted;
	}
	
	// Statements ...............................................................................

	public Object execute(PreparedStatement statement) throws SQLException, ExpressionException {
		
		if (statement == null) throw new ExpressionException("The prepared statement is null");
		// Returns the row count from executeUpdate boxed as an Integer.
		return new Integer(statement.executeUpdate());
	}
}
