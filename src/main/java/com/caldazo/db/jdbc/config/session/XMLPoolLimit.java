/*
 * Reads a limit element's attributes when the element starts and sets the broker's pool limit. The
 * value attribute must be a positive integer, and action may be fail, wait or absent. Anything
 * else raises ParsingException, and the element text is not used.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public final class XMLPoolLimit extends GenericSAXElement
{
    static final String LIMIT = "limit";
    static final String VALUE = "value";
    static final String ACTION = "action";
    static final String WAIT = "wait";
    static final String FAIL = "fail";

    public XMLPoolLimit()
    {
        super(LIMIT);
    }


    public final void handleStart(GenericSAXBroker handler, Attributes attr) throws ParsingException
    {
        int limit;
        boolean wait;
        String a = attr.getValue(VALUE);
        limit = 0;

        if (a == null)
            throw new ParsingException("Missed mandatory attribute: limit:value");

        try
        {
            // A number-parse failure is swallowed and limit stays 0, so the check below reports
            // the raw text; value="abc" and value="-3" both fail there.
            limit = Integer.parseInt(a);
        }
        catch (Exception ignore)
        {
        }

        if (limit <= 0)
            throw new ParsingException("Attribute limit:value has invalid value: " + a);

        a = attr.getValue(ACTION);

        // A missing action means fail, so wait is false; matching is case-sensitive, so "Wait" is
        // rejected.
        if (a == null)
            wait = false;
        else
            if (FAIL.equals(a))
                wait = false;
            else
                if (WAIT.equals(a))
                    wait = true;
                else
                    throw new ParsingException("Attribute limit:action has invalid value: " + a);

        ((SessionXMLBroker) handler).setPoolLimit(limit, wait);
    }

}
