package com.caldazo.jdbc.metadata.finder;

import com.caldazo.jdbc.relation.traversal.LocateTypes;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.relation.traversal.TypeHelper;

import java.util.HashMap;

/**
 * The <code>FieldTypeFinder</code> class retrieves the fields types associated
 * to a <code>Relation</code>.
 * 
 * @see Relation
 */
public class FieldTypeFinder extends LocateTypes {

	/**
	 * The collection of gathered fields types.
	 */
	public HashMap types = null;

	/**
	 * Constructor.
	 */
	public FieldTypeFinder() {
		super();
		// Keys are upper-cased field names, values are the field type descriptors.
		types = new HashMap();
	}

	/**
	 * Returns the fields types.
	 * 
	 * @return the field types keyed by upper-cased field name
	 */
	public HashMap getTypes() {
		return this.types;
	}

	/**
	 * @see LocateTypes#visit(TypeHelper)
	 * @see TypeHelper#getFieldName()
	 * @see TypeHelper#getFieldType()
	 */
	public void visit(TypeHelper helper) throws TraversalException {
		// A later field with the same upper-cased name replaces the earlier entry, so the map can
		// hold fewer entries than visited fields.
		types.put(helper.getFieldName().toUpperCase(), helper.getFieldType());
	}

}
