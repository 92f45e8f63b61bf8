/*
 * Contract for handing out, emptying and taking back reusable SQL builders.
 */
package com.caldazo.jdbc.expression.sql;

public interface ExpressionSQLBuilderPool {

	ExpressionSQLBuilder getExpressionSQLBuilder();
	void clear();
	void release(ExpressionSQLBuilder builder);
}
