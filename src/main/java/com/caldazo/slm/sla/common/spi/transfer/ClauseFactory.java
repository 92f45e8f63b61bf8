package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.slm.sla.common.spi.util.VariableResolver;

/**
 * A factory to make clauses.
 *
 */
interface ClauseFactory
{
   /**
    * Make an empty clause of the same type as this one
    *
    * @return an empty clause
    */
   Clause makeClause();

   /**
    * Clone a clause of the same type
    * @param copy the clause to copy
    * @param variables the variables
    * @return a copy of the clause
    */
   Clause makeClause(Clause copy, VariableResolver variables);
}
