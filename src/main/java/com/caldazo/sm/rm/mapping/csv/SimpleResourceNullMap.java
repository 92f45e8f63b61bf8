/*
 * An identity mapping: resolveSingle returns the key unchanged whatever index is asked for, and
 * reload always succeeds without reading anything. The configuration properties are ignored. Its
 * constructor matches the (name, properties, qualifiers) form that ResourceMappingImpl tries
 * first.
 */
package com.caldazo.sm.rm.mapping.csv;

import com.caldazo.sm.api.mapping.DataMap;

import java.util.Properties;

public class SimpleResourceNullMap implements DataMap {

	private final String name;
	private final String[] mappingQualifiers;
	
	public SimpleResourceNullMap(String mapName, final Properties configData, final String[] mappingQualifiers) {
		this.name = mapName;
		this.mappingQualifiers = mappingQualifiers;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#getMappingQualifiers()
	 */
	public String[] getMappingQualifiers() {
		return mappingQualifiers;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#reload()
	 */
	public boolean reload() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#resolveSingle(java.lang.String, int)
	 */
	public String resolveSingle(String key, int mappingIndex) {
		return key;
	}

}
