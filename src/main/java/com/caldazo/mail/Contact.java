package com.caldazo.mail;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Contact is a Value Object holding a personal name
 * and an e-mail address
 */

public class Contact extends AbstractExternalizable {
    
    private static final long   serialVersionUID = 4317657935287155834L;
    
    private String              personalName     = null;
    private InternetAddress     emailAddress     = null;
    
    static Class contactClass;
    
    /**
     * Resolves the class by name once and keeps it in contactClass for the logger lookup during
     * static initialisation.
     */
    private static CTLogger category = LoggingManager.getLogger(contactClass == null ? (contactClass = classForName("com.caldazo.mail.Contact")) : contactClass);
    
    public Contact(final String personalName, final String emailAddress) throws CTIllegalArgumentException {
        
        this();
        if ((personalName == null) || (emailAddress == null)) {
            // Both fields are required here, although setPersonalName still accepts null
            // afterwards.
            throw new CTIllegalArgumentException(category.error(2));
        }
        
        this.personalName = personalName;
        try {
            this.emailAddress = new InternetAddress(emailAddress);
        } catch (AddressException e) {
            // The invalid address is put into the exception message.
            throw new CTIllegalArgumentException("Address "+emailAddress+" is not in valid format");
        }
    }
    
    /**
     * Leaves emailAddress null; getEMailAddress, equals and writeExternal then throw
     * NullPointerException until an address is set.
     */
    public Contact() {
//      default no-arg constructor needed for Externalizable
    }
    
    /**
     * @return full name of contact
     */
    public String getPersonalName() {
        return personalName;
    }
    
    /**
     * @param personalName full name of contact
     */
    public void setPersonalName(final String personalName) {
        this.personalName = personalName;
    }
    
    /**
     * @return contact's e-mail address
     */
    public String getEMailAddress() {
        return emailAddress.getAddress();
    }
    
    /**
     * @param emailAddress contact's e-mail address
     */
    public void setEMailAddress(final String emailAddress) throws CTIllegalArgumentException  {
     try {
            this.emailAddress = new InternetAddress(emailAddress);
        } catch (AddressException e) {
            throw new CTIllegalArgumentException("Address "+emailAddress+" is not in valid format");
        }
    }
    
    /**
     * Defines contacts equality
     */
    public boolean equals(Object obj) {
        
        if (obj == null) return false;
        if (!(obj instanceof Contact)) return false;
        
        Contact other = (Contact) obj;
        
        // A null personal name is equal only to another null personal name.
        if (getPersonalName() == null ? other.getPersonalName() != null
                : !(getPersonalName().equals(other.getPersonalName()))) return false;
        if (!(getEMailAddress().equals(other.getEMailAddress()))) return false;
        
        return true;
    }
    
    /**
     * Calculates a contact signature, taking only into account
     * its full name
     */
    public int hashCode() {
        // Uses only the name, so contacts that are equal always hash alike, and a null name maps
        // to 11.
        if (personalName == null) return 11;
        return personalName.hashCode();
    }
    
    
    //-------------------------
    // Externalizable interface
    //-------------------------
    
    /**
     * @see java.io.Externalizable#readExternal(ObjectInput)
     * @throws java.lang.IllegalArgumentException if the internal e-mail address designated was wrongly 
     * formatted
     */
    public void readExternal(java.io.ObjectInput in) throws IOException,
        ClassNotFoundException, IllegalArgumentException {
        String emailAddr = null;
        try {
            personalName = readString(in);
            emailAddr = readString(in);
            // A null address read from the stream leaves emailAddress as it was.
            if (emailAddr != null) this.emailAddress = new InternetAddress(emailAddr);
        } catch (javax.mail.internet.AddressException e) {
            throw new IllegalArgumentException("Address "+emailAddr+" is not in valid format");
        }
    }
    
    /**
     * @see java.io.Externalizable#writeExternal(ObjectOutput)
     */
    public void writeExternal(java.io.ObjectOutput out) throws IOException {
        // Field order must match readExternal: name first, then address.
        writeString(out, personalName);
        writeString(out, emailAddress.getAddress());
    }
    
    /**
     * Tells the given contact in human friendly-format
     */
    public String toString() {
        
        StringBuffer buff = new StringBuffer();
        buff.append("Contact[");
        buff.append("personalName=").append(personalName);
        buff.append(", emailAddress=").append(emailAddress);
        buff.append(']');
        
        return buff.toString();
    }
    
    // This method is used only for initializing the category field:
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable t) {
            // Rethrows any Throwable unchecked through the generic cast, without wrapping it.
            throw rethrow(t);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
