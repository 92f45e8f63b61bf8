package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.relation.FieldDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Concrete extension of PrecompiledProcedure.
 * Prepared procedure is a procedure wrapper that contains the query expression along with a statement configured for parameter handling.
 * @see com.caldazo.db.jdbc.procedure.PreparedProcedureFactory.
 */
public class PreparedProcedure extends PrecompiledProcedure {

  /**
   * The statement to use during processing.
   */
  protected PreparedStatement statement = null;


  /**
   * Constructs a new PreparedProcedure with query and parameters.
   * @param query         The query of this procedure.
   * @param parameters    The parameters for this procedure.
   * @param isQueryExp    True if the procedure is a query (ResultSet) expression.
   */
  public PreparedProcedure(String query, FieldDescriptor[] parameters, boolean isQueryExp) {
    // The flag is fixed here; the same class serves both queries and updates.
    super(query, parameters, isQueryExp);
  }

  /**
   * Gets the statement for testing or control purposes.
   * @return the statement used to execute this procedure.
   */
  public final PreparedStatement getStatement() {
    // Null until the first execute.
    return statement;
  }

  /**
   * Closes the statement creadted by this procedure.
   */
  public void close() {
    // Closes the cached statement; the field is not cleared, so executing after close reuses the
    // closed statement.
    super.close(statement);
  }

  /**
   * Executes the procedure with the supplied connection and input parameters.
   * The prepared statement is created on first call and reused afterwards while the connection stays the same.
   * @param connection        The connection to use for this procedure.
   * @param inputParameters   The set of input parameters to use for this procedure (positional).
   * @exception ConnectionException If there are any problems with the connection to the data layer.
   * @exception SQLException        If there are any problems executing the procedure (in the nature of JDBC data layer).
   * @return the result of the procedure, or null if a parameter could not be set.
   */
  public ProcedureResult execute(GenericConnection connection, Object [] inputParameters) throws ConnectionException, SQLException {
     GenericConnection previous = this.connection;
     setGenericConnection(connection);
     if (statement == null || previous != this.connection) {
       // Prepared on first call and again whenever the connection changes; the statement of the
       // previous connection is closed.
       super.close(statement);
       statement = this.connection.getPreparedStatement(query);
     }
     // May return null when a parameter could not be bound; nothing ran in that case.
     return(super.process(statement, inputParameters));
  }

}
