package com.caldazo.db.jdbc.relation;

import com.caldazo.db.jdbc.procedure.StoredProcedureTemplate;
import com.caldazo.db.jdbc.type.TypeSchema;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @class com.caldazo.db.jdbc.relation.Schema
 */
public class Schema {
	protected HashMap relations = null;
	protected java.lang.String namespace = null;
	protected CTLogger category = null;
	protected HashMap procedures = null;
	protected TypeSchema typeSchema = null;

	/**
	 * Creates new <code>Schema</code> with name as namespace and set
	 * the types schema.
	 * @param namespace  Namespace.
	 * @param typeSchema Types schema.
	 * @throws           IllegalArgumentException if namespace is <code>null</code> or empty,
	 *                   or typeSchema is <code>null</code>.
	 */
	public Schema(java.lang.String namespace, TypeSchema typeSchema) {
		// The logger is obtained before validation, so a rejected namespace has already created
		// it.
		this.category = LoggingManager.getLogger(getClass());
		if ((namespace == null) || (namespace.length() == 0)) {
			throw new IllegalArgumentException();
		}
		this.namespace = namespace;
		this.setTypeSchema(typeSchema);
		this.relations = new HashMap();
		this.procedures = new HashMap();
	}

	public int size() {
		return this.relations.size();
	}

	/**
	 * Returns the elements as <code>Map</code>.
	 */
	public Map getRelations() {
		// The live map is returned; changes to it bypass the locking used in add and remove.
		return this.relations;
	}

	/**
	 * Returns the namespace associated to this.
	 */
	public java.lang.String getSchemaNameSpace() {
		return this.namespace;
	}

	/**
	 * Adds the <code>Relation</code> relation to this schema.
	 * @throws IllegalArgumentException if relation is <code>null</code>.
	 */
	public void add(Relation relation) {
		if (relation == null) {
			throw new IllegalArgumentException();
		}
		synchronized (this.relations) {
			// Keyed by the upper-cased relation name, so a relation with the same name replaces
			// the earlier one.
			this.relations.put(relation.getRelationName(), relation);
		}
	}

	/**
	 * Removes the <code>Relation</code> relation from this schema.
	 * @throws IllegalArgumentException if relationName is <code>null</code>.
	 */
	public Relation remove(java.lang.String relationName) {
		if (relationName == null) {
			throw new IllegalArgumentException();
		}
		Relation relation = null;
		synchronized (this.relations) {
			relation = (Relation)this.relations.remove(relationName.toUpperCase());
		}
		return relation;
	}

	/**
	 * Returns the <code>Relation</code> relation.
	 * @throws IllegalArgumentException if relationName is <code>null</code>.
	 */
	public Relation lookup(java.lang.String relationName) {
		if (relationName == null) {
			throw new IllegalArgumentException();
		}
		Relation relation = null;
		synchronized (this.relations) {
			relation = (Relation)this.relations.get(relationName.toUpperCase());
		}
		return relation;
	}

	/**
	 * Returns the <code>Relation</code> relation with reference name.
	 * @throws IllegalArgumentException if refName is <code>null</code> or empty.
	 */
	public Relation lookupRelationByRefName(java.lang.String refName) {
		if ((refName == null) || (refName.length() == 0)) {
			throw new IllegalArgumentException();
		}
		synchronized (this.relations) {
			// Linear scan, case-insensitive; with duplicate reference names, the first one found
			// in HashMap order is returned, and that order is not defined.
			Iterator relationIter = this.relations.keySet().iterator();
			String nextKey = null;
			Relation nextRelation = null;
			while (relationIter.hasNext()) {
				nextKey = (String)relationIter.next();
				nextRelation = (Relation)this.relations.get(nextKey);
				if (refName.equalsIgnoreCase(nextRelation.getRefName())) {
					return nextRelation;
				}
			}
		}
		return null;
	}

	public TypeSchema getTypeSchema() {
		return this.typeSchema;
	}

	public void setTypeSchema(TypeSchema tmpTypeSchema) {
		if (tmpTypeSchema == null) {
			throw new IllegalArgumentException("The type schema is null");
		}
		this.typeSchema = tmpTypeSchema;
	}

	public StoredProcedureTemplate getStoredProcedureTemplate(String name) {
		// Looked up by exact name: no case folding and no lock, unlike relations.
		return (StoredProcedureTemplate)this.procedures.get(name);
	}

	public void addStoredProcedureTemplate(StoredProcedureTemplate function) {
		if (function == null) {
			throw new IllegalArgumentException("The stored procedure template is null");
		}
		// A template with the same name replaces the earlier one.
		this.procedures.put(function.getName(), function);
	}

}
