/*
 * Defines the two supported mail formats as constants whose descriptions come from a localized
 * resource, and keeps them in an array indexed by ordinal that serves deserialization, lookup and
 * iteration.
 */
package com.caldazo.mail;

import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Modélisation des différents formats de messages (e-mails) supportés
 */

public final class MailFormat extends com.caldazo.util.Enum {
    
    private static final long serialVersionUID = -7794790027871410323L;
    
    private static final LocalResource resource = new LocalResource("mail/enums/mailformat");
    
    /** e-mail au format texte */
    public static final MailFormat TEXT_PLAIN   = new MailFormat(0, "textplain");
    /** e-mail au format html */
    public static final MailFormat TEXT_HTML    = new MailFormat(1, "texthtml");
    
    /**
     * Array order must match the ordinals, since readResolve indexes it by ordinal.
     */
    private static final MailFormat[] VALUES = { TEXT_PLAIN, TEXT_HTML };
    
    public MailFormat(final int ordinal, final String description) {
        super(ordinal, description, resource);
    }
    
    protected Object readResolve() throws ObjectStreamException {
        // Swaps a deserialized copy for the shared constant, e.g. ordinal 1 returns TEXT_HTML.
        return VALUES[getOrdinal()];
    }
    
    public Iterator iterator() {
        return new EnumIterator(TEXT_PLAIN, VALUES);
    }
    public static com.caldazo.util.Enum getEnumeration(int enumValue) {
                 return com.caldazo.util.Enum.getEnumeration(enumValue, VALUES);
    }
    public static Iterator listAll() {
        return VALUES[0].iterator();
    }
}
