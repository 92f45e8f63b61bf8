/*
 * Uses the single PKUID field as business key: generate reads it from a content, and reverse
 * builds a new content that holds only that field.
 */
package com.caldazo.persist;

import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.PersistentContent;

/**
 * The business key is the primary key, the PKUID field.
 */
public class PKUIDBusinessKeyGenerator extends AbstractBusinessKeyGenerator {

    public PKUIDBusinessKeyGenerator() {
        super();
        // The only key field, so get(0) returns "PKUID".
        super.fields.add(BasePersistent.PKUID);
    }

    public Object generate(Content content) throws PersistenceException {
        if (content == null) {
            throw new PersistenceException("The content is null.");
        }
        // Yields null when the content has no PKUID field.
        return content.get(BasePersistent.PKUID);
    }

    public Content reverse(Object key) throws PersistenceException {
        if (key == null) {
            throw new PersistenceException("The key is null.");
        }
        Content content = new PersistentContent();
        content.put(BasePersistent.PKUID, key);
        return content;
    }
}
