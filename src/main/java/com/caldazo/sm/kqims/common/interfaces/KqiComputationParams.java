package com.caldazo.sm.kqims.common.interfaces;

import com.caldazo.om.common.marshal.StringMarshallable;

/**
 * The computation parameters of a KQI instance, kept in its COMPUTATIONPARAMS attribute.
 */
public interface KqiComputationParams extends StringMarshallable
{
}
