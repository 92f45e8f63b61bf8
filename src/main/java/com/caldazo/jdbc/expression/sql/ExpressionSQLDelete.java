/*
 * Represents a DELETE against one relation and renders it by visiting the Delete operation and
 * then the condition list, appending both texts. The result is trimmed and cached in formatted,
 * and execute runs the prepared statement as an update.
 */
package com.caldazo.jdbc.expression.sql;

import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.operations.Delete;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.sql.FormatConditionsSQL;
import com.caldazo.jdbc.sql.FormatOperationSQL;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ExpressionSQLDelete extends ExpressionSQL {
	
	// Constructors.........................................................................
	
	public ExpressionSQLDelete(Relation relation) {
		
		super(relation);
		operation = new Delete(this.relation.getFullName());
	}
	
	// Builder ...................................................................................

	public String format() throws ExpressionException {

		// Once formatted is set, later calls return it without revisiting the operation or the
		// conditions.
		if (formatted != null) return formatted;

		StringBuffer sql = new StringBuffer();
		
		try {

			FormatOperationSQL visitor = new FormatOperationSQL();
			visitor.visit(operation);
			
			sql.append(visitor.format());
			
			FormatConditionsSQL conditions = new FormatConditionsSQL();
			this.conditions.accept(conditions);
			
			sql.append(conditions.format());

		} catch (Exception e) { throw new ExpressionException(e); }

		// Surrounding whitespace is trimmed from the joined fragments before the text is cached.
		formatted = sql.toString().trim();
		return formatted;
	}
	
	// Statements ...............................................................................

	public Object execute(PreparedStatement statement) throws SQLException, ExpressionException {
		
		if (statement == null) throw new ExpressionException("The prepared statement is null");
		// executeUpdate yields the affected row count, which is boxed as an Integer to fit the
		// Object return type.
		return new Integer(statement.executeUpdate());
	}
}
