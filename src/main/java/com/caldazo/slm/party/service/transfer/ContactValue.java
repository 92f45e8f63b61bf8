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
        // The e-mail may be null, as for a configured contact without ":e-mail".
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
