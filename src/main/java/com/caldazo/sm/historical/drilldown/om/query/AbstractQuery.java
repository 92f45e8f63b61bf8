package com.caldazo.sm.historical.drilldown.om.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.QueryValue;

import java.sql.Date;
import java.util.List;

/**
 * This class should be extended when implementing any query type. It implements
 * the <code>QueryValue</code> interface.
 *
 *
 * Class Fields and Methods:
 *
 * [M] Object clone()                 Inherited from Object. Standard method of this class. Connected to the <code>clone</code> instance method of this class. This is a shallow copy.
 * [M] String format()                Inherited from QueryValue. Java usage. Connected to the <code>format</code> instance method. Should be implemented.
 * [M] String getQueryType()          Inherited from QueryValue. Client/server/Java usage. Connected to the <code>getQueryType</code> instance method.
 * [M] void setCriteriaList(List)     After subclasses are instantiated, their criteria should be set using the <code>setCriteriaList</code> instance method.**
 * [M] String getOperatorString(int)  Utility method which may aid in creating the <code>format</code> implementation. It returns the string representation of the specified operator.
 * [V] List criteria                  Holds all criteria added via the <code>setCriteriaList</code> method.
 *
 */
public abstract class AbstractQuery
        implements QueryValue
{
    /**
     * Holds all criteria added via the <code>setCriteriaList</code> method.
     * The available criteria should be post-fixed by the client and set using the
     * <code>setCriteriaList</code> method.
     * This criteria is used when creating the query.
     * @see #setCriteriaList
     */
    protected List criteria = null;

    /**
     * This method is inherited from Object and makes a shallow copy of this instance.
     * Design hint: It should not be necessary to override this method for any subclass
     * of this class.
     *
     * @return cloned object copy of this instance, or null if cloning fails.
     */
    public Object clone()
    {
        try
        {
            // The copy is shallow, so the clone and the original share the same criteria list.
            return ( (AbstractQuery)super.clone());
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    /**
     * This method returns the type of this query, which is the class name.
     * Subclasses may override this method if they have a good reason for
     * returning something else (e.g., making two distinct query types from
     * one subclass).
     *
     * @return the query type.
     */
    public String getQueryType()
    {
        return getClass().getName();
    }

    /**
     * After subclasses are instantiated, their criteria should be set using this method.
     * While classes implementing this class need not have a generic collection field
     * for criteria, the format method needs this information.
     *
     * @param criteria the criteria from which to construct the query.
     *
     * @exception IllegalArgumentException if the criteria is null.
     */
    public void setCriteriaList(List criteria)
    {
        // Only null is rejected. An empty list is accepted and stored as given.
        if (criteria == null)
        {
            throw new IllegalArgumentException(
                    getTraceAccess().error(22));
        }
        this.criteria = criteria;
    }

    /**
     * This method is a utility method to assist subclasses in implementing
     * the format method by supplying string representations of the operator codes
     * of the criteria.
     * If an unknown operator is passed to this method, the operator
     * will be considered undefined.
     *
     * @param operator the operator code
     * @return the string representation of the operator.
     **/
    protected String getOperatorString(int operator)
    {
        String operatorString = "";
        switch (operator)
        {
        // Code -1 and any unknown code both give an empty string rather than an error.
        case -1:
            operatorString = "";
            break;
        case 0:
            // Operators are padded with spaces so they can be placed directly between a column and
            // a value.
            operatorString = " = ";
            break;
        case 1:
            operatorString = " like ";
            break;
        case 2:
            operatorString = " > ";
            break;
        case 3:
            operatorString = " < ";
            break;
        case 4:
            operatorString = " >= ";
            break;
        case 5:
            operatorString = " <= ";
            break;
        case 6:
            operatorString = " IN ";
            break;
        default:
            operatorString = "";
        }
        return operatorString;
    }

    /**
     * This method is a utility method to assist subclasses in converting Java util.Dates
     * into java.sql.Dates, which is good for encoding into JDBC queries.
     * @param date a Java date to be converted to a java.sql.Date; null gives the current time.
     * @return a java.sql.Date of the date specified
     **/
    public Date convertDateToJdbc(java.util.Date date)
    {
        if (date == null)
        {
            // A null date yields the current time, never null.
            return new Date( (new java.util.Date()).getTime());
        }
        else
        {
            return new Date(date.getTime());
        }
    }

    /**
     * Prefixes each underscore with a backslash so a LIKE pattern matches it literally, for
     * example "a_b" becomes "a\_b". This works only where backslash is the LIKE escape. A null s
     * throws NullPointerException.
     */
    public String substituteUnderscore(String s)
    {
        StringBuffer stringBuffer = new StringBuffer(s);
        int               size         = stringBuffer.length();
        StringBuffer newStringBuffer = new StringBuffer();
        char              c;

        for (int i = 0; i < size; i++)
        {
            c = stringBuffer.charAt(i);
            if (c == '_')
            {
                newStringBuffer.append("\\_");
            }
            else
            {
                newStringBuffer.append(c);
            }
        }
        return newStringBuffer.toString();

    }

    /**
     * @return tracer to be used for log output.
     */
    protected CTLogger getTraceAccess()
    {
        return LoggingManager.getLogger(this.getClass());
    }
}
