package com.caldazo.jdbc.key.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/** This class is the base class used to implement
 * the specific initialisation process of a key.
 */
public abstract class KeyInitialiser{
	
    /** The logging facility.*/
    protected CTLogger category = null;
	
    /** Create a new instance and initialises
     * to be consistent with the initialiser class.
     */
    public KeyInitialiser(){
        this.category = LoggingManager.getLogger( getClass());
    }

	
    /** Initialise the key.
     * @param key the key to initialise.
     * Must not be null.
     * @param data the information required by 
     * the initialiser.
     * Must not be null.
     * @return the initialised key.
     * @throws KeyException a key helper exception.
     */
    public Key initialise( Key key, KeyData data) throws KeyException{
	/* check the key and data */
	if ( key == null){
            // This base version only validates its arguments and returns the same key unchanged;
            // subclasses add the real work.
            this.category.error(53);
            throw new KeyException( "The key class is null.");
	}
		
	if ( data == null){
            this.category.error(54);
            throw new KeyException( "The key data is null.");
	}
		
	// The same instance passed in is returned, not a copy.
	return key;
    }
}
