package com.caldazo.sm.kqims.common.interfaces;

/**
 * The type of data source a simple KQI model is computed from, known by its name.
 */
public interface DataSourceType extends java.io.Serializable
{
	public String getName();
}
