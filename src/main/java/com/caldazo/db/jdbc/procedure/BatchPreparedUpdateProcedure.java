package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.relation.FieldDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Extension of PrecompiledProcedure that executes in batch mode updates supplied to it.
 * @see com.caldazo.db.jdbc.procedure.PreparedProcedure.
 * @see com.caldazo.db.jdbc.procedure.PreparedProcedureFactory.
 * @see com.caldazo.db.jdbc.procedure.BatchPreparedUpdateProcedureFactory.
 */
public final class BatchPreparedUpdateProcedure extends PrecompiledProcedure {
  /**
   * The statement to use during processing.
   */
  private PreparedStatement statement = null;

  /**
   * Constructs a new BatchPreparedUpdateProcedure with query and parameters.
   * @param query       The query of this procedure.
   * @param parameters  The parameters for this procedure.
   */
  public BatchPreparedUpdateProcedure(String query, FieldDescriptor[] parameters) {
    // Always built as a non-query, so isQuery stays false and process never runs a result set
    // query; rows only pile up in the batch.
    super(query, parameters, false);
  }

  /**
   * Gets the statement for testing or control purposes.
   * @return the statement used to execute this procedure.
   */
  public final PreparedStatement getStatement() {
    return statement;
  }

  /**
   * Closes the statement creadted by this procedure.
   */
  public void close() {
    super.close(statement);
  }

  /**
   * Executes the procedure with the supplied connection and input parameters.
   * The prepared statement is created on first call and reused afterwards.
   * @param connection        The connection to use for this procedure.
   * @param inputParameters   The set of input parameters to use for this procedure (positional).
   * @exception ConnectionException If there are any problems with the connection to the data layer.
   * @exception SQLException        If there are any problems executing the procedure (in the nature of JDBC data layer).
   * @return null, as the update is deferred to the batch.
   */
  public ProcedureResult execute(GenericConnection connection, Object [] inputParameters) throws ConnectionException, SQLException {
    super.setGenericConnection(connection);
    if (statement == null) {
      // The statement is prepared once from the query and reused on every later call, so every
      // batched row targets the same SQL.
      statement = this.connection.getPreparedStatement(query);
    }
    // Dispatches to this class's own process, which only queues the row rather than executing it.
    return (process(statement, inputParameters));
  }

  /**
   * Internal processing loop called from execute common to subclasses.
   * @param stmt              The statement to use for this procedure.
   * @param inputParameters   The set of input parameters to use for this procedure (positional).
   * @exception SQLException  If there are any problems executing the procedure (in the nature of JDBC data layer).
   * @return null, as the update is deferred to the batch.
   */
  protected ProcedureResult process(PreparedStatement stmt, Object [] inputParameters) throws SQLException {
    // A null row is rejected outright; an array shorter than parameters fails with an index error
    // inside the loop.
    if (inputParameters == null) {
      throw new IllegalArgumentException();
    }
    FieldDescriptor parameter = null;
    Object value = null;
    boolean okToProcess = true;
    // Stops at the first parameter that cannot be set, leaving later positions holding values from
    // the previous row.
    for (int inParInx=0; inParInx<parameters.length && okToProcess; ++inParInx) {
      parameter = parameters[inParInx];
      value = inputParameters[inParInx];
      boolean paramSet = super.setStatementParameter(stmt, parameter, inParInx, value);
      if (!paramSet) {
    	okToProcess = false;
      }
    }
    // On a failed parameter no batch entry is added, so the row is silently dropped and the caller
    // gets the same null as on success.
    if (!okToProcess) {
      // There was a problem setting parameters: cancel updates before they are performed.
      return(null);
    }
    else {
      // Queues the current parameter values; nothing reaches the database until the batch is
      // executed elsewhere through the statement.
      stmt.addBatch();
      // Return result, null in this case as deferred.
      return(null);
    }
  }

  /**
   * Returns a string representation of this procedure (the query in this case).
   * @return the string representation of this procedure.
   */
  public String toString() {
    return(query);
  }

}
