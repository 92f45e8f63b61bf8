package com.caldazo.slm.party.service.transfer;

import com.caldazo.slm.party.service.spi.transfer.Contact;

/**
 * A contact of a party: its name and e-mail address.
 */
public class ContactValue implements Contact {

    private static final long serialVersionUID = 1L;

    private String name;

    private String email;

    public ContactValue(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** Contacts are equal when their names and e-mail addresses are. */
    public boolean equals(Object o) {
        if (!(o instanceof ContactValue))
            return false;
        ContactValue c = (ContactValue) o;
        return (name == null ? c.name == null : name.equals(c.name))
            && (email == null ? c.email == null : email.equals(c.email));
    }

    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) ^ (email == null ? 0 : email.hashCode());
    }
}
