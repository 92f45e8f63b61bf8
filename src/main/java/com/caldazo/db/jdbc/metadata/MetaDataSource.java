package com.caldazo.db.jdbc.metadata;

import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Principal entrada a los metadatos de una fuente de datos.
 */
public class MetaDataSource {
	
	/**
	 * Metadatos de la base de datos.
	 */
	protected DatabaseMetaData metadata = null;
	
	protected CTLogger category = null;

	/**
	 * Constructor preferido con una conexión a base de datos.
	 * @param connection	la conexión a la base de datos
	 * @exception SQLException si ocurre un error al realizar la operación a bases de datos
	 */
	public MetaDataSource(GenericConnection connection) throws SQLException {
		
		this.category = LoggingManager.getLogger(getClass());
		
		// The logger is set before this check, so it exists even when the constructor throws.
		if (connection == null)
			throw new IllegalArgumentException();
		
		// Metadata is taken once here; later changes to the connection do not replace it.
		this.metadata = connection.getDatabaseMetaData();
	}
	
	/**
	 * Devuelve el DatabaseMetaData que maneja la clase.
	 * @return el DatabaseMetaData asociado a la conexión
	 */
	public DatabaseMetaData getDatabaseMetaData() {
		
		return this.metadata;
	}
	
	/**
	 * Establece los metadatos de la base de datos.
	 * @param metadata	las metadatos de la conexión
	 */
	public void setDatabaseMetaData(DatabaseMetaData metadata) {
		
		// Null is rejected, so metadata stays non-null once the constructor has finished.
		if (metadata == null)
			throw new IllegalArgumentException();

		this.metadata = metadata;
	}
}
