package com.caldazo.jdbc.key.dictionary;

/** This exception is used to log errors occurring in
 * the management of the keys.
 */
public class KeyException extends Exception{

    /** Create a new instance and initialises
     * to be consistent with the key exception class.
     */
    public KeyException(){
        super();
    }
	
	
    /** Create a new instance and initialises
     * to be consistent with the key exception class.
     * @param message the text that describes the error.
     */
    public KeyException( String message){
        // A null message becomes the empty string.
        super( message == null ? "" : message);
    }
	
	
    /** Create a new instance and initialises
     * to be consistent with the key exception class.
     * @param exception the original exception.
     */
    public KeyException( Exception exception){
        // Only the cause's message is kept, not the cause itself or its stack trace.
        super( exception == null ? "" : exception.getMessage());
    }
}
