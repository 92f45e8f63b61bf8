package com.caldazo.sm.mediation.spi.publisher;

/**
 * The functions defined for the publisher contexts beside the built-in ones:
 * an object whose public "__" methods the expressions may call. None are
 * defined, so it is null and the expressions have the built-in ones alone.
 */
public final class PublisherDefinitions {

	private PublisherDefinitions() {
	}

	public static Object getDefinedFunctions() {
		// Callers must take null as meaning no extra functions.
		return null;
	}
}
