package com.caldazo.jdbc.key.dictionary;

import com.caldazo.jdbc.relation.traversal.KeyHelper;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** This class maintains a list of dependants which
 * are going to be initialised.
 */
public class DegreeDependency{
	
    /** The list of dependants identified by their degree. */
    protected HashMap dependants = null;
	
    /** The logging facility.*/
    protected CTLogger category = null;

	
    /** Create a new instance and initialises
     * to be consistent with the key class.
     */
    public DegreeDependency(){
	// Maps each Integer degree to an ArrayList of field names; a degree key exists only while
	// added to or not removed.
	this.dependants = new HashMap();
        this.category = LoggingManager.getLogger( getClass());
    }

	
    /** Add a new dependant to the list using the key helper.
     * @param key an helper to the key that manages the dependant.
     * Must not be  null.
     * @throws KeyException a data related exception.
     */
    public void add( KeyHelper key) throws KeyException{
	/* the key helper is mandatory */
	if ( key == null){
            // The numeric argument is a logger message code; the thrown text is what the caller
            // sees.
            this.category.error(48);
            throw new KeyException( "The key helper is null.");
	}
		
	/* get the key data */
	KeyData data = key.getKeyData();
		
	/* get the list of degrees */
	KeyUniqueDegrees degrees = data.getKeyDegrees();
		
	/* add the dependant */
	int size = degrees.size();
	// The field name is registered once under every degree the key data lists; an empty degree
	// list adds nothing.
	Integer degree = null;
	String name = key.getFieldName();
	for ( int i = 0; i < size; i++){
            degree = degrees.get( i);
            this.add( degree, name);
	}
    }
	
	
    /** Add a new dependant of a given degree to the list.
     * @param degree the degree of the dependant. 
     * Must not be  null.
     * @param name the name of the field to populate. 
     * Must not be  null.
     * @throws KeyException a data related exception.
     */
    public void add( Integer degree, String name)throws KeyException{
	/* the degree is mandatory */
	if ( degree == null){
            this.category.error(49);
            throw new KeyException( "The key degree is null.");
	}
		
	/* the name of the field */
	if ( name == null){
            this.category.error(50);
            throw new KeyException( "The name of the field is null.");
	}
		
	/* retrieve the dependants */
	ArrayList dependants = ( ArrayList)this.dependants.get( degree);
		
	/* anything there ? */
	if ( dependants == null){
            /* create the list */
            dependants = new ArrayList();
			
            /* add the name */
            dependants.add( name);
			
            /* save the list */
            this.dependants.put( degree, dependants);
	}else{
            /* no duplicates */
            if ( dependants.contains( name)){
                // Names are unique per degree, so adding the same field twice is a no-op.
                return;
            }
            dependants.add( name);
	}
    }
	
	
    /** Remove all the dependants from the list.
     * @param degree the degree of the dependants. 
     * Must not be  null.
     * @return the list of dependants.
     */
    public ArrayList remove( Integer degree){
	// Returns null when the degree has no entry.
	return ( ArrayList)this.dependants.remove( degree);
    }
	
	
    /** Remove a dependant of a given degree from the list.
     * @param degree the degree of the dependant. 
     * Must not be  null.
     * @param name the name of the field to populate. 
     * Must not be  null.
     */
    public void remove( Integer degree, String name){
	/* retrieve the dependants */
	ArrayList dependants = ( ArrayList)this.dependants.get( degree);
		
	/* anything there ? */
	if ( dependants == null){
            // An unknown degree is ignored silently.
            return;
	}
		
	/* remove the name */
	dependants.remove( name);

	/* the last name unregisters the degree */
	if ( dependants.isEmpty()){
            this.dependants.remove( degree);
	}
    }
	
	
    /** Checks if the dependants of a given degree exist.
     * @param degree the degree of the dependant. 
     * Must not be  null.
     * @return <code>true</code> if the dependants exist
     * otherwise <code>false</code>.
     */
    public boolean hasDependants( Integer degree){
	return this.dependants.containsKey( degree);
    }
	
	
	
    /** Returns the list of dependants of a given degree
     * or <code>null</code> if there is none.
     * @param degree the degree of the dependant. 
     * Must not be  null.
     * @return the list of dependants of a given degree
     * or <code>null</code> if there is none.
     */
    public ArrayList getDependants( Integer degree){
	return ( ArrayList)this.dependants.get( degree);
    }

	
    /** Returns an iterator over the degrees attached to the dependants. 
     * @return an iterator over the degrees attached to the dependants.
     */
    public Iterator iterator(){
	// Iterates the HashMap key set, so degree order is not defined and removing during iteration
	// is unsafe except through the iterator.
	return ( Iterator)this.dependants.keySet().iterator();
    }
	
	
    /** Removes all of the dependants from the list. 
     */
    public void clear(){
	this.dependants.clear();
    }
	
	
    /** Returns the number of dependant managed by the list. 
     * @return the number of dependant managed by the list.
     */
    public int size(){
	// Counts degrees, not field names.
	return this.dependants.size();
    }
}
