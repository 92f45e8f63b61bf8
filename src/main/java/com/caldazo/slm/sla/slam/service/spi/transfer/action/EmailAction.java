package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.slam.SlaManagementException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Email notification action holding contacts that are distinct by EmailActionContact equals.
 */
public class EmailAction extends SlaAction {

    private static final long serialVersionUID = 4451320368536851233L;
    private List<EmailActionContact> contacts = new ArrayList<EmailActionContact>(2);

    /**
     * Constructor.
     */
    public EmailAction() {
        super();
    }

    /**
     * Copy constructor.
     * 
     * @param copy
     *            the EmailAction to copy
     */
    public EmailAction(EmailAction copy) {
        super(copy);
        // The contains check compares source contacts with copies already added, so duplicates in
        // the source collapse to one. Copies get no id (-1), because the contact copy constructor
        // does not copy it.
        Iterator it = copy.contacts.iterator();
        while (it.hasNext()) {
            EmailActionContact contact = (EmailActionContact) it.next();
            if (!contacts.contains(contact)) {
                contacts.add(new EmailActionContact(contact));
            }
        }
    }

    /**
     * create an action with the specified conditional state
     * 
     * @param state
     *            the conditional state
     */
    public EmailAction(int state) {
        super(state);
    }

    /**
     * add a contact to this Action
     * 
     * @param partyName
     *            the party-name of the contact
     * @param contactName
     *            the contact-name of the contact
     * @throws SlaManagementException
     *             if the contact has already been added
     */
    public void add(String partyName, String contactName) throws SlaManagementException {
        add(new EmailActionContact(partyName, contactName));
    }

    /**
     * add a contact to this Action
     * 
     * @param contact
     *            the contact to add
     * @throws SlaManagementException
     *             if the contact has already been added
     */
    public void add(EmailActionContact contact) throws SlaManagementException {
        if (contact == null) { throw new IllegalArgumentException("Contact is null"); }
        // A null contact throws an unchecked exception, while a duplicate throws the checked
        // SlaManagementException.
        if (contacts.contains(contact)) { throw new SlaManagementException("The contact has already been added: " + contact); }
        contacts.add(contact);
    }

    /**
     * check whether or not the specified contact has been added.
     * 
     * @param contact
     *            the contact to check
     */
    public boolean contains(EmailActionContact contact) {
        return contacts.contains(contact);
    }

    /**
     * check whether or not the specified contact has been added.
     * 
     * @param partyName
     *            the party name of the contact
     * @param contactName
     *            the contact name of the contact
     */
    public boolean contains(String partyName, String contactName) {
        // The probe contact has id -1, so this matches by party and contact name only.
        return contacts.contains(new EmailActionContact(partyName, contactName));
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        if (!(o instanceof EmailAction)) { return false; }
        // Contacts are not compared here. Two email actions that differ only in contacts count as
        // equal, so ActionList treats them as duplicates and merge replaces one with the other.
        return super.equals(o);

    }

    /**
     * return an array of EmailActionContacts
     */
    public EmailActionContact[] getContacts() {
        // Returns a new array; changing it does not change this action's contacts.
        return contacts.toArray(new EmailActionContact[contacts.size()]);
    }

    /**
     * @see Externalizable
     */
    @Override
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        int size = in.readInt();
        // Replaces the list outright, with no duplicate check. Order mirrors writeExternal:
        // superclass data, count, contacts.
        contacts = new ArrayList<EmailActionContact>(size);
        for (int i = 0; i < size; i++) {
            contacts.add((EmailActionContact) in.readObject());
        }
    }

    /**
     * remove a contact from the EmailAction
     * 
     * @param contact
     *            the contact to remove
     */
    public boolean remove(EmailActionContact contact) {
        return contacts.remove(contact);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[EmailAction: ");
        buffer.append(super.toString());
        buffer.append(", contacts=");
        buffer.append(contacts);
        buffer.append(']');
        return buffer.toString();

    }

    /**
     * @see Externalizable
     */
    @Override
    public void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(contacts.size());
        for (int i = 0; i < contacts.size(); i++) {
            out.writeObject(contacts.get(i));
        }
    }

    @Override
    public void appendXML(final ProvisionableElement element) throws SAXException {

        // Produces an action element with a nested contacts element holding one contact element
        // per contact. Each startElement is closed by endElement, innermost first.
        final ProvisionableElement actionElement = element.startElement("action");
        addAttribute(actionElement, "notificationType", "email");

        // The state goes out through AttributeMapper's conditional level mapping, not as the raw
        // int.
        addAttribute(actionElement, "state", AttributeMapper.getInstance().getConditionalLevel(getState()));

        final ProvisionableElement contactsElement = actionElement.startElement("contacts");

        for (int i = 0; i < contacts.size(); i++) {
            final ProvisionableElement contactElement = contactsElement.startElement("contact");
            final EmailActionContact contact = contacts.get(i);
            addAttribute(contactElement, "partyName", contact.getPartyName());
            addAttribute(contactElement, "contactName", contact.getContactName());
            contactElement.endElement();
        }

        contactsElement.endElement();
        actionElement.endElement();
    }
}
