/*
 * Mutable, serializable holder of a single role string, filled through setRole after construction.
 */
package com.ibm.sa.report.service.spi.transfer;

import java.io.Serializable;

/**
 * A role a report is offered to.
 */
public final class ReportRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private String role = null;

	public ReportRole() {
		super();
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Returns the role itself, which stays null until setRole is called.
	 */
	public String toString() {
		return role;
	}
}
