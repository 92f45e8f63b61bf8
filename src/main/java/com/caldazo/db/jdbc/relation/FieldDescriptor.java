/*
 * Holds one column's metadata: an upper-cased short name and qualified name, SQL type, length,
 * precision, scale, default text, constraint text, updateability and keys. Reading a value from a
 * ResultSet and every type question are handed to the TypeDescriptor, so setFieldType must come
 * before getTypedResult, getTypeSQLName, getTypeSQLCode, hasLength, hasPrecision or
 * getFieldDefault. The qualified name stays null until setFullFieldName is called, which
 * Relation.addFieldDescriptor does when the field is added.
 */
package com.caldazo.db.jdbc.relation;

import com.caldazo.db.jdbc.key.KeyList;
import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.db.jdbc.type.TypeLimitation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @class com.caldazo.db.jdbc.relation.FieldDescriptor
 */
public class FieldDescriptor implements TypeLimitation {
	/**
	 * Raw default text; getFieldDefault hands it to the field type to turn into a typed value.
	 */
	protected String defaults = "";
	protected boolean updateable = false;
	/**
	 * Relation.getMandatoryFields treats a field as mandatory only when this equals "NOT NULL"
	 * exactly.
	 */
	protected String constraint = "";
	protected String name = null;
	/**
	 * Null until setFieldType runs, and every method that delegates to the type throws
	 * NullPointerException before that.
	 */
	protected TypeDescriptor type = null;
	protected int length = 0;
	protected int precision = 0;
	protected int scale = 0;
	protected String fullName = null;
	protected KeyList keys = null;
	protected CTLogger category = null;

	/**
	 * Creates a new instance of FieldDescriptor
	 */
	public FieldDescriptor(String name) {
		// The name goes through setFieldName, so a null or empty name makes the constructor throw
		// IllegalArgumentException.
		this.category = LoggingManager.getLogger(getClass());
		this.setFieldName(name);
		// Starts as an empty list, and setRelationKeys rejects null, so these methods never leave
		// the keys null.
		this.keys = new KeyList();
	}

	public Object getTypedResult(ResultSet rs) throws SQLException {
		return this.type.getTypedResult(this.name, rs);
	}

	/**
	 * Reads the column named tmpName instead of this field's own name, for example when the result
	 * uses an alias.
	 */
	public Object getTypedResult(String tmpName, ResultSet rs) throws SQLException {
		return this.type.getTypedResult(tmpName, rs);
	}

	public String getFieldName() {
		return this.name;
	}

	public void setFieldName(String name) {
		if ((name == null) || (name.length() == 0)) {
			throw new IllegalArgumentException();
		}
		// Stored upper-cased, so "order_id" becomes "ORDER_ID"; FieldDescriptors also matches
		// names ignoring case.
		this.name = name.toUpperCase();
	}

	public String getFullFieldName() {
		return this.fullName;
	}

	public void setFullFieldName(String fullName) {
		if ((fullName == null) || (fullName.length() == 0)) {
			throw new IllegalArgumentException();
		}
		this.fullName = fullName.toUpperCase();
	}

	public TypeDescriptor getFieldType() {
		return this.type;
	}

	/**
	 * Not checked for null.
	 */
	public void setFieldType(TypeDescriptor fieldType) {
		this.type = fieldType;
	}

	public int getLength() {
		return this.length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getPrecision() {
		return this.precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return this.scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getTypeSQLName() {
		return this.type.getTypeSQLName();
	}

	public int getTypeSQLCode() {
		return this.type.getTypeSQLCode();
	}

	public boolean hasLength() {
		return this.type.hasLength();
	}

	public boolean hasPrecision() {
		return this.type.hasPrecision();
	}

	public com.caldazo.db.jdbc.key.KeyList getRelationKeys() {
		return this.keys;
	}

	public void setRelationKeys(com.caldazo.db.jdbc.key.KeyList keys) {
		if (keys == null) {
			throw new IllegalArgumentException();
		}
		this.keys = keys;
	}

	public Object getFieldDefault() {
		return this.type.getTypeDefault(this.defaults);
	}

	public boolean isFieldUpdateable() {
		return this.updateable;
	}

	public void setUpdateable(boolean tmpUpdateable) {
		this.updateable = tmpUpdateable;
	}

	public String getFieldDefaults() {
		return this.defaults;
	}

	public void setFieldDefaults(String tmpDefaults) {
		this.defaults = tmpDefaults;
	}

	public String getFieldConstraint() {
		return this.constraint;
	}

	public void setFieldConstraint(String fieldConstraint) {
		this.constraint = fieldConstraint;
	}
}
