package com.caldazo.jdbc.metadata;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataVisitor</em> is the visitor in the visitor design pattern.
 */

public interface MetaDataVisitor {

	//*******************************************************************
	// METHODS
	//*******************************************************************

	/**
	 * <em>Visit</em> allows the visitor to visit a specific element
	 * in the tree.
	 * @param element <em>MetaDataHelper</em> is the aggregation of the
	 * meta data object.
	 * @exception MetaDataException if some error occured while accessoring
	 * or navigating the metadata tree.
	 */

	public void visit(MetaDataHelper element)
	throws MetaDataException;
}
