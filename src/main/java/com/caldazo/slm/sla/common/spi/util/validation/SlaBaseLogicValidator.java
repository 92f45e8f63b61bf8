/*
 * Checks that an SLA, or a template whose edition scope is VARIABLES_ONLY, has at least one
 * clause. When it has none, the SLA_WITHOUT_CLAUSE flag is set and an error is reported. Other
 * templates are skipped entirely, so their flag is neither set nor cleared. For limited templates
 * the error parameter is a localised context string; for SLAs it is empty.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.util.LocalResource;

import java.util.List;

/**
 * Validates basic logical data into given <code>SlaBase</code>.
 *
 */
public class SlaBaseLogicValidator implements Validator
{
  protected final CTLogger trace = LoggingManager.getLogger(getClass());
  public boolean checkForNoClauses = false;

  public SlaBaseLogicValidator()
  {
  }

  /**
   * Do validation
   * {@inheritDoc}
   */
  public void checkSla(SlaValidationResult result, SlaBase sla, boolean addToCache)
  {
    boolean isSla = true;
    boolean isLimitedTemplate = false;
    String context = "";
    
    // The scope is consulted only when the entity is not an SLA, so for templates it must be
    // non-null or the equals call below throws.
    SlaEditionScope scope = sla.getSlaEditionScope();
    
    // is Sla
    if (sla.isSla()) {
      isSla = true;
    }
    else
    {
      isSla = false;
      if (scope.equals(SlaEditionScope.VARIABLES_ONLY))
    	  isLimitedTemplate = true;
    }
    
    sla.getClauses();
    
    // only SLAs and variables-only templates are checked
    if(isSla || isLimitedTemplate)
    {
      if (isLimitedTemplate)
      {
        LocalResource bundle = ValidationBundle.getLocalResource();
        context = bundle.loadString("slat.context");
      }
      checkForEmptyClauseList(result, sla, context);
    }
  }

  /**
   * NOP
   * {@inheritDoc}
   */
  public void removeSla(SlaBase sla)
  {
  }

  /**
   * NOP
   * {@inheritDoc}
   */
  public void rewoke()
  {
  }

  /**
   * Flags the given sla as compromised and reports an error when it has no clauses.
   */
  private void checkForEmptyClauseList(SlaValidationResult result, SlaBase sla, String slaContext)
  {
    // The clause list must be non-null, since its size is read directly.
    List clauses = sla.getClauses();
    int size = clauses.size();
    // Clearing first means an SLA that has since gained clauses loses the flag. With zero clauses
    // and a null result, the flag stays cleared and nothing is reported.
    sla.clearCompromised(Validator.SLA_WITHOUT_CLAUSE);
    if (size == 0) {
      if (result != null) {
        sla.setCompromised(Validator.SLA_WITHOUT_CLAUSE);
        Object[] errorParams = { slaContext };
        result.populate(null, 1, 124, errorParams);
      }
    }
  }
}
