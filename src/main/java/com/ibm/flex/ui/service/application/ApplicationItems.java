/*
 * Serializable holder for two object arrays, domain bundles and configuration items, set and read
 * back through plain accessors; both stay null until set.
 */
package com.ibm.flex.ui.service.application;

import java.io.Serializable;

/**
 * This class holds all necessary elements for an application.
 */
public final class ApplicationItems implements Serializable {
	
	private static final long serialVersionUID = 2878332730162706290L;
	
	private Object[] domainBundles = null; 
	private Object[] configurationItems = null;

	/**
	 * Constructor
	 */
	public ApplicationItems() {
		super();
	}
	
	public Object[] getConfigurationItems() {
		return configurationItems;
	}

	public void setConfigurationItems(Object[] configurationItems) {
		this.configurationItems = configurationItems;
	}
	
	public Object[] getDomainBundles() {
		return domainBundles;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show through the getter.
	 */
	public void setDomainBundles(Object[] domainBundle) {
		this.domainBundles = domainBundle;
	}

}
