package com.caldazo.db.jdbc.procedure;

import java.sql.ResultSet;

/**
 * Wraps either a ResultSet for queries or an Integer update count; a null result is possible.
 */
public class ProcedureResult {

  /**
   * The object containing the result of the query.
   */
  protected Object result = null;


  /**
   * Public constructor: result object set.
   * @param result the resulting object of a procedure execution.
   */
  public ProcedureResult(Object result) {
    this.result = result;
  }


  /**
   * Gets the result.
   * @return the result.
   */
  public Object getResult() {
    return(result);
  }


  /**
   * Gets the result as a result set type.
   * Casting is done without checking:  use instanceof to check type beforehand.
   * @return the result as a result set object.
   */
  public ResultSet getAsResultSet() {
    // Throws ClassCastException for an update count; check with isResultSet first.
    return((ResultSet)result);
  }


  /**
   * Gets the result as an Integer.
   * @return The number of updates performed.
   */
  public Integer getAsInteger() {
    // Throws ClassCastException for a result set; check with isInteger first.
    return((Integer)result);
  }


  /**
   * Tells it this procedure result is null or not (warning:  only true if the actual result is null).
   * @return true if the result is null: false otherwise.
   */
  public boolean isNull() {
    return(result == null);
  }

  /**
   * Tells it this procedure result is a result set or not.
   * @return true if the result is a result set: false otherwise.
   */
  public boolean isResultSet() {
    if (result == null) {
      return(false);
    }
    return(result instanceof ResultSet);
  }


  /**
   * Tells it this procedure result is an Integer or not.
   * @return true if the result is an integer object: false otherwise.
   */
  public boolean isInteger() {
    if (result == null) {
      return(false);
    }
    return(result instanceof Integer);
  }

}
