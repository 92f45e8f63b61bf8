/*
 * Carries an identifier and a map of name/values in a serializable bean; both fields start null,
 * and the setters store whatever they get.
 */
package com.ibm.flex.ui.service.context;

import java.io.Serializable;
import java.util.Map;

/**
 * A Context as the client sends it: an identifier and its name/values.
 */
public class ContextInput implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier = null;
	private Map content = null;

	public ContextInput() {
		super();
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Map getContent() {
		return content;
	}

	public void setContent(Map content) {
		this.content = content;
	}

	public String toString() {
		// Gives the identifier in brackets followed by the map's own text, as in
		// "ContextInput[a]{x=1}".
		return "ContextInput[" + identifier + "]" + content;
	}
}
