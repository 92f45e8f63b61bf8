package com.caldazo.sm.drilldown.dom;

import com.caldazo.sm.drilldown.om.common.GenericEntityKey;

/**
 * Entity Key Implementation class for HST_KQIDRILLDOWN entity type.
 * 
 * @see GenericEntityKey
 */
public class IndicatorDRLDNodeKey extends GenericEntityKey {

	/** Serialization key of class */
	static final long serialVersionUID = 5079583624473412777L;

	/**
	 * Constructor for this class. After construction, a primary key must be
	 * set using the setPrimaryKey(Object primaryKey) method.
	 */
	public IndicatorDRLDNodeKey() {
		// Entity type is fixed. The primary key stays unset until setPrimaryKey is called.
		super.entityType = "HST_KQIDRILLDOWN";
	}

}
