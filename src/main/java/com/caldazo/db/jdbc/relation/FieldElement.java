/*
 * Accepts a FieldVisitor; Relation visits each of its fields in order.
 */
package com.caldazo.db.jdbc.relation;

/**
 * @class com.caldazo.db.jdbc.relation.FieldElement
 */
public interface FieldElement {
	void accept(FieldVisitor v);
}
