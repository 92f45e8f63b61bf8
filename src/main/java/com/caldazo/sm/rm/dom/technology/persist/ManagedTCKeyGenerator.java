/*
 * Maps a technology category between its business key and its content. The key is just the
 * CATEGORYNAME value, and reverse rebuilds a one-field content from that key.
 */
package com.caldazo.sm.rm.dom.technology.persist;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.AbstractBusinessKeyGenerator;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.PersistentContent;

/**
 * 
 * Technology category key generator
 */
public class ManagedTCKeyGenerator extends AbstractBusinessKeyGenerator
{

    private CTLogger category = null;

    /**
    * Constructor
    */
    public ManagedTCKeyGenerator()
    {
        category = LoggingManager.getLogger(this.getClass());
        // Registers CATEGORYNAME as the only field the key is built from.
        fields.add("CATEGORYNAME");
    }

    public Object generate(Content contents) throws PersistenceException
    {
        String sval = null;
        if (contents != null)
        {
            // A missing CATEGORYNAME yields a null key rather than an error, while a non-String
            // value fails the cast with ClassCastException.
            sval = (String)contents.get("CATEGORYNAME");
        }
        else
        {
            throw new PersistenceException(category.error(48));
        }

        return sval;
    }

    public Content reverse(Object key) throws PersistenceException
    {
        Content contents = null;
        // Only a String key is accepted, and instanceof also rejects null. For example,
        // "Databases" becomes content with CATEGORYNAME="Databases", while an Integer key throws
        // with the key passed as the message argument.
        if ((key != null) && (key instanceof String))
        {
            contents = new PersistentContent();
            contents.put("CATEGORYNAME", key);
        }
        else
        {
            Object args[] = { key };
            throw new PersistenceException(category.error(49, args));
        }
        return contents;
    }
}
