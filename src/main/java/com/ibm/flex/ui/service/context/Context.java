package com.ibm.flex.ui.service.context;

import java.io.Serializable;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * The identified set of name/values a client keeps in its session (see ContextService); the
 * stored copy of a ContextInput.
 */
public class Context implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier = null;
	private Hashtable content = null;

	public Context() {
		super();
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Hands out the stored Hashtable as a Dictionary; it is null until setContent is called.
	 */
	public Dictionary getContent() {
		return content;
	}

	public void setContent(Hashtable content) {
		this.content = content;
	}

	/**
	 * Prints as the identifier in brackets followed by the Hashtable's own text, e.g.
	 * Context[a]{x=1}.
	 */
	public String toString() {
		return "Context[" + identifier + "]" + content;
	}
}
