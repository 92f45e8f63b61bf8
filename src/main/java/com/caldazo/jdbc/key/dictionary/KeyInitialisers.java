package com.caldazo.jdbc.key.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

/** Maintains and manages the list of initialisers 
 * for the key fields.
 */
public class KeyInitialisers{

    /** The list of initialiser helpers.*/
    protected HashMap helpers = null;
	
    /** The logging facility.*/
    protected CTLogger category = null;
	
	
    /** Create a new instance and initialises
     * to be consistent with the key manager.
     */
    public KeyInitialisers(){
        this.helpers = new HashMap();
        this.category = LoggingManager.getLogger( getClass());
    }
	
	
    /** Add a new key initialiser 
     * to the managed list of initialisers.
     * @param className the name of the class that 
     * implements the key initialiser. 
     * Must not be null.
     * @param helper the key initialiser to be added. 
     * Must not be null.
     * @throws KeyException a key helper exception.
     */
    public void add( String className, KeyInitialiser helper) throws KeyException{
	/* the class name is mandatory */
	if ( className == null){
            // Null is rejected but an empty name is accepted here.
            this.category.error(55);
            throw new KeyException( "The key initialiser class name is null.");
	}
		
	/* the helper is mandatory */
	if ( helper == null){
            this.category.error(56);
            throw new KeyException( "The key initialiser is null.");
	}
		
	/* add the key initialiser */
	this.helpers.put( className, helper);
    }
	
	
    /** Remove the key initialiser 
     * from the managed list of initialisers.
     * @param className the name of the class that 
     * implements the key initialiser. 
     * Must not be null.
     * @return the removed key initialiser.
     * @throws KeyException a key helper exception.
     */
    public KeyInitialiser remove( String className) throws KeyException{
	/* the class name is mandatory */
	if ( className == null){
            this.category.error(57);
            throw new KeyException( "The key initialiser class name is null.");
	}
		
	/* remove */
	return ( KeyInitialiser)this.helpers.remove( className);
    }
	
	
    /** Looks for a specific key initialiser.
     * @param className the name of the class that 
     * implements the key initialiser. 
     * Must not be null.
     * @return the key initialiser.
     * @throws KeyException a key helper exception.
     */
    public KeyInitialiser lookup( String className) throws KeyException{
	/* the class name is mandatory */
	if ( className == null){
            this.category.error(58);
            throw new KeyException( "The key initialiser class name is null.");
	}
		
	/* lookup */
	return ( KeyInitialiser)this.helpers.get( className);
    }
}
