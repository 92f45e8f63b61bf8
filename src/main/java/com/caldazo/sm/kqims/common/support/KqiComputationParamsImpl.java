package com.caldazo.sm.kqims.common.support;

import com.caldazo.sm.kqims.common.interfaces.KqiComputationParams;

/**
 * Class used for serializing and marshalling the computation parameters of a KQI.
 */

public class KqiComputationParamsImpl extends com.caldazo.om.support.common.marshal.StringMarshallableDefault implements KqiComputationParams
{
    private static final long serialVersionUID = 1L;

	/**
	 * All marshalling comes from StringMarshallableDefault. This class only adds the
	 * KqiComputationParams type.
	 */
	public KqiComputationParamsImpl()
	{
		super();
	}
}
