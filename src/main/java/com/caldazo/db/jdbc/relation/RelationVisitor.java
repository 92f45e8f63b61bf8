/*
 * Callback that Relation.accept invokes once with the relation itself.
 */
package com.caldazo.db.jdbc.relation;

/**
 * @class com.caldazo.db.jdbc.relation.RelationVisitor
 */
public interface RelationVisitor {
	void visit(Relation relation);
}
