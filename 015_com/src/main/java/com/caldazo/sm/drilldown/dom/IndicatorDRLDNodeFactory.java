package com.caldazo.sm.drilldown.dom;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.drilldown.dom.reflection.IndicatorDRLDNodeDescriptor;
import com.caldazo.sm.drilldown.om.common.AbstractEntityValueFactory;

/**
 * Factory class for IndicatorDRLDNode EntityValue
 * 
 * @see AbstractEntityValueFactory
 * @see IndicatorDRLDNodeContent
 */
public class IndicatorDRLDNodeFactory extends AbstractEntityValueFactory {

	/** Serialization key of class */
	static final long serialVersionUID = 4510455906149101256L;

	/**
	 * Constructor for this class.
	 */
	public IndicatorDRLDNodeFactory() {
		try {
			// The descriptor is built once per factory and shared by every value it makes.
			this.entityDescriptor = new IndicatorDRLDNodeDescriptor();
		} catch (Exception e) {
			// Descriptor failures surface as an unchecked exception with only the message kept.
			throw new IllegalStateException(e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.om.common.EntityValueFactory#makeEntityValue()
	 */
	public EntityValue makeEntityValue() {
		try {
			// If construction throws OMIllegalArgumentException, the exception is swallowed and
			// null is returned. Callers that cast and use the result would then fail with
			// NullPointerException.
			return new IndicatorDRLDNodeContent(this.entityDescriptor);
		} catch (OMIllegalArgumentException e) {
		}
		return null;
	}
}
