package com.caldazo.jdbc.key.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

/** The keys are managed in a specific list.
 * A list allows to manage the insertion order which is not the case with Collection.
 */
public class KeyList{

    /** The list of keys.*/
    protected ArrayList keys = null;
	
    /** The logging facility.*/
    protected CTLogger category = null;
	
	
    /** Create a new instance and initialises
     * to be consistent with the key list class.
     */
    public KeyList(){
        this.keys = new ArrayList();
        this.category = LoggingManager.getLogger( getClass());
    }
	
	
    /** Add a key to the list.
     * @param key the key to be added. Must not be null.
     * @throws KeyException a key exception.
     */
    public void add( Key key) throws KeyException{
	/* the key is mandatory */
	if ( key == null){
            this.category.error(59);
            throw new KeyException( "The key is null.");
	}
		
	/* add the key */
	this.keys.add( key);
    }
	
	
    /** Remove a key from the list.
     * @param key the key to be removed. Must not be null.
     * @return <code>true</code> if the key is removed otherwise <code>false</code>.
     */
    public boolean remove( Key key){
	// Removes only the first matching entry, compared with equals.
	return this.keys.remove( key);
    }
	
	
    /** Retrieves the number of key managed by the list.
     * @return the number of key managed by the list.
     */
    public int size(){
	return this.keys.size();
    }
	
	
    /** Retrieves a key from the list.
     * @param index the position of the key in the list. Must not be negative.
     * @return the key searched in the list.
     */
    public Key get( int index){
	// Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
	return ( Key)this.keys.get( index);
    }
}
