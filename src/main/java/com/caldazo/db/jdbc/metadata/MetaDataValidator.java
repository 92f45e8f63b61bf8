package com.caldazo.db.jdbc.metadata;

import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.SQLException;

/**
 * Define una interfaz básica para clases que deseen realizar heredar la validación de 
 * los recursos en la plataforma.
 */
public abstract class MetaDataValidator {

	/**
	 * Para manejar los eventos.
	 */
	protected CTLogger category = null;
	
	/**
	 * Constructor predeterminado.
	 */
	public MetaDataValidator() {
		
		this.category = LoggingManager.getLogger(getClass());
	}
	
	/**
	 * Accepts null so callers can close in a finally block even when no results were obtained.
	 */
	protected void close(MetaDataResults results) {
		if (results == null)
			return;
		results.close();
	}
	
	/**
	 * Upper-cased to match names returned by MetaDataResults; a null schema name throws
	 * NullPointerException.
	 */
	protected String getSchemaName(Relation relation) {
		
		if (relation == null)
			throw new IllegalArgumentException();
		
		return relation.getSchemaName().toUpperCase();
	}	
	
	/**
	 * Upper-cased so the name matches MetaDataResults.getTableName output.
	 */
	protected String getRelationName(Relation relation) {
		
		if (relation == null)
			throw new IllegalArgumentException();
		
		return relation.getRelationName().toUpperCase();
	}
	
	/**
	 * La implementación de la validación de las metadatos debe realizarse aquí.
	 * @param source			fuente de datos accesada
	 * @param relation			relación de datos
	 * @return					<code>true</code> si la validación es satisfactoria
	 * @exception SQLException	si ocurre un error al realizar la operación a bases de datos
	 */
	public abstract boolean validate(MetaDataSource source, Relation relation) throws SQLException;
}
