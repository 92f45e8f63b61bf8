package com.caldazo.persist.filter;

import java.util.List;

/**
 * Builds a filter expression a step at a time:
 * <code>builder.filter().field("A").equal(x).and().field("B").in(list).end()</code>.
 * filter() starts a new expression, end() returns it.
 */
public abstract class FilterBuilder {

    /**
     * Starts a new, empty expression.
     */
    public abstract FilterBuilder filter() throws FilterException;

    /**
     * Names the field the next comparison is on.
     */
    public abstract FilterBuilder field(String name) throws FilterException;

    /**
     * Compares the field named by the last field() call; the exception is raised when no field was
     * named.
     */
    public abstract FilterBuilder equal(Object value) throws FilterException;

    public abstract FilterBuilder lessThan(Object value) throws FilterException;

    public abstract FilterBuilder like(String pattern) throws FilterException;

    public abstract FilterBuilder in(List values) throws FilterException;

    /**
     * Joins the next condition to the expression; it throws no FilterException.
     */
    public abstract FilterBuilder and();

    /**
     * The expression built since filter().
     */
    public abstract FilterExpression end();
}
