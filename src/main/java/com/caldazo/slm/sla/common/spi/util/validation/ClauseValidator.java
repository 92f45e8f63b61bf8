/*
 * Checks or removes a whole SLA by walking its clauses in order and handing each one to the
 * subclass's per-clause hooks, passing the result object and the addToCache flag through
 * unchanged.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;

/**
 * A validator that checks an SLA clause by clause.
 */
public abstract class ClauseValidator implements Validator
{
  /**
   * Named after the concrete subclass, because getClass runs on the instance being built.
   */
  protected final CTLogger trace = LoggingManager.getLogger(getClass());

  protected abstract void validateClause(SlaValidationResult result, Clause clause, boolean addToCache);

  protected abstract void removeClause(Clause clause);

  public void checkSla(SlaValidationResult result, SlaBase sla, boolean addToCache)
  {
    for (Clause clause : sla.getClauses())
    {
      validateClause(result, clause, addToCache);
    }
  }

  public void removeSla(SlaBase sla)
  {
    for (Clause clause : sla.getClauses())
    {
      removeClause(clause);
    }
  }
}
