package com.caldazo.om.common;

/**
 * A query whose parameters are set as attributes.
 */
public interface AttributeQueryValue extends QueryValue, AttributeAccess
{
}
