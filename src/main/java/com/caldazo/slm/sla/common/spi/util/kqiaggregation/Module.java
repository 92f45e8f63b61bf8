package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import java.io.Serializable;

/**
 * A pluggable module listed in a module bundle (window type or aggregation function), known by
 * the name and numeric id the ModuleManager gives it.
 */
public abstract class Module implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * 0 until the ModuleManager assigns one.
	 */
	private int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String toString() {
		// The name, null until setName runs.
		return name;
	}
}
