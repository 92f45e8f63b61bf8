package com.caldazo.sm.rm.mapping;

/**
 * This class returns the result of a task executed by a pool of threads.
 * The object wraps around the result and the source of the result.
 * 
 * See ResourceMappingInitProcessor for further details.
 *
 */
public final class ResourceMappingActionResult {
    
    private boolean result;
    private String resultString;
    private String source;
    
    private ResourceMappingActionResult() { }
    
    public ResourceMappingActionResult(final String theSource,
            final boolean theResult,
            final String theResultStr) {
        
        result = theResult;
        resultString = theResultStr;
        source = theSource;
    }
    
    public final String getSource() { return source; }
    
    public final boolean getResultCode() { return result; }
    
    public final String getResultString() { return resultString; }
    
    /**
     * Formats the result for logging.
     */
    public final String toString() {
        // 70 covers the fixed labels plus a typical source, so the buffer rarely grows.
        StringBuffer buffer = new StringBuffer(70 + (resultString == null ? 0 : resultString.length()));
        buffer.append("source = "); buffer.append(source); buffer.append(", ");
        buffer.append("result code = "); buffer.append(result);
        // The message part is omitted when resultString is null or empty.
        if (resultString != null && resultString.length() > 0) {
            buffer.append(", "); buffer.append("message = "); buffer.append(resultString);
        }
        return buffer.toString();
    }
}
