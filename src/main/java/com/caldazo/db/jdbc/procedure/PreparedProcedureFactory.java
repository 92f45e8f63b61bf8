package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.relation.FieldDescriptor;

/**
 * Factory class for the creation of PrecompiledProcedures.
 * @see com.caldazo.db.jdbc.procedure.PrecompiledProcedure.
 * @see com.caldazo.db.jdbc.relation.FieldDescriptor.
 */
public class PreparedProcedureFactory implements PrecompiledProcedureFactory {


  /**
   * Requests the creation of a query procedure with the supplied query expression and parameters.
   * @param queryExpression The query expression to configure the procedure with.
   * @param parameters      The parameters to configure the procedure with.
   * @return The newly created query procedure.
   */
  public PrecompiledProcedure getQueryProcedure(String queryExpression, FieldDescriptor [] parameters) {
    // Procedures built here execute on every call, unlike the batch factory's updates.
    return(new PreparedProcedure(queryExpression, parameters, true));
  }


  /**
   * Requests the creation of an update procedure with the supplied query expression and parameters.
   * @param queryExpression The query expression to configure the procedure with.
   * @param parameters      The parameters to configure the procedure with.
   * @return The newly created update procedure.
   */
  public PrecompiledProcedure getUpdateProcedure(String queryExpression, FieldDescriptor[] parameters) {
    // Updates run immediately and return their update count.
    return(new PreparedProcedure(queryExpression, parameters, false));
  }

}
