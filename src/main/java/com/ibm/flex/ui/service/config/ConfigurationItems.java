/*
 * Pairs an identifier with a Properties table of configuration values in a serializable bean; both
 * fields start null.
 */
package com.ibm.flex.ui.service.config;

import java.io.Serializable;
import java.util.Properties;

/**
 * One identified set of configuration properties of an application.
 */
public final class ConfigurationItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier = null;
	private Properties items = null;

	public ConfigurationItems() {
		super();
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Properties getItems() {
		return items;
	}

	/**
	 * The table is kept by reference, so later changes the caller makes to it show here too.
	 */
	public void setItems(Properties items) {
		this.items = items;
	}
}
