package com.caldazo.jdbc.metadata;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.RelationVisitor;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataValidator</em> ensures that all the meta data elements traversed
 * and visited during the recursion are compatible with the object
 * given to its constructor.
 */

public abstract class MetaDataValidator implements MetaDataVisitor, RelationVisitor {

	//*******************************************************************
	// ATTRIBUTES
	//*******************************************************************

	protected Relation  relation = null;
	/**
	 * Starts as false and is changed only through setMatching, which subclasses call while
	 * visiting.
	 */
	protected boolean   matching = false;
	protected CTLogger  category = null;

	//*******************************************************************
	// CREATION
	//*******************************************************************

	/**
	 * @param relation <em>Relation</em> is the relation object that contains
	 * elements to compare with elements visited in the metadata tree.
	 * @exception MetaDataException if <tt>relation</tt> is null.   
	 */

	public MetaDataValidator(Relation relation)
	throws MetaDataException {

		// The logger is created before setRelation, which logs when the relation is null.
		category  = LoggingManager.getLogger(getClass());

		setRelation(relation);
	}

	//*******************************************************************
	// ACCESSORS
	//*******************************************************************

	/**
	 * It indicates the match status.
	 * @return <em>boolean</em> true if all the elements visited
	 * in the meta data tree are compatible with elements visited in
	 * the source tree.
	 */

	public boolean isMatching() {

		return matching;
	}

	/**
	 * It sets the match status.
	 * @param value <em>boolean</em> true if the elements visited in both
	 * trees match.
	 */
	
	public void setMatching(boolean value) {

		this.matching = value;
	}

	/**
	 * It sets the search node. This node is the root of the meta data tree.
	 * @param relation <em>Relation</em> is the relation object to iterate
	 * in the meta data tree.
	 */

	public void setRelation(Relation relation)
	throws MetaDataException {

		if (relation == null) {
			category.error(76);
			throw new MetaDataException("The relation is null." );
		}

		this.relation = relation;
	}

	/**
	 * It close the metadata result set.
	 * @param results <em>MetaDataResults</em> is the results filled in by
	 * the <em>MetaDataLoader</em> class.
	 */

	protected void close(MetaDataResults results) {

		// Tolerates null, so callers can close in a finally block even if loading never produced
		// results.
		if (results == null) return;

		results.close();
	}


	//*******************************************************************
	// METHODS
	//*******************************************************************

	/**
	 * <em>find</em> starts the visitor pattern. It visits all the elements
	 * contained within itself and recursively within all other aggregations.
	 */

	public void find()
	throws MetaDataException {

		try {
			// The relation sends the traversal back to this visitor; any TraversalException is
			// turned into a MetaDataException so find throws only the metadata exception type.
			relation.accept(this);
		}
		catch(TraversalException e) {
			// Only the message of the TraversalException is kept, not the exception as a cause.
			throw new MetaDataException(e);
		}
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	/**
	 * <em>visit</em> allows the visitor to visit the given <em>MetaDataHelper</em>.
	 * It delegates to its aggregations of the <em>MetaDataHelper</em>.
	 * @param helper <em>MetaDataHelper</em> is the helper.
	 * @exception MetaDataException if some error occured while accessoring
	 * or navigating the metadata tree.
	 */

	public abstract void visit(MetaDataHelper helper)
	throws MetaDataException;

	/**
	 * Empty implementation: the dependencies within the relation object
	 * are not enumerated.
	 */

	public void visit(RelationHelper helper)
	throws TraversalException {
	}
}
