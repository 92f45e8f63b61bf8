package com.caldazo.sm.mediation.collector.sqladapter;

/**
 * Exception objects encapsulate errors in the use of this software.
 * @see CollectionException
 */
public class SQLAdapterException extends Exception {

    /**
     * Action codes read by the collector loop: FAIL stops, REPEAT retries after a delay, SKIP
     * reports the query as failed.
     */
    public static final int FAIL   = 0; // Unrecovered fail.
    public static final int REPEAT = 1; // Errors during the execution, try again.
    public static final int SKIP   = 2; // Errors in the application, can't execute.

	/**
	 * Every constructor sets the action, and constructors without one default to FAIL.
	 */
	private final int action;
    
/**
* 
* Default constructor will create an object with a null detail message. 
*
* @see                	java.lang.Exception
*/
    public SQLAdapterException(){
		super();
        action = FAIL;
    }
              
/**
* Construct Exception with specified message.
*
* @param msg          	The message as an explanation.
* @see                	java.lang.Exception
*/
    public SQLAdapterException(String msg) {
		super(msg);
        action = FAIL;
    }

/**
* Construct Exception with specified message and action to take.
*
* @param msg	The message as an explanation.
* @param whatNext enum indicating what to do next.
* @see                	java.lang.Exception
*/
    public SQLAdapterException(int whatNext, String msg) {
		super(msg);
        action = whatNext;
    }

/**
* 
* Construct Exception with specified detailed message and exception cause.
*
* @param msg          	The detail message as an explanation.
* @param exception    	The exception that caused this error.
*/
    public SQLAdapterException(String msg, Throwable exception) {
		// The cause is folded into the message text rather than chained, so getCause returns null.
		super(msg + ": " + exception);
        action = FAIL;
    }
/**
* 
* Construct Exception with specified detailed message, action to take and exception cause.
*
* @param msg          	The detail message as an explanation.
* @param whatNext enum indicating what to do next.
* @param exception    	The exception that caused this error.
*/
    public SQLAdapterException(int whatNext, String msg, Throwable exception) {
		super(msg + ": " + exception);
        action = whatNext;
    }

/**
* 
* Construct Exception with specified detailed message.
*
* @param exception The detail message as an explanation.
*/
    public SQLAdapterException(Throwable exception) {
		// Only the cause's text is kept as the message; a null cause throws NullPointerException
		// here.
		super(exception.toString());
        action = FAIL;
    }
/**
* 
* Construct Exception with specified detailed message and action to take.
*
* @param exception The detail message as an explanation.
* @param whatNext enum indicating what to do next.
*/
    public SQLAdapterException(int whatNext, Throwable exception) {
		super(exception.toString());
        action = whatNext;
    }
/**
 * Return what's the next action to take after this exception.
 * @return an action code.
 */
	public int getAction() {
		return action;
	}
}
