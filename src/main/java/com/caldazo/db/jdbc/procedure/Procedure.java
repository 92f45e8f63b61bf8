package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base class of procedures executed on a generic connection.
 */
public abstract class Procedure {

  /**
   * The connection object used to access the data layer.
   */
  protected GenericConnection connection = null;

  /**
   * The query expression used by this procedure.
   */
  protected String query = null;

  /**
   * True if this procedure is a query: false otherwise.
   */
  protected boolean isQuery = false;

  /**
   * The category of this procedure.
   */
  protected CTLogger category = null;


  /**
   * Public constructor: sets up the logger.  Used as default.
   */
  public Procedure() {
    // The logger is keyed by the concrete subclass, so messages name the actual procedure type.
    category = LoggingManager.getLogger(getClass());
  }


  /**
   * Validates the query at construction, so a procedure always holds a non-empty query.
   */
  public Procedure(String query, boolean isQueryExp) {
    this();
    setQuery(query, isQueryExp);
  }


  /**
   * Tells if this procedure is a query procedure.
   * @return True if this procedure will return a ResultSet: false otherwise.
   */
  public boolean isQuery() {
    return(isQuery);
  }


  /**
   * Gets the string representing the query associated with this procedure.
   * @return the string representing the query of this procedure.
   */
  public String getQuery() {
    return(query);
  }


  /**
   * Sets the query expression and query status for this procedure.
   * @param query the string to use as query for this procedure.
   * @param isQueryExp True if the procedure is a query: false otherwise.
   */
  public synchronized void setQuery(String query, boolean isQueryExp) {
    // Both null and empty text are rejected, so query is never empty once set.
    if ((query == null) || (query.length() == 0)) {
      throw new IllegalArgumentException();
    }
    this.query = query;
    isQuery = isQueryExp;
  }


  /**
   * Gets the connection object associated with this procedure.
   * @return the connection object used to connect with the data layer.
   */
  public GenericConnection getGenericConnection() {
    return(connection);
  }


  /**
   * Sets the connection object for this procedure.
   * Method is synchronized to prevent multiple threads from setting the connection in parallel.
   * @param connection the connection to use for this procedure.
   */
  public synchronized void setGenericConnection(GenericConnection connection) {
    if (connection == null) {
      throw new IllegalArgumentException();
    }
    // The connection is replaced on every execute; commit and rollback act on whichever connection
    // was set last.
    this.connection = connection;
  }


  /**
   * Close this procedure and any underlying connection or statement objects used by it.
   */
  public abstract void close();


  /**
   * Closes an open ResultSet, catching SQL and logging any exceptions generated.
   * @param aResultSet the result set to close.
   */
  public void close(ResultSet aResultSet) {
    if (aResultSet == null) {
      return;
    }
    try {
      aResultSet.close();
      // Clears only the local parameter; the caller's field still refers to the closed object.
      aResultSet = null;
    }
    catch (SQLException closeExc) {
      category.error(115, closeExc);
    }
  }


  /**
   * Closes an open Statement, catching SQL and logging any exceptions generated.
   * @param aStatement the statement to close.
   */
  public void close(Statement aStatement) {
    if (aStatement == null) {
      return;
    }
    try {
      aStatement.close();
      // As above, the caller's field is not cleared, so closing again repeats close on the same
      // statement.
      aStatement = null;
    }
    catch (SQLException closeExc) {
      category.error(114, closeExc);
    }
  }


  /**
   * Commits any changes made with this procedure.
   */
  public void commit() throws ConnectionException {
    // Throws NullPointerException if no execute has set a connection yet.
    connection.commit();
  }


  /**
   * Rolbacks any changes made with this procedure.
   */
  public void rollback() throws ConnectionException {
    connection.rollback();
  }


  /**
   * Finaliser for the procedure class.  Closes the procedure when the GC collects the instance.
   */
  protected void finalize() {
    // Closes this procedure's statement when the instance is collected, in case close was never
    // called.
    close();
    try {
      super.finalize();
    }
    catch (Throwable finExc) {
      // Catch and ignore...
    }
  }

}
