package com.ibm.sa.report.service.spi.transfer;

import java.io.Serializable;

/**
 * The kind of object a report context names, as the client numbers it.
 */
public final class ContextType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int type;

	private ContextType(int type) {
		this.type = type;
	}

	/**
	 * Each call returns a new instance, so compare with equals, never ==. Any int is accepted.
	 */
	public static ContextType getContextType(int type) {
		return new ContextType(type);
	}

	public int getType() {
		return type;
	}

	public boolean equals(Object o) {
		return (o instanceof ContextType) && ((ContextType) o).type == type;
	}

	public int hashCode() {
		return type;
	}

	public String toString() {
		return String.valueOf(type);
	}
}
