/*
 * Accepts a RelationVisitor; Relation rejects null and passes itself to visit.
 */
package com.caldazo.db.jdbc.relation;

/**
 * @class com.caldazo.db.jdbc.relation.RelationElement
 */
public interface RelationElement {
	void accept(RelationVisitor relationVisitor);
}
