/*
 * Identifies one e-mail recipient of an action by party name and contact name, plus a stored id
 * that stays -1 until assigned. Two contacts are equal when both have assigned ids that are equal,
 * or otherwise when both names match. EmailAction uses this equality to reject duplicate contacts.
 * The stream layout is the id as a long, followed by the party name and then the contact name.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class EmailActionContact extends AbstractExternalizable {

    private static final long serialVersionUID = 7669716241013527511L;

    private String contactName = null;
    /**
     * The value -1 marks an id not yet assigned; setId accepts a value only while the id is still
     * -1.
     */
    private long id = -1;
    private String partyName = null;

    /**
     * Constructor.
     */
    public EmailActionContact() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param partyName
     *            the party name
     * @param contactName
     *            the contact name
     */
    public EmailActionContact(String partyName, String contactName) {
        this.partyName = partyName;
        this.contactName = contactName;
    }

    /**
     * Copy constructor.
     * 
     * @param copy
     *            the EmailActionContact to copy
     */
    public EmailActionContact(EmailActionContact copy) {
        // The id is not copied, so the copy starts at -1 and compares to the original by names
        // only.
        partyName = copy.partyName;
        contactName = copy.contactName;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        if (!(o instanceof EmailActionContact)) { return false; }
        final EmailActionContact that = (EmailActionContact) o;
        // Equal assigned ids return true without checking names. Different ids fall through to the
        // name checks, so contacts with ids 4 and 7 but the same names are still equal.
        if ((id != -1) && (that.id != -1) && (id == that.id)) { return true; }

        //check contactName
        if (contactName == null) {
            if (that.contactName != null) { return false; }
        }
        else {
            if (!contactName.equals(that.contactName)) { return false; }
        }

        //check partyName
        if (partyName == null) {
            if (that.partyName != null) { return false; }
        }
        else {
            if (!partyName.equals(that.partyName)) { return false; }
        }

        return true;
    }

    public String getContactName() {
        return contactName;
    }

    public long getId() {
        return id;
    }

    public String getPartyName() {
        return partyName;
    }

    /**
     * @see Externalizable
     */
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException, IllegalArgumentException {
        id = in.readLong();
        partyName = readString(in);
        contactName = readString(in);
    }

    public void setId(final long id) {
        // Once an id is assigned it cannot change. The exception message reports the id passed in,
        // not the one already stored.
        if (this.id != -1) { throw new IllegalStateException("id is already set: " + id); }
        this.id = id;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[id=").append(id);
        buffer.append(", partyName=").append(partyName);
        buffer.append(", contactName=").append(contactName);
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * @see Externalizable
     */
    public void writeExternal(final ObjectOutput out) throws IOException {

        out.writeLong(id);
        writeString(out, partyName);
        writeString(out, contactName);
    }
}
