package com.caldazo.sm.mediation.spi.publisher;

/**
 * The functions defined for the publisher contexts beside the built-in ones:
 * an object whose public "__" methods the expressions may call, or null when
 * none are defined.
 */
public final class PublisherDefinitions {

	private static Object definedFunctions = null;

	private PublisherDefinitions() {
	}

	public static Object getDefinedFunctions() {
		return definedFunctions;
	}
}
