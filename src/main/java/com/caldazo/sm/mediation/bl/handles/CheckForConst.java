package com.caldazo.sm.mediation.bl.handles;

/**
 * Used to check if a node evaluates at compile time
 * i.e its constants all the way down.
 */
public interface CheckForConst {
	/**
	 * True only when the value is fixed when the script is compiled.
	 */
	boolean isConst();
}
