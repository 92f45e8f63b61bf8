package com.caldazo.persist.spi;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.util.Content;

/**
 * Computes the business key of a content, and the content fields a business key stands for.
 */
public interface BusinessKeyGenerator {

    Object generate(Content content) throws PersistenceException;

    /**
     * Inverse of generate: a content holding only the fields the key was computed from.
     */
    Content reverse(Object key) throws PersistenceException;
}
