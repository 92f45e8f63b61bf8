package com.caldazo.jdbc.key.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

/** The keys are managed in a specific set.
 * A set prevents duplicates based on the keys identity.
 */
public class Keys{

    /** The list of keys.*/
    protected HashMap keys = null;
	
    /** The logging facility.*/
    protected CTLogger category = null;
	
	
    /** Create a new instance and initialises
     * to be consistent with the key list class.
     */
    public Keys(){
        this.keys = new HashMap();
        this.category = LoggingManager.getLogger( getClass());
    }
	
	
    /** Add the key to the list.
     * @param key the key to be added. 
     * Must not be null.
     * @throws KeyException a key exception.
     */
    public void add( Key key) throws KeyException{
	/* the key is mandatory */
	if ( key == null){
            this.category.error(61);
            throw new KeyException( "The key is null.");
	}
		
	/* get the identifier */
	String identifier = key.getKeyIdentifier();
		
	/* the identifier is mandatory */
	if ( identifier == null){
            this.category.error(62);
            throw new KeyException( "The key identifier is null.");
	}
		
	/* add the key */
	this.keys.put( identifier, key);
    }
	
	
    /** Remove the key from the list.
     * @param identifier the key identifier. 
     * Must not be null.
     * @return the removed key. It can be null.
     * @throws KeyException a key exception.
     */
    public Key remove( String identifier) throws KeyException{
	/* the identifier is mandatory */
	if ( identifier == null){
            this.category.error(63);
            throw new KeyException( "The key identifier is null.");
	}
		
	/* remove the key */
	return ( Key)this.keys.remove( identifier);
    }
	
	
    /** Retrieve the key managed by the list.
     * @param identifier the key identifier. 
     * Must not be null.
     * @return the searched key. It can be null.
     * @throws KeyException a key exception.
     */
    public Key lookup( String identifier) throws KeyException{
	/* the identifier is mandatory */
	if ( identifier == null){
            this.category.error(64);
            throw new KeyException( "The key identifier is null.");
	}
	// Returns null when the identifier is not registered.
	return ( Key)this.keys.get( identifier);
    }
}
