package com.caldazo.sm.mediation.spi;

/**
 * Records what went into and came out of a component.
 */
public interface AuditUtility {

	/**
	 * One call per input with the output made from it.
	 */
	void add(Object input, Object output);

	void flush();
}
