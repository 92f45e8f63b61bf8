package com.caldazo.db.jdbc.connection;

/**
 * <h3>Description</h3> This interface is able to create some connection
 */
public interface ConnectionFactory {

	/**
	 * This method is used to create connection
	 * @return GenericConnection a connection
	 * @exception ConnectionException exception
	 */
	public GenericConnection getGenericConnection() throws ConnectionException;
}
