/*
 * Checks that an SLA's customer and supplier parties are known to the party service, through a
 * shared singleton. checkSla tests each party independently, so one SLA can get both errors. A bad
 * customer sets compromised flag 8 with error 112, and a bad supplier sets flag 16 with error 113.
 * validateParty treats a null name, an unavailable party service or a party without a contact list
 * as unknown.
 */
package com.caldazo.slm.sla.slam.service.validator;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.party.service.spi.transfer.ContactList;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.validation.Validator;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.PartyManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * Class to validate parties' names in SLAs.
 */

public class PartyValidator
    implements Validator
{

  /** trace LOGGER */
  private final CTLogger trace = LoggingManager.getLogger(getClass());

  private static PartyValidator instance = new PartyValidator();

  /** The party manager */
  private static final PartyManager partyMngr = PartyManager.getPartyManager();

  private PartyValidator()
  {
  }

  public static PartyValidator getInstance()
  {
    return instance;
  }

  /**
   * The only test here is if the customer party and supplier party are known in the party service.
   * if not error 112 or 113
   */
  public void checkSla(final SlaValidationResult result, final SlaBase sla, final boolean addToCache)
  {
    // Other SlaBase kinds pass without checks, and addToCache is not used.
    if (sla instanceof Sla)
    {
      final Sla aSla = (Sla) sla;
      if (!validateParty(aSla.getCustomer()))
      {
        sla.setCompromised(8);
        if (result != null)
        {
          final Object[] errorParams = new Object[1];
          errorParams[0] = aSla.getCustomer();
          result.populate(null, 1, 112, errorParams);
        }
      }

      if (!validateParty(aSla.getSupplier()))
      {
        sla.setCompromised(16);
        if (result != null)
        {
          final Object[] errorParams = new Object[1];
          errorParams[0] = aSla.getSupplier();
          result.populate(null, 1, 113, errorParams);
        }
      }
    }
  }

  public void removeSla(SlaBase sla)
  {
  }

  public void rewoke()
  {
  }

  /**
   * An unavailable service is logged rather than thrown, so while it is down each party checked is
   * both logged and reported as 112 or 113.
   */
  private boolean validateParty(String partyName)
  {
    if (partyName == null)
    {
      return false;
    }

    if (!partyMngr.isPartyServiceAvailable())
    {
      trace.error(
          new SlaManagementException("The party service is unavailable"));
      return false;
    }

    final ContactList partyContacts = partyMngr.getContactList(partyName);
    if (partyContacts != null)
    {
      return true;
    }
    return false;
  }

}
