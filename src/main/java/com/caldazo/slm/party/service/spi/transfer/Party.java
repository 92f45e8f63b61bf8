package com.caldazo.slm.party.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityValue;

/**
 * A party (customer or supplier of SLAs) of the party service, with its contacts.
 */
public interface Party extends EntityValue {

    public String getName();

    /**
     * Null in a PartyValue until setContacts is called.
     */
    public ContactList getContacts();
}
