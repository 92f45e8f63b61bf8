package com.caldazo.persist.util;

/**
 * An ordered list of contents, as read from the database.
 */
public interface Contents {

    void add(Content content);

    /**
     * In add order, counted from zero.
     */
    Content get(int index);

    int size();
}
