/*
 * Remote base class that wraps a JDBC ResultSet for row iteration. The constructor reads the
 * column count from the result set's metadata once. release() closes the Statement that produced
 * the results and then drops the references held by the iterator. Subclasses read rows through the
 * protected results, metadata, columns and relation fields.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

@SuppressWarnings("serial")
public abstract class AbstractResultSetIterator extends UnicastRemoteObject {
  protected ResultSetMetaData metadata = null;
  protected ResultSet results = null;
  protected int columns = 0;
  protected Relation relation = null;

  public AbstractResultSetIterator() throws RemoteException {}
  
  /**
   * A null result set is accepted and leaves metadata null and columns at 0, so subclasses must
   * check results before reading rows. SQLException from the metadata calls is rethrown as
   * OMIllegalStateException carrying only its message.
   */
  public AbstractResultSetIterator(ResultSet results) throws RemoteException, OMIllegalArgumentException, OMIllegalStateException {
    this.results = results;
    if (this.results == null) {
      return;
    }
    try {
      this.metadata = this.results.getMetaData();
      this.columns = this.metadata.getColumnCount();
    } 
    catch (SQLException excep) {
      throw new OMIllegalStateException(excep.getMessage());
    }
  }

  /**
   * Closing the owning Statement also closes its current ResultSet under JDBC rules, so the result
   * set is not closed directly. Once the fields are nulled, a second call returns at the first
   * check.
   */
  public void release() throws RemoteException {
    if (this.results == null) {
      return;
    }
    Statement statement = null;
    try {
      statement = this.results.getStatement();
    }
    catch (SQLException excep) {
      CTLogger logger = LoggingManager.getLogger(getClass());
      logger.error(excep);
      // This early return leaves results, relation and metadata set, so a later release() tries
      // again.
      return;
    }
    if (statement != null) {
      try {
        statement.close();
      }
      catch (SQLException excep) {
        CTLogger logger = LoggingManager.getLogger(getClass());
        logger.error(excep);
      }
    }
    else {
      CTLogger logger = LoggingManager.getLogger(getClass());
      logger.warn(516);
    }
    statement = null;
    this.results = null;
    this.relation = null;
    this.metadata = null;
  }
}
