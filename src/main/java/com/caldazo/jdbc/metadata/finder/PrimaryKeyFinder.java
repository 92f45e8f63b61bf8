package com.caldazo.jdbc.metadata.finder;

import com.caldazo.jdbc.relation.traversal.KeyHelper;
import com.caldazo.jdbc.relation.traversal.LocateKeys;
import com.caldazo.jdbc.relation.traversal.TraversalException;

import java.util.ArrayList;

/**
 * The <code>PrimaryKeyFinder</code> class retrieves the primary keys names
 * asoociated to a <code>Relation</code>.
 * 
 * @see Relation
 */
public class PrimaryKeyFinder extends LocateKeys {

	/**
	 * The collection of gathered primary key names.
	 */
	protected ArrayList primarys = null;

	/**
	 * Constructor.
	 */
	public PrimaryKeyFinder() {
		// The key type value checked in visit; only keys of this type are gathered as primary
		// keys.
		super(0);
		primarys = new ArrayList();
	}

	/**
	 * Returns the primary key names.
	 * 
	 * @return the upper-cased primary key names
	 */
	public ArrayList getPrimarys() {
		return this.primarys;
	}

	/**
	 * @see LocateKeys#visit(KeyHelper)
	 * @see KeyHelper#getFieldName()
	 */
	public void visit(KeyHelper helper) throws TraversalException {
		// Only keys whose type equals the one passed to the super constructor are kept; the others
		// are skipped silently.
		if (super.type != helper.getKeyType())
			return;
		// Upper-cased to match the column names returned by getPrimaryKeys.
		primarys.add(helper.getFieldName().toUpperCase());
	}
}
