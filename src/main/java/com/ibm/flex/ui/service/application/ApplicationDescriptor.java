/*
 * A serializable bean that a client fills through setters to name an application and its locale;
 * every field starts null and no value is checked.
 */
package com.ibm.flex.ui.service.application;

import java.io.Serializable;

/**
 * Names the application whose items a client asks for, and the client's language and country.
 */
public final class ApplicationDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String applicationName = null;
	private String language = null;
	private String country = null;

	public ApplicationDescriptor() {
		super();
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String toString() {
		// Gives the name, a space, the language, an underscore and the country, as in "app en_US";
		// unset fields print as "null".
		return applicationName + " " + language + "_" + country;
	}
}
