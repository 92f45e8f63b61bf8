/*
 * Wraps a ready-made where-clause text and returns it unchanged from format and toString. A null
 * or missing clause becomes the empty string, which selects every row.
 */
package com.caldazo.persist.relational.filter;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.filter.FilterExpression;

/**
 * A filter given as the text of an SQL where clause (without WHERE).
 */
public class FilterSQL implements FilterExpression {

    protected CTLogger category = LoggingManager.getLogger(this.getClass());

    private String clause = "";

    public FilterSQL() {
        super();
    }

    public FilterSQL(String clause) {
        this();
        // Null becomes the empty string, so format never returns null.
        this.clause = (clause == null) ? "" : clause;
    }

    public String format() {
        return this.clause;
    }

    public String toString() {
        return this.format();
    }
}
