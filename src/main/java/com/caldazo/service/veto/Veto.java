package com.caldazo.service.veto;

/**
 * The names of the vetoed classes. A contact is named by its party's name and its own name,
 * joined by {@link #VETO_PARTY_CONTACT_DELIM}.
 */
public interface Veto {

    public static final String VETO_PARTY = "Party";

    public static final String VETO_CONTACT = "Contact";

    /**
     * Example: party "P" with contact "C" is named "P:C".
     */
    public static final String VETO_PARTY_CONTACT_DELIM = ":";
}
