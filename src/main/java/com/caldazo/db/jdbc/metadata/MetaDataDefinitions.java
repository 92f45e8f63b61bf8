package com.caldazo.db.jdbc.metadata;

/** 
 * Definiciones genéricas de parámetros soportados por el acceso a los metadatos de
 * la base de datos.
 */
public interface MetaDataDefinitions {
	
	/**
	 * Nombre de la columna referida al nombre de la tabla.
	 */
	public static final String TABLE_NAME = "TABLE_NAME";
	
	/**
	 * Parámetro para el tipo de tabla/relación.
	 */
	public static final String TABLE = "TABLE";
	
	/**
	 * Nombre de la columna referida al nombre de la columna.
	 */
	public static final String COLUMN_NAME = "COLUMN_NAME";
	
	/**
	 * Atributo basado en el nombre de la columna de tipo String
	 */
	public static final String TYPE_NAME = "TYPE_NAME";
	
	/**
	 * Tamaño de la columna.
	 */
	public static final String COLUMN_SIZE = "COLUMN_SIZE";
	
	/**
	 * Tipo de datos.
	 */
	public static final String DATA_TYPE = "DATA_TYPE";
}
