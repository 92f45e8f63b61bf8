package com.caldazo.jdbc.metadata.finder;

import com.caldazo.jdbc.relation.traversal.LocateTypes;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.relation.traversal.TypeHelper;

import java.util.ArrayList;

/**
 * The <code>FieldNameFinder</code> class retrieves the fields names associated
 * to a <code>Relation</code>.
 * 
 * @see Relation
 */
public class FieldNameFinder extends LocateTypes {

	/**
	 * The collection of gathered fields names.
	 */
	protected ArrayList names = null;

	/**
	 * Constructor.
	 */
	public FieldNameFinder() {
		super();
		// The list lives as long as the finder, so names from every visited type accumulate in
		// visit order.
		names = new ArrayList();
	}

	/**
	 * Returns the fields names.
	 * 
	 * @return the upper-cased field names
	 */
	public ArrayList getFieldNames() {
		return this.names;
	}

	/**
	 * @see LocateTypes#visit(TypeHelper)
	 * @see TypeHelper#getFieldName()
	 */
	public void visit(TypeHelper helper) throws TraversalException {
		// Names are upper-cased so they compare against the upper-case column names returned by
		// the database metadata; a null field name would throw here.
		names.add(helper.getFieldName().toUpperCase());
	}

}
