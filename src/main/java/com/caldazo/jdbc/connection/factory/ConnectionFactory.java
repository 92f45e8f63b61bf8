package com.caldazo.jdbc.connection.factory;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;

/**
 * <p>
 * Interface définissant une Fabrique de Connection.
 * </p>
 */
public interface ConnectionFactory {

   /**
    * Instantiate connection object.
    * @param factory factory helper containing implemetation name
    * @return Connection loaded connection object
    * @exception ConnectionException
    */
    GenericConnection getGenericConnection(ConnectionFactoryHelper factory)
	  throws ConnectionException;
}
