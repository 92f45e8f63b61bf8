package com.caldazo.mail;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the To, Cc and Bcc contacts of one mail plus an optional reply-to contact. Each group is
 * keyed by e-mail address, so a group never holds two contacts with the same address, and the
 * order of the returned lists is not the order of insertion.
 */
public class MailRecipients extends AbstractExternalizable {

    static final long serialVersionUID = -211059381303500126L;
    private final Map directRecipients;
    private final Map ccRecipients;
    private final Map bccRecipients;
    private Contact replyTo = null;
    
	private static final CTLogger category = LoggingManager.getLogger(MailRecipients.class);    

   /**
    * Initializes a MailRecipients object with no recipients.
    */
   public MailRecipients() {
      directRecipients = new HashMap();
      ccRecipients = new HashMap();
      bccRecipients = new HashMap();
   }


   /**
    * Add a contact as a direct recipient for the mail.
    *
    * @param recipient The contact who should be added as a recipient.
    */
   public void addDirectRecipient(Contact recipient) {
      addRecipient(recipient, directRecipients);
   }


   /**
    * Add a contact as a carbon copy recipient for the mail.
    *
    * @param recipient The contact who should be added as a recipient.
    */
   public void addCarbonCopyRecipient(Contact recipient) {
      addRecipient(recipient, ccRecipients);
   }


   /**
    * Add a contact as a blind carbon copy recipient for the mail.
    *
    * @param recipient The contact who should be added as a recipient.
    */
   public void addBlindCarbonCopyRecipient(Contact recipient) {
      addRecipient(recipient, bccRecipients);
   }


   /**
    * Add a contact as a recipient for the mail, keyed by its e-mail address.
    * A contact already registered with the same address is replaced.
    *
    * @param contact    The contact who should be added as a recipient.
    * @param recipients The map into which the recipient should be added.
    */
   private void addRecipient(Contact contact, Map recipients) {
      Object key = getKey(contact);

      // A second contact with an equal address replaces the first in this group only; the same
      // address may still appear in other groups. A contact with a null address is accepted as the
      // single null key.
      Object old =  recipients.put(key, contact);
      
      // The replacement is only traced, not refused, so callers are never told that an earlier
      // contact was dropped.
      if (old != null) {
          Object[] array = {old, contact};
          category.trace(31, array);
      }
   }

   /**
    * @return a list of {@link com.caldazo.mail.Contact} objects for the direct recipients.
    */
   public List getDirectRecipients() {
       // A fresh copy is returned, so changing the list does not change the recipients.
       return new ArrayList(directRecipients.values());
   }


   /**
    * @return a list of {@link com.caldazo.mail.Contact} objects for the carbon copy recipients.
    */
   public List getCCRecipients() {
       return new ArrayList(ccRecipients.values());
   }


   /**
    * @return a list of {@link com.caldazo.mail.Contact} objects for the blind carbon copy recipients.
    */
   public List getBCCRecipients() {
      return new ArrayList(bccRecipients.values());
   }

   public void setReplyTo(Contact replyTo) {
       this.replyTo = replyTo;
   }
   
   public Contact getReplyTo() {
       return replyTo;
   }
   
   /** Gets the personal names of all direct recipients as a string.
    *
    * @return the personal names of all direct recipients, comma separated
    */

   public final String getDirectContactNames() {
      return formatPersonalNames(getDirectRecipients());
   }


   /** Determines if the listed contact is a direct recipient of the mail.
    *
    * @param recipient The recipient to be checked for.
    * @return <code>true</code> if the contact is a direct recipient.
    */
   public boolean containsDirectRecipient(Contact recipient) {
      // The lookup compares whole contacts by equals over the stored values, not by address, so a
      // different contact object with the same address may not be found.
      return directRecipients.containsValue(recipient);
   }


   /** Determines if the listed contact is listed as a carbon copy recipient of the mail.
    *
    * @param recipient The recipient to be checked for.
    * @return <code>true</code> if the contact is a carbon copy recipient.
    */
   public boolean containsCarbonCopyRecipient(Contact recipient) {
      return ccRecipients.containsValue(recipient);
   }


   /** Determines if the listed contact is listed as a blind carbon
    * copy recipient of the mail.
    *
    * @param recipient The recipient to be checked for.
    * @return <code>true</code> if the contact is a blind carbon copy recipient.
    */
   public boolean containsBlindCarbonCopyRecipient(Contact recipient) {
      return bccRecipients.containsValue(recipient);
   }

   /**
    * This method builds the "key" for constructing the Maps that hold
    * recipient information.
    */
   private Object getKey(Contact recipient) {
       // The address is the identity used by add, remove and readExternal, so all of them have to
       // build the key the same way. A null contact fails here with a NullPointerException.
       return recipient.getEMailAddress();
   }

   /**
    * Removes the specified recipient from the list of direct recipients.
    *
    * @param recipient The recipient to be removed.
    */
   public void removeDirectRecipient(Contact recipient) {
      // Removal goes by address, so any contact with the same address removes the stored one, even
      // if the two are not equal.
      Object key = getKey(recipient);

      if (directRecipients.containsKey(key)) {
          directRecipients.remove(key);
      }
   }


   /**
    * Removes the specified recipient from the list of carbon copy recipients.
    *
    * @param recipient The recipient that should be removed.
    */
   public void removeCarbonCopyRecipient(Contact recipient) {
      Object key = getKey(recipient);

      if (ccRecipients.containsKey(key)) {
          ccRecipients.remove(key);
      }
   }


   /**
    * Removes the specified recipient from the list of blind carbon
    * copy recipients.
    *
    * @param recipient The recipient that should be removed.
    */
   public void removeBlindCarbonCopyRecipient(Contact recipient) {
      Object key = getKey(recipient);

      if (bccRecipients.containsKey(key)) {
          bccRecipients.remove(key);
      }
   }
   
   public boolean hasDirectRecipients() {
       return directRecipients.size() > 0;
   }

    /**
     * Reads the fields back in exactly the order writeExternal wrote them: reply-to, then a count
     * and that many contacts for To, then for Cc, then for Bcc. Changing either method without the
     * other breaks stored data.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {



        this.replyTo = (Contact) readObject(in);

        int size = in.readInt();

        for(int i = 0; i < size; i++) {

            Contact direct = (Contact) readObject(in);

            // Entries are added to the existing maps without clearing them first, and duplicate
            // addresses collapse again under the address key.
            directRecipients.put(getKey(direct), direct);
        }

        size = in.readInt();

        for(int i = 0; i < size; i++) {

            Contact cc = (Contact) readObject(in);

            ccRecipients.put(getKey(cc), cc);

        }

        size = in.readInt();

        for(int i = 0; i < size; i++) {

            Contact bcc = (Contact) readObject(in);

            bccRecipients.put(getKey(bcc), bcc);
        }

    }

    public void writeExternal(ObjectOutput out) throws IOException {

        // The reply-to contact is written first and may be null, so readObject has to accept a
        // null value.
        writeObject(out, this.replyTo);

        Collection collection = directRecipients.values();

        // Each count is taken from the same values collection that is then written, so the count
        // always matches the number of contacts that follow it.
        out.writeInt(collection.size());

        for(Iterator dirIt = collection.iterator(); dirIt.hasNext();) {
            Contact direct = (Contact)dirIt.next();

            writeObject(out, direct);

        }

        collection = ccRecipients.values();

        out.writeInt(collection.size());

        for(Iterator ccIt = collection.iterator(); ccIt.hasNext();) {
            Contact cc = (Contact)ccIt.next();

            writeObject(out, cc);

        }

        collection = bccRecipients.values();

        out.writeInt(collection.size());

        for(Iterator bccIt = collection.iterator(); bccIt.hasNext();) {
            Contact bcc = (Contact)bccIt.next();

            writeObject(out, bcc);

        }
    }

    /**
    * Formats the contacts' personal names into a list separated by ", ".
    * Contacts without a personal name are skipped.
    * 
    * @param recipients a list of contacts
    * @return the formatted names, or an empty string if the list is null
    */
   private final String formatPersonalNames(List recipients) {
      if (recipients != null) {
         StringBuffer sb = new StringBuffer(50);

         boolean first = true;

         Iterator iter = null;
         String personalName = null;

         iter = recipients.iterator();

         while (iter.hasNext()) {
            personalName = ((Contact) iter.next()).getPersonalName();

            // Names that are null or only whitespace are skipped, so "Ann", "  ", "Bob" gives
            // "Ann, Bob" with no empty entry.
            if (personalName != null && personalName.trim().length() > 0) {
               if (!first) {
                   sb.append(", ");
               }
               sb.append(personalName);
               first = false;
            }
         }

         // Gives an empty string when the list is empty or no contact has a usable name.
         return sb.toString();
      } else {
         return "";
      }
   }
   
    /**
     * The reply-to contact is not part of this text.
     */
    public String toString() {
       StringBuffer buffer = new StringBuffer();

       buffer.append("MailRecipients[");
       buffer.append("\n directRecipients=").append(getDirectRecipients());
       buffer.append("\n ccRecipients=").append(getCCRecipients());
       buffer.append("\n bccRecipients=").append(getBCCRecipients());
       buffer.append(" ]");

       return buffer.toString();
    }
}
