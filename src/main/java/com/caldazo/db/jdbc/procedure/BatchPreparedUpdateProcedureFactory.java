package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.relation.FieldDescriptor;

/**
 * Factory class for the creation of PrecompiledProcedures whose non-query procedures operate in batch mode (i.e. not executed on call).
 * @see com.caldazo.db.jdbc.procedure.PrecompiledProcedure.
 * @see com.caldazo.db.jdbc.procedure.BatchPreparedUpdateProcedure.
 * @see com.caldazo.db.jdbc.relation.FieldDescriptor.
 */
public class BatchPreparedUpdateProcedureFactory implements PrecompiledProcedureFactory {


  /**
   * Requests the creation of a query procedure with the supplied query expression and parameters.
   * @param queryExpression The query expression to configure the procedure with.
   * @param parameters      The parameters to configure the procedure with.
   * @return The newly created query procedure.
   */
  public PrecompiledProcedure getQueryProcedure(String queryExpression, FieldDescriptor [] parameters) {
    // Queries cannot be batched, so they get a plain PreparedProcedure that executes on each call
    // and returns its result set.
    return(new PreparedProcedure(queryExpression, parameters, true));
  }


  /**
   * Requests the creation of an update procedure with the supplied query expression
   * and parameters that executes in batch mode.
   * @param queryExpression The query expression to configure the procedure with.
   * @param parameters      The parameters to configure the procedure with.
   * @return The newly created update procedure.
   */
  public PrecompiledProcedure getUpdateProcedure(String queryExpression, FieldDescriptor[] parameters) {
    // Only updates are deferred; each call to the returned procedure adds one row to its
    // statement's batch and returns null.
    return(new BatchPreparedUpdateProcedure(queryExpression, parameters));
  }

}
