/*
 * Receives each FieldDescriptor in turn as a Relation walks its fields.
 */
package com.caldazo.db.jdbc.relation;

/**
 * @class com.caldazo.db.jdbc.relation.FieldVisitor
 */
public interface FieldVisitor {
	void visit(FieldDescriptor field);
}
