package com.caldazo.sm.combiner.server.actions;

import com.caldazo.lang.CTStringBuffer;

/**
* An action is an object keeping a boolean result code and a string describing
* the operation result.
*/
public final class CombinerActionResult
{
	/** the action return code */
    private final boolean result;
    
    /** the resultString */
    private final String resultString;

    /** the entity name which this action belongs to */
    private final String source;

    /** a thread local string buffer */
    private static final ThreadLocal tlBuffer = new ThreadLocal();

    
    /**
     * Hidden default constructor
     */
    private CombinerActionResult()
    {
        // Private constructor giving a failed result with empty source and message; callers must
        // use the public constructor.
        result = false;
        resultString = "";
        source = "";
    }

    /**
     * ActionResult constructor
     * @param theSource source object name
     * @param theResult return code 
     * @param theResultStr message describing the operation result
     */
    public CombinerActionResult( String theSource,
                           boolean theResult,
                           String theResultStr )
    {
        result = theResult;
        resultString = theResultStr;
        source = theSource;
    }

    /**
     * Get the source object name
     */
    public final String getSource()
    {
        return source;
    }

    /**
     * Get Result code state
     */
    public final boolean getResultCode()
    {
        return result;
    }

    /**
     * Get result message
     */
    public final String getResultString()
    {
        return resultString;
    }

    /**
     * Get the message as a string
     */
    public final String toString()
    {
        // One buffer is kept per thread, so concurrent toString calls never share it; it is reset
        // to length zero before each use.
        CTStringBuffer buffer = (CTStringBuffer)tlBuffer.get();
        if (buffer == null) {
            buffer = new CTStringBuffer(512);
            tlBuffer.set(buffer);
        }
        buffer.setLength(0);
        buffer.append("source = ");
        buffer.append(source);
        buffer.append(", result code = ");
        buffer.append(result ? "true" : "false");
        // The message part is left out when the result string is null or empty, giving only
        // "source = x, result code = true".
        if ((resultString != null) && (resultString.length() > 0)) { 
            buffer.append(", message = ");
            buffer.append(resultString);
        }
        // The string is built before returning, so later reuse of the thread's buffer does not
        // change the returned value.
        return buffer.toString();
    }

}
