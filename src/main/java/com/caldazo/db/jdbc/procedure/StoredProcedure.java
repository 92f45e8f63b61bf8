package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a CallableStatement using a template that maps parameter names to positions and types.
 */
public class StoredProcedure extends Procedure {

  /**
   * The statement to use during processing.
   */
  protected CallableStatement statement = null;

  /**
   * The procedure template for this instance.
   */
  protected StoredProcedureTemplate template = null;


  /**
   * The statement's placeholders must match the template's indexes; nothing here checks that.
   */
  public StoredProcedure(CallableStatement callableStatement, StoredProcedureTemplate procedureTemplate) {
    if (callableStatement == null) {
      throw new IllegalArgumentException("The callable statement is null");
    }
    this.statement = callableStatement;
    if (procedureTemplate == null) {
      throw new IllegalArgumentException("The procedure template is null");
    }
    this.template = procedureTemplate;
  }

  /**
   * Returns the template describing this stored procedure.
   * @return the procedure template of this instance.
   */
  public StoredProcedureTemplate getStoredProcedureTemplate() {
    return(template);
  }


  public void close() {
    super.close(statement);
    // Clearing the field makes a later execute fail with a NullPointerException instead of using a
    // closed statement.
    statement = null;
  }

  /**
   * Executes the stored procedure with the supplied input values and collects its output values.
   * @param parameters the input values, keyed by parameter name.
   * @return the output values, keyed by parameter name.
   * @throws SQLException if the execution fails.
   */
  public Map execute(Map parameters) throws SQLException {
    if (parameters == null) {
      throw new IllegalArgumentException();
    }
    ProcedureParameter procPar = null;
    TypeDescriptor parType = null;
    Object value = null;
    // Set in parameters.
    List inParameters = template.getInputs();
    int size = inParameters.size();
    for (int inPar=0; inPar<size; ++inPar) {
      procPar = (ProcedureParameter)inParameters.get(inPar);
      parType = procPar.getType();
      // A name missing from the map yields null, which is passed to the type as the value.
      value = parameters.get(procPar.getName());
      // Convert the TypeDescriptor (CTField) type to a JDBC type and set parameter as input.
      parType.setStatementValue(statement, procPar.getIndex(), value);
    }
    // Execute the stored procedure (assuming input parameters set correctly).
    statement.execute();
    // Get returned values.
    HashMap returnValues = new HashMap();
    // Get out parameters.
    List outParameters = template.getOutputs();
    size = outParameters.size();
    for (int outPar=0; outPar<size; ++outPar) {
      procPar = (ProcedureParameter)outParameters.get(outPar);
      parType = procPar.getType();
      // Convert the TypeDescriptor (CTField) type to a JDBC type and get parameter as output.
      value = parType.getStatementValue(statement, procPar.getIndex());
      // Outputs are read by index after execution and keyed by name; a duplicate name keeps only
      // the last value.
      returnValues.put(procPar.getName(), value);
    }
    return(returnValues);
  }


  /**
   * Executes the stored procedure with the supplied input values, ignoring output values.
   * @param parameters the input values, keyed by parameter name.
   * @throws SQLException if the execution fails.
   */
  public void executeUpdate(Map parameters) throws SQLException {
    if (parameters == null) {
      throw new IllegalArgumentException();
    }
    ProcedureParameter procPar = null;
    TypeDescriptor parType = null;
    Object value = null;
    // Set in parameters.
    List inParameters = template.getInputs();
    int size = inParameters.size();
    for (int inPar=0; inPar<size; ++inPar) {
      procPar = (ProcedureParameter)inParameters.get(inPar);
      parType = procPar.getType();
      // As in execute, a missing name binds null.
      value = parameters.get(procPar.getName());
      // Convert the TypeDescriptor (CTField) type to a JDBC type and set parameter as input.
      parType.setStatementValue(statement, procPar.getIndex(), value);
    }
    // Execute the stored procedure (assuming input parameters set correctly).
    statement.execute();
  }

}
