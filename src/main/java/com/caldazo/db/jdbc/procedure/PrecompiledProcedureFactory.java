package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.relation.FieldDescriptor;

/**
 * Abstraction of factory class for precompiled procedures.
 * @see com.caldazo.db.jdbc.procedure.PrecompiledProcedure.
 * @see com.caldazo.db.jdbc.relation.FieldDescriptor.
 */
public interface PrecompiledProcedureFactory {


  /**
   * Requests the creation of a query prepared procedure with the supplied query expression and parameters.
   * @param queryExpression The query expression to configure the procedure with.
   * @param parameters      The parameters to configure the procedure with.
   * @return The newly created query procedure.
   */
  public PrecompiledProcedure getQueryProcedure(String queryExpression, FieldDescriptor [] parameters);


  /**
   * Requests the creation of an update procedure with the supplied query expression and parameters.
   * @param queryExpression The query expression to configure the procedure with.
   * @param parameters      The parameters to configure the procedure with.
   * @return The newly created update procedure.
   */
  public PrecompiledProcedure getUpdateProcedure(String queryExpression, FieldDescriptor[] parameters);


}
