package com.caldazo.jdbc.key.dictionary;

/**
 * Maintains the list of key initialisation helpers.
 */
public class KeyInitialiserService extends FactoryServices implements KeyInitialiserFactory{

    /** The list of initialiser helpers.*/
    protected KeyInitialisers helpers = null;
	
	
    /** Create a new instance and initialises
     * to be consistent with the key manager.
     */
    public KeyInitialiserService(){
	this.helpers = new KeyInitialisers();
    }


    /**
     * Retrieve the helper to initialise the key.
     * @param className the name of the class that 
     * implements the key initialiser.
     * Must not be null.
     * @return the helper to initialise the key.
     * @throws KeyException a key helper exception.
     */
    public KeyInitialiser getKeyInitialiser( String className) throws KeyException{
	/* get the helper */
	KeyInitialiser helper = this.helpers.lookup( className);
		
	/* found ? */
	if ( helper == null){
            /* instantiate the helper */
            helper = ( KeyInitialiser) super.instantiate( className);
			
            /* register */
            this.helpers.add( className, helper);
	}
		
	/* completed */
	return helper;
    }
}
