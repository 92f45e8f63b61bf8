package com.caldazo.jdbc.key.dictionary;

import com.caldazo.jdbc.key.simple.ForeignKey;
import com.caldazo.jdbc.key.simple.NullKey;
import com.caldazo.jdbc.key.simple.PrimaryKey;
import com.caldazo.jdbc.key.simple.UniqueKey;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/** Manages a list of keys that all attributes of a relation may own.
 * The list contains by default the following types of keys:
 * <ul>
 * <li>primary : com.caldazo.jdbc.key.simple.PrimaryKey 
 * <li>unique : com.caldazo.jdbc.key.simple.UniqueKey
 * <li>foreign : com.caldazo.jdbc.key.simple.ForeignKey
 * <li>null : com.caldazo.jdbc.key.simple.NullKey
 * </ul>
 */
public class KeyManager implements KeyService{

    /** The key list.*/
    protected Keys keys = null;

    /** The key initialisers factory.*/
    protected KeyInitialiserFactory factory = null;
	
    /** The logging facility.*/
    protected CTLogger category = null;
	
	
    /** Create a new instance and initialises
     * to be consistent with the key manager.
     * @throws KeyException a key exception.
     */
    public KeyManager() throws KeyException{
        // The logger must exist before load, since Keys.add may log.
        this.category = LoggingManager.getLogger( getClass());
        this.keys = new Keys();
        this.factory = new KeyInitialiserService();
		
        /* load */
        this.load();
    }
	
	
    /** Add key types to the initial list.
     * @throws KeyException a key exception.
     */
    protected void load() throws KeyException{
	/* add the keys */
        this.keys.add( new ForeignKey());
        // Registration is by identifier, so a later key with the same identifier replaces the
        // earlier one.
        this.keys.add( new NullKey());
        this.keys.add( new PrimaryKey());
        this.keys.add( new UniqueKey());
    }
	
	
    /** Add a new key to the list.
     * @param key the key to be added.
     * Must not be null.
     * @throws KeyException a key exception.
     */
    public void addKey( Key key) throws KeyException{
	/* add the key */
	synchronized( this.keys){
            // Replaces any key already registered with the same identifier.
            this.keys.add( key);
	}
    }
	
	
    /** Remove a key from the list.
     * @param identifier the key identifier.
     * Must not be null.
     * @return the removed key. It can be null.
     * @throws KeyException a key exception.
     */
    public Key removeKey( String identifier) throws KeyException{
	/* remove the key */
	synchronized( this.keys){
            return this.keys.remove( identifier);
	}
    }
	
	
    /** Retrieve a key from the list.
     * @param identifier the identifier of the key.
     * Must not be null.
     * @return the searched key. It can be null.
     * @throws KeyException a key exception.
     */
    public Key lookup( String identifier) throws KeyException{
	/* lookup the key */
	synchronized( this.keys){
            return this.keys.lookup( identifier);
	}
    }
	
	
    /** Retrieve a managed key and initialise it.
     * @param identifier the key identifier.
     * Must not be null.
     * @param key the information needed to complete 
     * the key definition.
     * Must not be null.
     * @return the associated key. 
     * It will never be null.
     * @throws KeyException a key exception.
     */
    public Key instantiate( String identifier, KeyData key) throws KeyException{
	/* lookup the key */
	Key retrieved = this.lookup( identifier);
		
	/* found ? */
	if ( retrieved == null){
            // The identifier is passed as a substitution for the logged message.
            Object[] substitutions = new Object[1];
            substitutions[0] = identifier;
            this.category.error( 60, substitutions);
            throw new KeyException( "The key " + identifier + " is not registered");
	}
		
	/* get the initialiser classe's name */
	String className = retrieved.getKeyInitialiserName();
		
	/* retrieve the ready to use initialiser */
	KeyInitialiser initialiser = this.factory.getKeyInitialiser( className);
		
	/* completed */
	return initialiser.initialise( retrieved.newInstance(), key);
    }
}
