/*
 * Checks an SLA's trial and contractual periods against each other and against the current time,
 * marking failures with compromised flags 32 and 64. checkSla stops at the first problem, so each
 * call reports at most one error code.
 */
package com.caldazo.slm.sla.slam.service.validator;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.validation.Validator;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * This validator is in charge of checking the trial and contractual periods of an SLA.
 */
public class PeriodValidator
    implements Validator
{

  public PeriodValidator()
  {
  }


  public void checkSla(final SlaValidationResult result, final SlaBase sla, final boolean addToCache)
  {
    // Unlike the party and action validators, there is no instanceof check here, so the SLA must
    // be an Sla.
    final Sla aSla = (Sla) sla;
    final Period trial = aSla.getTrialPeriod();
    final Period contractual = aSla.getContractualPeriod();

    final long currentDate = System.currentTimeMillis();

    // Both flags are cleared first, so a re-validated SLA loses marks from an earlier run; each
    // failing branch sets them again.
    sla.clearCompromised(64);
    sla.clearCompromised(32);

    if (trial == null && contractual == null)
    {
      sla.setCompromised(32);
      result.populate(null, 1, 129, null);
      return;
    }

    if (trial != null)
    {
      if (!trial.isValid())
      {
        sla.setCompromised(32);
        if (result != null)
        {
          result.populate(null, 1, 108, null);
        }
        return;
      }
      else
      {
        // An expired trial is an error only when no contractual period follows; otherwise checking
        // moves on to the contractual period.
        if (trial.endsBefore(currentDate) && contractual == null)
        {
          sla.setCompromised(32);
          result.populate(null, 1, 123, null);
          return;
        }
      }
    }
    if (contractual != null)
    {
      if (!contractual.isValid())
      {
        sla.setCompromised(64);
        result.populate(null, 1, 107, null);
        return;

      }
      if (contractual.endsBefore(currentDate))
      {
        sla.setCompromised(64);
        result.populate(null, 1, 122, null);
        return;
      }

      // A contractual period that starts before the trial ends sets both flags, 64 and 32, with
      // error 109.
      if (trial != null && contractual.startsBeforeEndOf(trial))
      {
        sla.setCompromised(64);
        sla.setCompromised(32);
        result.populate(null, 1, 109, null);
        return;
      }
    }
  }

  public void removeSla(SlaBase sla)
  {
  }

  public void rewoke()
  {
  }
}
