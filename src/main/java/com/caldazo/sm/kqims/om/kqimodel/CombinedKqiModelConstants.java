package com.caldazo.sm.kqims.om.kqimodel;

/**
 * Attribute identifiers added to the KqiModelConstants set; the strings must match the names
 * passed to registerProperty and to the externalization calls.
 */
public interface CombinedKqiModelConstants extends KqiModelConstants {

	/**
	 * Entity name.
	  */
	public static final String ENTITY_NAME = "CombinedKqiModel";
	
	/**
	 * Identifier for the attribute "KQITYPE".
	 */
	public static final String KQITYPE="KQITYPE";
	
    /**
	 * Identifier for the attribute "CALCULATIONMETHOD" (Instant/Periodic).
	 */
	public static final String CALCULATIONMETHOD="CALCULATIONMETHOD";

}
