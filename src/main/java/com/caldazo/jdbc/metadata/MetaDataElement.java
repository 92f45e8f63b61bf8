package com.caldazo.jdbc.metadata;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataElement</em> is the subject of the visitor design pattern.
 * It allows the client code to traverse and visit the meta data tree.
 */

public interface MetaDataElement {

	//*******************************************************************
	// FUNCTIONS
	//*******************************************************************

	/**
	 * <em>accept</em> propagates the visitor.
	 * @param visitor <em>MetaDataVisitor</em> is the visitor.
	 * @exception MetaDataException if <tt>visitor</tt> is null. 
	 */

	public void accept(MetaDataVisitor visitor)
	throws MetaDataException;
}
