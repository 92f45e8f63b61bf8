/*
 * Builds a GenericConnection by reflection: the helper supplies an implementation class name and a
 * data source, the class is loaded, and its constructor taking one ConnectionDataSource is invoked
 * with that source. Each failure is logged with a numeric code and raised as ConnectionException.
 */
package com.caldazo.jdbc.connection.factory;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.lang.reflect.Constructor;

/**
 * <p>
 * Implémentation par défaut de la Fabrique de Connection.
 * <p>
 */
public class GenericConnectionFactory
  implements ConnectionFactory{
	
	/* logger */
	protected CTLogger category;

	/**
	  * Default constructor.
	  **/
	public GenericConnectionFactory() {
		category = LoggingManager.getLogger(this.getClass());
	}

   /**
	* Instantiate connection object.
	* @param helper factory helper containing implemetation name
	* @return Connection loaded connection object
	* @exception ConnectionException
	*/
	public GenericConnection getGenericConnection(ConnectionFactoryHelper helper)
	 throws ConnectionException
	{
		// The null and empty name checks run before any reflection, so each case gets its own log
		// code and message.
		if (helper == null) {
  			category.error(36);
  			throw new ConnectionException("The connection factory helper is null.");
		}
		String name = helper.getConnectionClass();
		if (name == null) {
  			category.error(37);
  			throw new ConnectionException("The connection class name is null.");
		}
		if (name.length() == 0) {
  			category.error(38);
  			throw new ConnectionException("The connection class name is empty.");
		}
		try{
			Class connectionClass = Class.forName(name);
			Class[] params = {ConnectionDataSource.class};
			// The match must be exact on ConnectionDataSource; a class lacking it throws here and
			// ends in the catch below.
			Constructor constructor = connectionClass.getDeclaredConstructor(params);
			if (constructor == null) {
				category.error(39);
				throw new ConnectionException("The connection constructor is missing");
			}
			// DefaultFactoryHelper's no-argument constructor leaves this source null, which the
			// constructor then receives.
			Object[] objects = {helper.getConnectionDataSource()};
			return (GenericConnection) constructor.newInstance(objects);
		}catch(Exception ex){
			category.error(40, ex);
			throw new ConnectionException(ex);
		}
	}
}
