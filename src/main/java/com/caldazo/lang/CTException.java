package com.caldazo.lang;

/**
 * caldazo standard exception. Used for most errors.
 *
 * @see java.lang.Exception
 */
public class CTException extends Exception {

    
    private static final long serialVersionUID = -3479603911589479283L;
    
    public CTException() {
        super();
    }
    
    public CTException(String cause) {
        // A null message becomes "", so getMessage never returns null from this constructor.
        super(null==cause?"":cause);
    }
    
    public CTException(Exception e) {
        // Only the message of e is kept, not the exception as a cause; a null e gives "".
        super(null==e?"":e.getMessage());
    }
}
