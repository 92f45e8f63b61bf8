/*
 * Serializable list of a party's contacts, copied from the list given at construction.
 */
package com.caldazo.slm.party.service.transfer;

import com.caldazo.slm.party.service.spi.transfer.Contact;
import com.caldazo.slm.party.service.spi.transfer.ContactList;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of a party.
 */
public class ContactListValue implements ContactList {

    private static final long serialVersionUID = 1L;

    private final List<Contact> contacts;

    public ContactListValue(List<? extends Contact> contacts) {
        // Copying means later changes to the caller's list do not reach this one.
        this.contacts = new ArrayList<Contact>(contacts);
    }

    public List getContacts() {
        // Returns the held list itself, not a copy.
        return contacts;
    }

    public boolean contains(Contact contact) {
        // Uses the contacts' equals; ContactValue matches on both name and e-mail.
        return contacts.contains(contact);
    }
}
