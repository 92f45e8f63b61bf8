/*
 * Immutable, serializable pair of a context name and its ContextType.
 */
package com.ibm.sa.report.service.spi.transfer;

import java.io.Serializable;

/**
 * The object (name and type) whose reports are asked for.
 */
public final class ReportContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final ContextType type;

	public ReportContext(String name, ContextType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public ContextType getType() {
		return type;
	}

	/**
	 * Joins both fields with a slash, so the name "orders" gives "orders/" followed by the type's
	 * text; a null field prints as "null".
	 */
	public String toString() {
		return name + "/" + type;
	}
}
