/*
 * Appends conditions to a StringBuffer as the methods are called. field looks up and remembers a
 * FieldDescriptor of the relation, and each comparison writes the field name, the operator and the
 * value formatted by that field's type, then forgets the field, so every condition needs its own
 * field call. end drops a trailing AND, wraps the text in a FilterSQL and resets the builder. One
 * builder holds one expression at a time, with no synchronization.
 */
package com.caldazo.persist.relational.filter;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;

import java.util.List;

/**
 * Builds SQL where clauses over the fields of a relation; each value is written as an SQL
 * literal of its field's type.
 */
public class FilterSQLBuilder extends FilterBuilder {

    /**
     * With no relation, every field call throws FilterException.
     */
    protected Relation relation = null;
    protected StringBuffer clause = new StringBuffer();
    /**
     * Set by field and cleared by every condition; name() throws while it is null.
     */
    protected FieldDescriptor field = null;

    public FilterSQLBuilder(Relation relation) {
        super();
        this.relation = relation;
    }

    /**
     * Discards any unfinished text and any remembered field.
     */
    public FilterBuilder filter() {
        this.clause.setLength(0);
        this.field = null;
        return this;
    }

    public FilterBuilder field(String name) throws FilterException {
        if (this.relation == null) {
            throw new FilterException("No relation to look up the field " + name + " in.");
        }
        FieldDescriptor descriptor = this.relation.lookup(name);
        if (descriptor == null) {
            throw new FilterException("The field " + name + " is not in " + this.relation.getRelationName());
        }
        this.field = descriptor;
        return this;
    }

    public FilterBuilder equal(Object value) throws FilterException {
        // A null value is written as IS NULL, since in SQL a comparison with NULL is never true.
        if (value == null) {
            this.clause.append(this.name()).append(" IS NULL");
            this.field = null;
        } else {
            this.compare("=", value);
        }
        return this;
    }

    public FilterBuilder lessThan(Object value) throws FilterException {
        this.compare("<", value);
        return this;
    }

    public FilterBuilder like(String pattern) throws FilterException {
        // The LIKE operator carries its own spaces, giving NAME LIKE followed by the pattern
        // literal; '=' and '<' are written without spaces, as NAME=literal.
        this.compare(" LIKE ", pattern);
        return this;
    }

    public FilterBuilder in(List values) throws FilterException {
        // A null or empty list writes IN (NULL), which matches no row in SQL and avoids an empty
        // IN ().
        if (values == null || values.isEmpty()) {
            this.clause.append(this.name()).append(" IN (NULL)");
            this.field = null;
            return this;
        }
        // The name is read once before the loop, so the missing-field check runs even though the
        // loop reads the field for each literal.
        String name = this.name();
        this.clause.append(name).append(" IN (");
        for (int i = 0; i < values.size(); i++) {
            // Values are separated by commas without spaces, each formatted by the same field
            // type; three values give NAME IN (a,b,c), with a, b and c their literals.
            if (i > 0) {
                this.clause.append(',');
            }
            this.clause.append(this.literal(values.get(i)));
        }
        this.clause.append(')');
        this.field = null;
        return this;
    }

    public FilterBuilder and() {
        // and() on an empty clause adds nothing, so no expression starts with AND.
        if (this.clause.length() > 0) {
            this.clause.append(" AND ");
        }
        return this;
    }

    public FilterExpression end() {
        String text = this.clause.toString().trim();
        // Trimming first turns a trailing " AND " into " AND", which is then cut: "A=1 AND "
        // becomes "A=1 AND", then "A=1".
        if (text.endsWith(" AND")) {
            text = text.substring(0, text.length() - 4).trim();
        }
        // The reset means the next conditions start a new expression even without a filter() call.
        this.clause.setLength(0);
        this.field = null;
        return new FilterSQL(text);
    }

    private void compare(String operator, Object value) throws FilterException {
        String name = this.name();
        this.clause.append(name).append(operator).append(this.literal(value));
        this.field = null;
    }

    private String name() throws FilterException {
        if (this.field == null) {
            throw new FilterException("A condition is given before its field.");
        }
        return this.field.getFieldName();
    }

    /**
     * Uses the remembered field, so every caller calls name() first, which throws while no field
     * is set.
     */
    private String literal(Object value) {
        return this.field.getFieldType().formatForSQLStatement(value);
    }
}
