package com.caldazo.slm.party.service.spi.transfer;

import java.io.Serializable;
import java.util.List;

/**
 * The contacts of a party.
 */
public interface ContactList extends Serializable {

    /**
     * Elements are Contact; ContactListValue returns its own list, not a copy.
     */
    public List getContacts();

    public boolean contains(Contact contact);
}
