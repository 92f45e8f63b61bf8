/*
 * Represents a SELECT on one relation; the constructor chosen decides the selection passed to
 * Select: none, one attribute, an attribute list or an arbitrary Expression. format renders three
 * parts in a fixed order (operation, conditions, then clauses), so condition text always precedes
 * clause text, and it trims and caches the result. execute runs a query rather than an update and
 * returns the JDBC ResultSet.
 */
package com.caldazo.jdbc.expression.sql;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.operations.Select;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.sql.FormatClausesSQL;
import com.caldazo.jdbc.sql.FormatConditionsSQL;
import com.caldazo.jdbc.sql.FormatOperationSQL;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ExpressionSQLSelect extends ExpressionSQL {
	
	// Constructors........................................................................
	
	public boolean isSelect() { return true; }
	
	/**
	 * Every constructor names the table through relation.getFullName(); the constructors differ
	 * only in what they pass to Select.
	 */
	public ExpressionSQLSelect(Relation relation) throws ExpressionException {
		
		super(relation);
		operation = new Select(this.relation.getFullName());
	}
	
	public ExpressionSQLSelect(Relation relation, ExpressionAttribute associated) throws ExpressionException {
		
		super(relation);
		operation = new Select(associated, this.relation.getFullName());
	}
	
	public ExpressionSQLSelect(Relation relation, ExpressionAttributeList associated) throws ExpressionException {
		
		super(relation);
		operation = new Select(associated, this.relation.getFullName());
	}
	
	public ExpressionSQLSelect(Relation relation, Expression expression) throws ExpressionException {
		
		super(relation);
		operation = new Select(expression, this.relation.getFullName());
	}
	
	// Builder ...................................................................................

	public String format() throws ExpressionException {

		// A cached text is returned without rebuilding any of the three parts.
		if (formatted != null) return formatted;

		StringBuffer sql = new StringBuffer();
		
		try {

			FormatOperationSQL visitor = new FormatOperationSQL();
			visitor.visit(operation);
			
			sql.append(visitor.format());
			
			FormatConditionsSQL conditions = new FormatConditionsSQL();
			this.conditions.accept(conditions);
			
			sql.append(conditions.format());
			
			// Of the delete, insert and select formats, only this one renders the clause list, so
			// clauses added to the other two statements produce no text there.
			FormatClausesSQL clauses = new FormatClausesSQL();
			this.clauses.accept(clauses);
			
			sql.append(clauses.format());

		} catch (Exception e) { throw new ExpressionException(e); }

		formatted = sql.toString().trim();
		return formatted;
	}
	
	// Statements ...............................................................................

	public Object execute(PreparedStatement statement) throws SQLException, ExpressionException {
		
		if (statement == null) throw new ExpressionException("The prepared statement is null");
		// The ResultSet comes back typed as Object, so the caller has to cast it.
		return statement.executeQuery();
	}
}
