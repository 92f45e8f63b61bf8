package com.caldazo.sm.drilldown.om.common;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base class for remote iterators over an SQL result set, providing
 * {@link #getNext(int)}.  Implementors may wish to reuse storage and functional
 * elements of this type.
 * 
 *
 */
public abstract class AbstractResultSetIterator extends UnicastRemoteObject {

	
	/**
	 * Meta data associated with the result set to be holds.
	 */
	protected ResultSetMetaData metadata = null;
	
	/**
	 * The underlying result set held as a temporary internal object.
	 */
	protected ResultSet results = null;
	
	/**
	 * Number of columns in the SQL result set
	 */
	protected int columns = 0;	

        /**
	 * Relation of the results, cleared on release.
	 */
        protected Relation relation = null;

	/**
	 * Returns up to size entity values from the held result set; subclasses decide how rows map to
	 * values.
	 */
	public abstract EntityValue[] getNext(int size) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException;

	
	/**
	 * Close the result set and its statement and drop the held references.
	 */
	public void release() throws RemoteException {
		// A null result set marks this iterator as already released, so release may be called more
		// than once.
		if (results == null)
			// Already released, so nothing to do.
			return;
		// The statement must be fetched before the result set is closed.
		Statement statement = null;
		try {
			// The statement is fetched first because a closed result set cannot report it; if this
			// fails, statement stays null.
			statement = results.getStatement();
		} catch(SQLException e) {

		}
		try {
			results.close();
		} catch(SQLException e) {

		}
		try {
                    // If getStatement failed, statement is null here and the NullPointerException
                    // is swallowed by this catch, so release still completes.
                    statement.close();
                    statement = null;
                } catch (Exception e) {
                    }

		// Clearing results makes a second release call return at the null check above instead of
		// closing again.
		results = null;
                relation = null;
		metadata = null;
	}

	/**
	 * When extended, utility methods are available to the subclass.
	 * 
	 * @param sqlResultSet to hold for navigation
	 * @throws RemoteException when a communication exception occurs in RMI
	 * @throws OMIllegalArgumentException if the SQL result set is not considered safe
	 * @throws OMIllegalStateException when some internal issue occurs with meta data
	 */
	public AbstractResultSetIterator(ResultSet sqlResultSet) throws RemoteException, OMIllegalArgumentException, OMIllegalStateException {		
		if (sqlResultSet == null)
			throw new OMIllegalArgumentException();
		results = sqlResultSet;
		try {
			// Metadata and column count are read once here, so subclasses can use columns without
			// touching the result set; a failure is reported as an illegal state, not an SQL
			// error.
			metadata = results.getMetaData();
			columns = metadata.getColumnCount();
		} catch(SQLException e) {
			throw new OMIllegalStateException(e.getMessage());
		}
	}

}
