package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This procedure executes dynamic SQL scripts with the supplied query text.
 */
public class DynamicProcedure extends Procedure {

  /**
   * The statement to use during processing.
   */
  protected Statement statement = null;

  /**
   * Closes this procedure and the underlying statement object.
   */
  public void close() {
    super.close(statement);
  }

  /**
   * Executes the procedure with the supplied connection and query.
   * The statement is created on first call and reused afterwards.
   * @param connection        The connection to use for this procedure.
   * @param query             The query to execute on this connection.
   * @param isQuery           True if the query returns a result set: false for an update.
   * @exception ConnectionException If there are any problems with the connection to the data layer.
   * @exception SQLException        If there are any problems executing the procedure (in the nature of JDBC data layer).
   * @return A result object containing the result of the operation.
   */
  public ProcedureResult execute(GenericConnection connection, String query, boolean isQuery) throws ConnectionException, SQLException {
    // Query text and kind are replaced on every call, so one instance can run many different
    // statements in turn.
    super.setGenericConnection(connection);
    super.setQuery(query, isQuery);
    if (statement == null) {
      // A single Statement is created lazily and reused; running a new query on it closes any
      // result set the previous call returned.
      statement = this.connection.getStatement();
    }
    if (this.isQuery) {
      ResultSet rset = statement.executeQuery(this.query);
      return(new ProcedureResult(rset));
    }
    else {
      int updates = statement.executeUpdate(this.query);
      // The update count is boxed so that ProcedureResult.isInteger and getAsInteger recognise it.
      return(new ProcedureResult(new Integer(updates)));
    }
  }

}
