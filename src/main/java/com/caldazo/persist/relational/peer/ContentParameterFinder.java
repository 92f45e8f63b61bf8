/*
 * Supplies each parameter of a prepared statement with its value from a content. getParameterValue
 * reads the content under the parameter's name and passes it through convert with the parameter's
 * SQL type code. convert is also public and static, so it can be used without a content; a null
 * value stays null for every type.
 */
package com.caldazo.persist.relational.peer;

import com.caldazo.jdbc.procedure.Parameter;
import com.caldazo.jdbc.procedure.ParameterFinder;
import com.caldazo.persist.util.Content;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Hands a prepared statement the values of a content, converted to the Java class the binding
 * of each parameter's SQL type expects.
 */
public class ContentParameterFinder implements ParameterFinder {

    /**
     * The source of every parameter value, read by parameter name on each call.
     */
    protected final Content content;

    public ContentParameterFinder(Content content) {
        this.content = content;
    }

    public Object getParameterValue(Parameter parameter) {
        return convert(this.content.get(parameter.getName()), parameter.getTypeCode());
    }

    /**
     * Type codes without a case below return the value unchanged, apart from the Boolean step.
     */
    public static Object convert(Object value, int code) {
        if (value == null) {
            return null;
        }
        // A Boolean becomes 1 or 0 unless the target is BIT, VARCHAR or CHAR; for example, TRUE
        // bound to INTEGER becomes 1, while TRUE bound to VARCHAR later becomes "true".
        if (value instanceof Boolean && code != Types.BIT && code != Types.VARCHAR && code != Types.CHAR) {
            value = Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
        }
        switch (code) {
            case Types.DECIMAL:
                // Any other value is parsed from its text, so Integer 5 becomes BigDecimal 5; text
                // that is not a number throws NumberFormatException.
                return (value instanceof BigDecimal) ? value : new BigDecimal(value.toString());
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.BIGINT:
                // A Number keeps its own class; only a non-number is parsed, so text "12" becomes
                // BigDecimal 12.
                return (value instanceof Number) ? value : new BigDecimal(value.toString());
            case Types.BIT:
                if (value instanceof Number) {
                    // Any nonzero number is true; text goes through Boolean.valueOf, so only
                    // "true", in any case, gives true.
                    return Boolean.valueOf(((Number) value).intValue() != 0);
                }
                return (value instanceof Boolean) ? value : Boolean.valueOf(value.toString());
            case Types.CHAR:
                if (value instanceof Character) {
                    return value;
                }
                String text = value.toString();
                // Only the first character is kept, so "YES" becomes 'Y', and an empty string
                // binds as null.
                return (text.length() == 0) ? null : Character.valueOf(text.charAt(0));
            case Types.VARCHAR:
            case Types.CLOB:
                return value.toString();
            case Types.DATE:
                if (value instanceof java.sql.Date) {
                    return value;
                }
                // A java.util.Date is copied to a java.sql.Date with the same milliseconds; any
                // other class passes unchanged.
                return (value instanceof java.util.Date) ? new java.sql.Date(((java.util.Date) value).getTime()) : value;
            case Types.TIME:
                if (value instanceof Time) {
                    return value;
                }
                // The same millisecond copy as for DATE, and other classes pass unchanged.
                return (value instanceof java.util.Date) ? new Time(((java.util.Date) value).getTime()) : value;
            case Types.TIMESTAMP:
                if (value instanceof Timestamp) {
                    return value;
                }
                if (value instanceof java.util.Date) {
                    return new Timestamp(((java.util.Date) value).getTime());
                }
                // A Number is taken as milliseconds since the epoch, so 0 becomes the epoch
                // timestamp.
                return (value instanceof Number) ? new Timestamp(((Number) value).longValue()) : value;
            default:
                return value;
        }
    }
}
