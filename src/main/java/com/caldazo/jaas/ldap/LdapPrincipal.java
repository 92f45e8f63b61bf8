/*
 * Holds an LDAP user's identity (names, DN, uid, realm, password and email addresses) as a
 * serializable principal with final fields. The constructor passes each argument through one of
 * three private helpers, which either fill in blank optional values or reject blank mandatory
 * ones. The DN serves as the name and is the only basis of equals and hashCode.
 */
package com.caldazo.jaas.ldap;

import com.caldazo.jaas.spi.CaldazoPrincipal;

import java.io.Serializable;
import java.security.Principal;
import java.util.Collections;
import java.util.List;

final class LdapPrincipal implements Principal, CaldazoPrincipal, Serializable {

	private static final long serialVersionUID = 9056518791487310100L;

	private final String         firstName;

	private final String         lastName;
	
	private final String         fullName;

	private final List           emails;

	private final String         dn;

	private final String         password;

	private final String         realm;
	
	private final String		 uid;
	

	LdapPrincipal(String firstName, String lastName, String fullName, String dn, String uid, String realm, String password, List emails) {
		// validate parameters
		this.firstName = setOptionalString(firstName);
		// Mandatory fields are checked in this order, so if both lastName and dn are blank, the
		// exception names lastName.
		this.lastName  = setMandatoryString("lastName", lastName);
		this.fullName  = setMandatoryString("fullName", fullName);
		this.dn        = setMandatoryString("dn", dn);
		this.uid	   = setMandatoryString("uid", uid);
		this.realm     = setMandatoryString("realm", realm);
		this.password  = setOptionalString(password);
		// A null or empty list becomes an empty one, and either way the field holds an
		// unmodifiable view, so getEmails cannot be used to change it.
		this.emails    = setOptionalList(emails);
	}

	// Principal, CaldazoPrincipal method
	public String getName() {
		// The DN doubles as the principal's name, which ties equality and hashing to it.
		return dn;
	}

	// CaldazoPrincipal method
	public String getDn() {
		return dn;
	}
	
	public String getUid() {
		return this.uid;
	}
		
	// CaldazoPrincipal method
	public String getPassword() {
		return password;
	}

	// CaldazoPrincipal method
	public String getRealm() {
		return realm;
	}

	// Object method
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("LdapPrincipal: fullName: ").append(fullName);
		buffer.append(", dn: ").append(dn);
		buffer.append(", uid: ").append(uid);
		// The password is replaced by a fixed mask, so toString never prints it.
		buffer.append(", password: ").append("****"); 
		buffer.append(", realm: ").append(realm);
		buffer.append(", emails: ").append(emails);
		return buffer.toString();
	}

	// Object method
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (this == o) {
			return true;
		}
        
        // Only other LdapPrincipal instances can be equal, even if another CaldazoPrincipal has
        // the same dn.
        if (!(o instanceof LdapPrincipal))
            return false;
        
        LdapPrincipal that = (LdapPrincipal)o;
        // Only the DN decides here: two principals with the same DN but a different uid or realm
        // are equal.
        if (this.getName().equals(that.getName())){
        	return true;
        }
        
		return false;
	}

	// Object method
	public int hashCode() {
		return getName().hashCode();
	}

	// CaldazoPrincipal method
	public List getEmails() {
		return emails;
	}

	// CaldazoPrincipal method
	public String getFirstName() {
		return firstName;
	}

	// CaldazoPrincipal method
	public String getFullName() {
		return this.fullName;
	}

	// CaldazoPrincipal method
	public String getLastName() {
		return lastName;
	}

	private String setOptionalString(String value) {
		if (value == null || value.length() == 0) {
			value = "";
		}

		return value;
	}

	private String setMandatoryString(String name, String value) {
		if (value == null || value.length() == 0) {
			// Empty strings get the same "is null" message as nulls; for example, an empty dn
			// gives "The dn is null".
			throw new NullPointerException(new StringBuffer().append("The ").append(name).append(" is null").toString());
		}

		return value;
	}

	private List setOptionalList(List list) {
		if (list == null || list.size() == 0) {
			list = Collections.EMPTY_LIST;
		}

		return Collections.unmodifiableList(list);
	}
}
