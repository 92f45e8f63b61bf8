package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a 'Mapping' of KQIs with its Factory to be used by.
 * The kqis are stored as a list of strings and the factory by its name.
 */
public class KqiFactoryMapping implements Comparable {
	
	private String factoryName = null; 
	private List kqis = null;
	
	public KqiFactoryMapping() {
		kqis = new ArrayList();
	}
	
	/**
	 * The copy shares the kqis list with the source, so adding to one also changes the other.
	 */
	public KqiFactoryMapping(final KqiFactoryMapping kqiFactoryMapping) {
		factoryName = kqiFactoryMapping.factoryName;
		kqis = kqiFactoryMapping.kqis;
	}

	/**
	 * Simple compares two mappings by it's factory name.
	 */
	public int compareTo(final Object obj) {
		final KqiFactoryMapping kqiFactMapping = (KqiFactoryMapping) obj;
		// Throws NullPointerException if either factory name is unset.
		return factoryName.compareTo(kqiFactMapping.factoryName);
	}
	
	/**
	 * Adds a String containing the kqi name to the list of kqis
	 * @param kqi, the name of the kqi to add to this mapping. 
	 */
	public void add(final String kqi) {
		kqis.add(kqi);
	}

	public String getFactoryName() {
		return factoryName;
	}
	
	public List getKqis() {
		return kqis;
	}

	public void setFactoryName(final String factoryName) {
		this.factoryName = factoryName;
	}
	
	public String toString() {
		final StringBuffer buffer = new StringBuffer("KqiFactoryMapping [");
		buffer.append(new StringBuffer().append("factoryName=").append(factoryName).toString());
		buffer.append(new StringBuffer().append(", kqis=").append(kqis).append("]").toString());
		return buffer.toString();
	}
}
