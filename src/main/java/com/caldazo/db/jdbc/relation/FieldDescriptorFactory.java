/*
 * Creates a FieldDescriptor for a name; a null or empty name throws IllegalArgumentException.
 */
package com.caldazo.db.jdbc.relation;

/**
 * @class com.caldazo.db.jdbc.relation.FieldDescriptorFactory
 */
public class FieldDescriptorFactory {
	public FieldDescriptorFactory() {
	}

	public FieldDescriptor getFieldDescriptor(String name) {
		return new FieldDescriptor(name);
	}
}
