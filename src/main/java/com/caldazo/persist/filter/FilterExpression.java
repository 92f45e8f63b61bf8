package com.caldazo.persist.filter;

/**
 * A condition on the rows of a persistent type; format gives its text in the query language of
 * the store (an empty text selects every row).
 */
public interface FilterExpression {

    /**
     * FilterSQL returns its clause as given and never null.
     */
    String format() throws FilterException;
}
