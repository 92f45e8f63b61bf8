/*
 * Builds and parses string business keys for resource types from two content fields, USERLABEL and
 * TECHNOLOGYTAG. generate joins them with the separator, and reverse splits a key back at the
 * separator into a new Content holding the same two fields.
 */
package com.caldazo.sm.rm.dom.type.persist;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.AbstractBusinessKeyGenerator;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;

/**
 * Business key generator building keys of the form user label, separator, technology tag.
 */
public class ManagedRTKeyGenerator extends AbstractBusinessKeyGenerator
{
    /**
     * Attribute <code>SEPARATOR="|"</code>
     */
    static public final String SEPARATOR = "|";

    /**
     * Attribute <code>category</code>
     */
    private CTLogger category = null;

    public ManagedRTKeyGenerator()
    {
        super();
        this.category = LoggingManager.getLogger(getClass());
        // Registers the two content fields that generate reads and reverse fills, in key order.
        super.fields.add("USERLABEL");
        super.fields.add("TECHNOLOGYTAG");
    }

    /** {@inheritDoc} */
    public Object generate(Content content) throws PersistenceException
    {
        // A null content fails with error 7 instead of producing a key.
        if (content == null)
            throw new PersistenceException(category.error(7));

        CTStringBuffer buffer = new CTStringBuffer();
        // For USERLABEL "Router" and TECHNOLOGYTAG "IP", the three appends give the key
        // "Router|IP".
        buffer.append((Object) content.get("USERLABEL"));
        buffer.append(SEPARATOR);
        buffer.append((Object) content.get("TECHNOLOGYTAG"));
        return buffer.toString() ;
    }

    /** {@inheritDoc} */
    public Content reverse(Object key) throws PersistenceException
    {
        // A null or non-String key fails with error 8 before any parsing.
        if (key == null || !(key instanceof String))
            throw new PersistenceException(category.error(8, new Object[]{key}));

        FastTokenizer tokenizer = new FastTokenizer(SEPARATOR);
        ArrayList result = tokenizer.parse((String) key);

        int size = result.size();
        // Exactly two tokens are accepted; any other count fails with error 9. For example,
        // "Router|IP" gives "Router" and "IP".
        if (size != 2)
            throw new PersistenceException(category.error(9, new Object[]{key}));

        Content content = new PersistentContent();
        content.put("USERLABEL", result.get(0));
        content.put("TECHNOLOGYTAG", result.get(1));

        return content;
    }

}
