package com.caldazo.db.jdbc.key;

/**
 * Manifiesta los tipos de llaves y sus identificadores.
 */
public interface KeyIdentity {

	/**
	 * Tipo de llave primaria.
	 */
	public static final int PRIMARY_TYPE = 0;	
	
	/**
	 * Identificador global de la llave primaria.
	 */
	public static final String PRIMARY_ID = "primary";
	
	/**
	 * Tipo de llave Unique
	 */
	public static final int UNIQUE_TYPE = 1;	
	
	/**
	 * Identificador global de la llave única.
	 */
	public static final String UNIQUE_ID = "unique";
	
	/**
	 * Tipo de llave foránea.
	 */
	public static final int FOREIGN_TYPE = 2;
	
	/**
	 * Identificador global de la llave foránea.
	 */
	public static final String FOREIGN_ID = "foreign";
	
	/**
	 * Definición del tipo llave nula.
	 */
	public static final int NULL_TYPE = 3;
	
	/**
	 * Identificador global de la llave nula.
	 */
	public static final String NULL_ID = "null";
}
