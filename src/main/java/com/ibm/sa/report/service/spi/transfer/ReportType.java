/*
 * Type-safe constant for a reporting engine: the private constructor leaves BIRT as the only
 * instance created here, and equality and hashing go by name, so a deserialized copy still equals
 * BIRT.
 */
package com.ibm.sa.report.service.spi.transfer;

import java.io.Serializable;

/**
 * The reporting engine a report runs on.
 */
public final class ReportType implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final ReportType BIRT = new ReportType("BIRT");

	private final String name;

	private ReportType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return (o instanceof ReportType) && ((ReportType) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
