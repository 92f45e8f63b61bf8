package com.ibm.flex.ui.service.i18n;

import java.io.Serializable;
import java.util.Dictionary;

/**
 * The translations of one domain (a named resource bundle) of an application.
 */
public final class DomainBundle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = null;
	/**
	 * Key/translation pairs of the domain. Null until set, and kept as given.
	 */
	private Dictionary content = null;

	public DomainBundle() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Dictionary getContent() {
		return content;
	}

	public void setContent(Dictionary content) {
		this.content = content;
	}
}
