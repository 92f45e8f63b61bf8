/*
 * Runs an SLA through a fixed list of validators and gathers their findings in one
 * SlaValidationResult. validate applies all nine validators in array order. createOrUpdate applies
 * a separate list that is empty, so no checks run there. init starts a background thread that
 * waits on the ServiceRewoker and then checks every configured SLA with the first three
 * validators, only logging the errors. deactivateSla calls removeSla on each of the nine
 * validators.
 */
package com.caldazo.slm.sla.slam.service.validator;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationError;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.common.spi.util.validation.KMOMValidator;
import com.caldazo.slm.sla.common.spi.util.validation.RTOMValidator;
import com.caldazo.slm.sla.common.spi.util.validation.RuleValidator;
import com.caldazo.slm.sla.common.spi.util.validation.ScheduleValidator;
import com.caldazo.slm.sla.common.spi.util.validation.ServiceRewoker;
import com.caldazo.slm.sla.common.spi.util.validation.SlaBaseLogicValidator;
import com.caldazo.slm.sla.common.spi.util.validation.TinyResourceValidator;
import com.caldazo.slm.sla.common.spi.util.validation.ValidationMessageFormatter;
import com.caldazo.slm.sla.common.spi.util.validation.Validator;
import com.caldazo.slm.sla.slam.service.SlaListAccessor;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class is the root entry point for SLA validation.
 *
 * <p/>
 * Individual validator classes implement specific checks and report.
 */
public class SlaValidation
{
  private final ServiceRewoker rewoker = ServiceRewoker.init(true);

  private final Validator[] validators;

  private final CTLogger trace = LoggingManager.getLogger(getClass());

  private final Validator[] createOrUpdateValidators;


  public SlaValidation()
  {
    final RTOMValidator rtValidator = RTOMValidator.getInstance();
    final KMOMValidator kmValidator = new KMOMValidator();
    // init takes the first three entries, rtValidator, kmValidator and the TinyResourceValidator,
    // so reordering this array changes which checks the startup pass runs.
    validators = new Validator[] {
        rtValidator,
        kmValidator,
        new TinyResourceValidator(),
        PartyValidator.getInstance(),
        new RuleValidator(),
        new ScheduleValidator(),
        ActionValidator.getInstance(),
        new PeriodValidator(),
        new SlaBaseLogicValidator()
    };
    // Because this array is empty, whether createOrUpdate throws depends only on the initial state
    // of a fresh result.
    createOrUpdateValidators = new Validator[0];
  }

  /**
   * Spawns the SLA initialiser thread for this validator.
   *
   */
  public void init(final SlaListAccessor slaListAccessor)
  {
    if (trace.isDebug4On())
    {
      trace.debug4("Spawning validation initialisation thread");
    }

    // only the first three validators take part in the initial validation
    final Validator[] initValidators = {validators[0], validators[1], validators[2]};

    final InitThread init = new InitThread(slaListAccessor, initValidators);
    init.start();
  }

  /**
   * Validate an SLA in full by testing each validator sequentially.
   */
  public SlaValidationResult validate(final Sla sla, final boolean addToCache)
  {
    // Each call builds its own result from customer, name and lifecycle, so findings from separate
    // validations never mix.
    final SlaValidationResult result =
        new SlaValidationResult(sla.getCustomer(), sla.getName(), sla.getLifecycle().toString());
    for (int i = 0; i < validators.length; i++)
    {
      validators[i].checkSla(result, sla, addToCache) ;
    }

    return result;
  }

  /**
   * Validate a single SLA before it is created or updated.
   *
   * @param sla an SLA to validate
   * @throws ValidationException when sla could not be configured for some reason
   */
  public void createOrUpdate(final Sla sla)
      throws ValidationException
  {
    final SlaValidationResult result =
        new SlaValidationResult(sla.getCustomer(), sla.getName(), sla.getLifecycle().toString());
    for (int i = 0; i < createOrUpdateValidators.length; i++)
    {
      createOrUpdateValidators[i].checkSla(result, sla, false);
    }

    // Any non-zero validation state rejects the SLA, and the exception carries the whole result.
    if (result.getValidationState() != 0)
    {
      throw new ValidationException(result);
    }
  }

  public void deactivateSla(final Sla sla)
  {
    for (int i = 0; i < validators.length; i++)
    {
      validators[i].removeSla(sla);
    }
  }

  /**
   * An inner class, so run can reach the outer rewoker and trace fields.
   */
  private class InitThread
      extends Thread
  {
    private final SlaListAccessor accessor;
    private final Validator[] validators;

    InitThread(final SlaListAccessor accessor, final Validator[] validators)
    {
      super("validation-init");
      this.accessor = accessor;
      this.validators = validators;
    }

    /**
     * The same loop as SlaValidation.validate, but over the three init validators and always
     * passing addToCache true.
     */
    private SlaValidationResult validate(final Sla sla)
    {
      final SlaValidationResult result =
          new SlaValidationResult(sla.getCustomer(), sla.getName(), sla.getLifecycle().toString());
      for (int i = 0; i < validators.length; i++)
      {
        validators[i].checkSla(result, sla, true);
      }
      return result;
    }


    public void run()
    {
      // The SLA collection and its iterator are obtained before waiting on the rewoker; iteration
      // starts only after the wait.
      final Collection data = accessor.getConfiguredSla();
      final Iterator it = data.iterator();

      if (trace.isDebug1On())
      {
        trace.debug1("Waiting for validation services initialised");
      }
      // Sits between the waiting and the initialised log messages; the init pass begins only once
      // this call returns.
      rewoker.available();
      if (trace.isDebug4On())
      {
        trace.debug4("All validation services initialised - activation");
        final StringBuffer buffer = new StringBuffer();
        buffer.append("Performing init validation using: ");
        for (int i = 0; i < validators.length; i++)
        {
          if (i > 0)
          {
            buffer.append(", ");
          }
          buffer.append(validators[i].getClass().getName());
        }
        trace.debug4(buffer.toString());
      }


      // Results feed only debug1 logging. Nothing is stored or thrown, so one invalid SLA does not
      // stop the pass, though validators may already have set flags on it.
      while (it.hasNext())
      {
        final Sla sla = (Sla) it.next();

        final SlaValidationResult result = validate(sla);

        if (trace.isDebug1On())
        {
          if (result.getValidationState() != 0)
          {
            final Iterator jt = result.getSlaValidationErrors().iterator();
            while (jt.hasNext())
            {
              final ValidationError slaError = (ValidationError) jt.next();
              // Each error is rendered by the shared formatter from the code and parameter array
              // that a validator passed to populate.
              final String msg = ValidationMessageFormatter.getInstance()
                  .format(sla.getCustomer(),
                  sla.getName(),
                  sla.getLifecycle().toString(),
                  slaError.getErrorCode(),
                  slaError.getErrorParams());
              trace.debug1(msg);
            }
          }
        }
      }

      if (trace.isDebug1On())
      {
        trace.debug1("All validation services initialised - activation completed");
      }
    }
  }
}
