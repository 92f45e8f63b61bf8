package com.caldazo.db.jdbc.metadata;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Contenedor con los resultados de la consulta a los metadatos de la base de 
 * datos.
 */
public class MetaDataResults {
	
	protected ResultSet results = null;
	
	protected CTLogger category = null;

	/**
	 * Constructor predeterminado.
	 *
	 */
	public MetaDataResults() {
		
		this.category = LoggingManager.getLogger(getClass());
	}
	
	/**
	 * Constructor preferido con un conjunto de resultados.
	 * @param results el conjunto de resultados a manejar.
	 */
	public MetaDataResults(ResultSet results) {

		// Runs the default constructor first so the logger exists before the result set is set.
		this();
		
		this.setResultSet(results);
	}
	
	/**
	 * Establece el contenedor de resultados basado en un conjunto de resultados.
	 * @param results el conjunto de resultados a agregar.
	 */
	public void setResultSet(ResultSet results) {
		
		// A null result set is rejected; with the default constructor, results stays null until it
		// is set.
		if (results == null)
			throw new IllegalArgumentException();
		
		this.results = results;
	}

	/**
	 * Devuelve el nombre de la tabla.
	 * 
	 * @return el nombre de la tabla
	 * @exception SQLException si ocurre un error al realizar la operación a bases de datos
	 */
	public String getTableName() throws SQLException {
		
		String name = this.results.getString(MetaDataDefinitions.TABLE_NAME);
		
		// Upper-cased so callers can compare names without regard to case; a null column value
		// throws NullPointerException.
		return name.toUpperCase();
	}
	
	/**
	 * Devuelve el nombre de la columna.
	 * 
	 * @return el nombre de la columna
	 * @exception SQLException si ocurre un error al realizar la operación a bases de datos
	 */
	public String getColumnName() throws SQLException {
		
		String name = this.results.getString(MetaDataDefinitions.COLUMN_NAME);
		
		return name.toUpperCase();
	}
	
	/**
	 * Devuelve el tipo de dato.
	 * 
	 * @return el tipo de dato
	 * @exception SQLException si ocurre un error al realizar la operación a bases de datos
	 */
	public int getDataType() throws SQLException {
		
		// These reads run only when debug4 is on and are made before the value that is returned is
		// read.
		if (this.category.isDebug4On()) {

			this.category.debug4(this.results.getString(MetaDataDefinitions.COLUMN_NAME) + ":" + this.results.getString(MetaDataDefinitions.TYPE_NAME) + ":" + this.results.getShort(MetaDataDefinitions.DATA_TYPE));
			
			// Reference java.sql.Types codes, for example VARCHAR = 12 and DOUBLE = 8, for reading
			// the line above.
			this.category.debug4("varchar : 12");
			this.category.debug4("numeric : 2");
			this.category.debug4("double : 8");
			this.category.debug4("decimal : 3");
		}

		// The DATA_TYPE value is read as a short and widened to int on return.
		short datatype = this.results.getShort(MetaDataDefinitions.DATA_TYPE);
		
		if (this.category.isDebug4On()) {

			this.category.debug4(datatype + "");
		}
		
		return datatype;
	}

	/**
	 * Itera el conjunto de resultados en el contenedor.
	 * @return	<code>false</code> si no existen más registros en el
	 * contenedor de resultados.
	 * @exception SQLException si ocurre un error al realizar la operación a bases de datos
	 */
	public boolean next() throws SQLException {
		
		return this.results.next();
	}
	
	/**
	 * Cierra el contenedor de resultados.
	 */
	public void close() {
		
		// Safe to call before any result set has been attached.
		if (this.results == null)
			return;
		
		try {
			
			// SQLException on close is ignored, so closing never fails for the caller.
			this.results.close();
		}
		catch (SQLException e) {}
	}
}
