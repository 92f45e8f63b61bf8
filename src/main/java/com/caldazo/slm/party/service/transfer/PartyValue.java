/*
 * Entity value of one party that adds a name, description, last modifying operator and contact
 * list to the generic entity fields, and serializes them by hand after those fields.
 * PartyManagerRemote builds these from configuration and never sets the operator, so that field
 * stays null there.
 */
package com.caldazo.slm.party.service.transfer;

import com.caldazo.service.transfer.GenericEntityValue;
import com.caldazo.slm.party.service.spi.transfer.ContactList;
import com.caldazo.slm.party.service.spi.transfer.Party;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A party of the party service "Party": its name, description, contacts and the operator who
 * changed it last. This is the value the party events carry.
 */
public class PartyValue extends GenericEntityValue implements Party {

    private static final long serialVersionUID = 1L;

    private String name;

    private String description;

    private String lastModOperator;

    private ContactList contacts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastModOperator() {
        return lastModOperator;
    }

    public void setLastModOperator(String lastModOperator) {
        this.lastModOperator = lastModOperator;
    }

    public ContactList getContacts() {
        return contacts;
    }

    public void setContacts(ContactList contacts) {
        this.contacts = contacts;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // The field order written here must match readExternal exactly: superclass fields, name,
        // description, operator, then contacts; adding or moving a field on one side only breaks
        // reading of every serialized party.
        super.writeExternal(out);
        writeString(out, name);
        writeString(out, description);
        writeString(out, lastModOperator);
        writeObject(out, contacts);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        name = readString(in);
        description = readString(in);
        lastModOperator = readString(in);
        // The read object is cast to ContactList, so a stream carrying anything else fails with
        // ClassCastException.
        contacts = (ContactList) readObject(in);
    }
}
