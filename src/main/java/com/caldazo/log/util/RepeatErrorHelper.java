package com.caldazo.log.util;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;

/**
 * Helper class that throttles repeated error log calls in components.
 * <p>
 *  Once the error is raised, the interval between two logs of the
 *  repeated error is doubled after each log; it also allows to start
 *  logging only after a number of repeated errors.
 * </p>
 */

public final class RepeatErrorHelper {

    /**
     * Selector values for the four logger.error overloads; log() switches on them, so a new value
     * needs a matching case there or it logs nothing.
     */
    private interface ErrorTypes {
        
        public static final int DEFAULT        = 0;
        public static final int PARAMS         = 1;
        public static final int PARAMS_THROW   = 2;
        public static final int THROW          = 3;
        
    }
    
    /**
     * Bundles one call's arguments so repeat() can stay the same for every overload and only log()
     * picks the logger method.
     */
    private class ErrorType {
        
        int        errorType  = ErrorTypes.DEFAULT;
        Object[]   parameters = null;
        Throwable  throwable  = null;
        
    }
    
    private final CTLogger  logger;
    private final int       maxNumRetries;
    private final int       startNumFailsBeforeLog;
    private final int       errorIdentifier;
    
    /**
     * False until numRetries reaches maxNumRetries; after that every call goes through the
     * doubling branch until reSet().
     */
    private boolean         errorFlag            = false;
    private int             numRetries           = 0;
    private int             numFails             = 0;
    /**
     * Current gap between two logs once the error is raised; starts at startNumFailsBeforeLog and
     * doubles after each log.
     */
    private int             numFailsBeforeLog    = 0;
    
    
    /**
     * Creates a repeat error helper instance
     * @param logger the logger class to process log request
     * @param maxNumRetries the number of repeated failures that
     *        will trigger the first error notification, or 0 to force a
     *        log after the first failure.
     * @param startNumFailsBeforeLog the initial number of repeated failures
     *        between two logs once the error is raised; this number is
     *        doubled after each log, and 0 is treated as 1
     * @param errorIdentifier the associated error identifier
     * @see com.caldazo.log.spi.CTLogger
     */
    public RepeatErrorHelper(CTLogger logger, int maxNumRetries, int startNumFailsBeforeLog, int errorIdentifier)
        throws CTIllegalArgumentException {
        
        super();
        
        if (logger == null) {
            throw new CTIllegalArgumentException("No logger provided");
        } else {
            this.logger = logger;
        }
        
        // 0 is mapped to 1 so the first failure already reaches numRetries == maxNumRetries and
        // raises the error.
        if (maxNumRetries == 0) {
            this.maxNumRetries = 1;
        } else {
            this.maxNumRetries = maxNumRetries;
        }
        
        // 0 is mapped to 1; a 0 gap would never grow by doubling and would log on every failure.
        if (startNumFailsBeforeLog == 0) {
            this.startNumFailsBeforeLog = 1;
        } else {
            this.startNumFailsBeforeLog = startNumFailsBeforeLog;
        }
        
        this.errorIdentifier   = errorIdentifier;
        // The gap starts at its configured value and is restored to it by reSet().
        this.numFailsBeforeLog = this.startNumFailsBeforeLog;
        
    }
    
    
    /**
     * Logs the error associated to the nth repeated failure
     * @see com.caldazo.log.spi.CTLogger#error(int)
     */
    public void logError() {
        ErrorType errorType = new ErrorType();
        errorType.errorType = ErrorTypes.DEFAULT;
        repeat(errorType);
    }
    
    
    /**
     * Logs the error associated to the nth repeated failure
     * @param parameters the error parameters
     * @see com.caldazo.log.spi.CTLogger#error(int, Object[])
     */
    public void logError(Object[] parameters) {
        ErrorType errorType = new ErrorType();
        errorType.errorType  = ErrorTypes.PARAMS;
        errorType.parameters = parameters;
        repeat(errorType);
    }
    
    
    /**
     * Logs the error associated to the nth repeated failure
     * @param parameters the error parameters
     * @param throwable the error exception to trace
     * @see com.caldazo.log.spi.CTLogger#error(int, Object[], Throwable)
     */
    public void logError(Object[] parameters, Throwable throwable) {
        ErrorType errorType = new ErrorType();
        errorType.errorType  = ErrorTypes.PARAMS_THROW;
        errorType.parameters = parameters;
        errorType.throwable  = throwable;
        repeat(errorType);
    }
    
    
    /**
     * Logs the error associated to the nth repeated failure
     * @param throwable the error exception to trace
     * @see com.caldazo.log.spi.CTLogger#error(int, Throwable)
     */
    public void logError(Throwable throwable) {
        ErrorType errorType = new ErrorType();
        errorType.errorType  = ErrorTypes.THROW;
        errorType.throwable  = throwable;
        repeat(errorType);
    }
    
    
    /**
     * Reinitializes the repeated error tracking
     */
    public void reSet() {
        // Restores the state the constructor leaves, so the next failure is counted toward
        // maxNumRetries again.
        errorFlag            = false;
        numRetries           = 0;
        numFails             = 0;
        numFailsBeforeLog    = this.startNumFailsBeforeLog;
    }
    
    
    /**
     * High level repeated error logic that supports max number of 
     * repeated failures, and doubling log sampling for repeated errors
     */
    private void repeat(ErrorType errorType) {
        // numRetries is tested with == and only grows while errorFlag is false, so a negative
        // maxNumRetries is never reached and nothing is ever logged.
        if (!errorFlag) {
            numRetries++;
            if (numRetries == maxNumRetries) {
                errorFlag = true;
                // The raising log reports numFails as 1, and the count then continues from 1
                // instead of being reset.
                numFails++;
                log(errorType);
            }
        } else {
            numFails++;
            // With a starting gap of 1, logs occur on failures 1, 2, 4, 8 and 16 after the error
            // is raised; each log after the first reports the gap just reached.
            if (numFails >= numFailsBeforeLog) {
                log(errorType);
                // The counter restarts after each log, so numFails is the number of failures since
                // the previous log.
                numFails = 0;
                // Stops doubling before int overflow; the gap then stays between MAX_VALUE/2 and
                // MAX_VALUE - 1.
                if (numFailsBeforeLog < Integer.MAX_VALUE / 2) {
                    numFailsBeforeLog *= 2;
                }
            }
        }
    }
    
    /**
     * numFails is always appended as the last parameter, so the message for errorIdentifier must
     * expect this extra trailing argument.
     */
    private void log(ErrorType errorType) {
        
        Object[] parArray;
        Object[] defArray;
        Object[] thrArray;
        Object[] parThrArray;
        Object[] parameters;
        
        switch (errorType.errorType) {
            
            case ErrorTypes.DEFAULT:
                defArray    = new Object[]{new Integer(numFails)};
                logger.error(errorIdentifier, defArray);
                break;
                
            case ErrorTypes.PARAMS:
                // A null parameter array is treated as empty, so the count then becomes the only
                // parameter.
                parameters  = (errorType.parameters == null) ? (new Object[]{}) : errorType.parameters;
                parArray    = new Object[parameters.length + 1];
                System.arraycopy(parameters, 0, parArray, 0, parameters.length);
                parArray[parameters.length] = new Integer(numFails);
                logger.error(errorIdentifier, parArray);
                break;
                
            case ErrorTypes.PARAMS_THROW:
                parameters   = (errorType.parameters == null) ? (new Object[]{}) : errorType.parameters;
                parThrArray  = new Object[parameters.length + 1];
                System.arraycopy(parameters, 0, parThrArray, 0, parameters.length);
                parThrArray[parameters.length] = new Integer(numFails);
                logger.error(errorIdentifier, parThrArray, errorType.throwable);
                break;
                
            case ErrorTypes.THROW:
                thrArray    = new Object[]{new Integer(numFails)};
                logger.error(errorIdentifier, thrArray, errorType.throwable);
                break;
        }
        
    }
    
}
