/*
 * Checks the email actions of an SLA against the party service. checkSla walks the SLA's action
 * list and hands each EmailAction to validateEmailAction, skipping other action kinds. Findings go
 * to SlaValidationResult.populate as codes, with 1 passed for the errors and 0 for warning 132.
 * Only an email action without contacts also marks the SLA compromised, with flag 4. One shared
 * instance is reached through getInstance, and all party lookups use a static PartyManager.
 */
package com.caldazo.slm.sla.slam.service.validator;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.party.service.spi.transfer.ContactList;
import com.caldazo.slm.party.service.transfer.ContactValue;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.validation.Validator;
import com.caldazo.slm.sla.slam.service.PartyManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailActionContact;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;

import java.util.Iterator;

/**
 * A class to validate SLA actions.
 *
 */

public class ActionValidator
    implements Validator
{

  /** Trace LOGGER */
  private static final CTLogger LOGGER = LoggingManager.getLogger(ActionValidator.class);

  /** The party service is available */
  private boolean isPartyServiceAvailable = false;

  /**
   * Created eagerly when the class loads; with the private constructor, getInstance is how callers
   * obtain it.
   */
  private static ActionValidator instance = new ActionValidator();

  /** The party manager */
  private static final PartyManager partyMngr = PartyManager.getPartyManager();

  private ActionValidator()
  {
  }

  public static ActionValidator getInstance()
  {
    return instance;
  }

  /**
   * Validate an email action.
   * Each action shall have contacts. if not error 106
   * Each contact's party shall be known in the party service. If not error 130
   * The contact shall have an email address. if not error 131
   * Each contact shall be found in its party's contact list. If not warning 132
   *
   * @param result the validation result to report to, may be null
   */
  public void validateEmailAction(final SlaValidationResult result, final Sla sla, final EmailAction email)
  {
    final EmailActionContact[] contacts = email.getContacts();
    // getContacts must return an array, not null. An empty array sets compromised flag 4 and error
    // 106 with the action's state as the only parameter, then returns before the contact loop.
    if (contacts.length == 0)
    {
      sla.setCompromised(4);
      if (result != null)
      {
        final Object[] errorParams = new Object[1];
        errorParams[0] = new Integer(email.getState()).toString();
        result.populate(null, 1, 106, errorParams);
      }
      return;
    }
    for (int i = 0; i < contacts.length; i++)
    {
      final EmailActionContact contact = contacts[i];
      final String partyName = contact.getPartyName();
      // A null contact list is reported as error 130 for this contact, without setting any
      // compromised flag, and the loop continues with the next contact.
      final ContactList partyContacts = partyMngr.getContactList(partyName);
      if (partyContacts != null)
      {
        final Iterator partyContactsIt = partyContacts.getContacts().iterator();
        boolean found = false;
        while (partyContactsIt.hasNext())
        {
          final ContactValue partyContact = (ContactValue) partyContactsIt.next();
          // Matching is by exact, case-sensitive name and stops at the first party contact with
          // that name, so later duplicates are never checked for an email address.
          if (!partyContact.getName().equals(contact.getContactName()))
          {
            continue;
          }
          found = true;
          // A null or empty email on the matched contact gives error 131 with state and contact
          // name; the contact still counts as found, so warning 132 does not follow.
          if (partyContact.getEmail() == null || partyContact.getEmail().length() == 0)
          {
            if (result != null)
            {
              final Object[] errorParams = {Integer.toString(email.getState()), contact.getContactName()};
              result.populate(null, 1, 131, errorParams);
            }
          }
          break;
        }

        // A name absent from its party's list gets only warning 132 with state and contact name;
        // the email check never runs for it.
        if (!found)
        {
          if (result != null)
          {
            final Object[] errorParams = {Integer.toString(email.getState()), contact.getContactName()};
            result.populate(null, 0, 132, errorParams);
          }
        }
      }
      else
      {
        if (result != null)
        {
          final Object[] errorParams = new Object[1];
          errorParams[0] = new Integer(email.getState()).toString();
          result.populate(null, 1, 130, errorParams);
        }
      }
    }
  }

  /**
   * Only Sla objects carry actions; any other SlaBase passes untouched, and addToCache is not
   * used.
   */
  public void checkSla(final SlaValidationResult result, final SlaBase sla, final boolean addToCache)
  {
    if (sla instanceof Sla)
    {
      final Sla aSla = (Sla) sla;
      final Iterator actionsIt = aSla.getActionList().iterator();
      while (actionsIt.hasNext())
      {
        final SlaAction action = (SlaAction) actionsIt.next();
        if (action instanceof EmailAction)
        {
          validateEmailAction(result, aSla, (EmailAction) action);
        }
      }
    }
  }

  /**
   * The validator keeps no per-SLA state, so this and rewoke have nothing to remove or reset.
   */
  public void removeSla(SlaBase sla)
  {
  }

  public void rewoke()
  {
  }
}
