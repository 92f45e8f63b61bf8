package com.caldazo.jdbc.key.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

/**
 * Manages a list of unique degrees to be associated
 * with a key.
 */
public class KeyUniqueDegrees{

    /** The list of key unique degrees.*/
    protected ArrayList degrees = null;
	
    /** The logging facility.*/
    protected CTLogger category = null;
	
	
    /** Create a new instance and initialises
     * to be consistent with the key unique degrees.
     */
    public KeyUniqueDegrees(){
        this.degrees = new ArrayList();
        this.category = LoggingManager.getLogger( getClass());
    }
	
	
    /** Add the degree to the list.
     * @param degree the key unique degree. 
     * Must not be null.
     * @throws KeyException a key exception.
     */
    public void addKeyDegree( Integer degree) throws KeyException{
	/* the degree is mandatory */
	if ( degree == null){
            this.category.error(65);
            throw new KeyException( "The degree of uniqueness is null.");
	}
		
	/* add the degree */
	this.degrees.add( degree);
    }
	
	
    /** Remove the degree from the list.
     * @param degree the key unique degree. 
     * Must not be null.
     * @return <code>true</code> if the degree was removed 
     * otherwise <code>false</code>.
     * @throws KeyException a key exception.
     */
    public boolean removeKeyDegree( Integer degree) throws KeyException{
	/* the degree is mandatory */
	if ( degree == null){
            this.category.error(66);
            throw new KeyException( "The degree of uniqueness is null.");
	}
		
	/* remove the degree */
	return this.degrees.remove( degree);
    }
	
	
    /** Retrieve the number of degrees managed.
     * @return the number of degrees managed.
     */
    public int size(){
	return this.degrees.size();
    }
	
	
    /** Retrieve the degree managed by the list.
     * @param index the degree position on the list.
     * Must not be negative.
     * @return the searched degree.
     */
    public Integer get( int index){
	// Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
	return ( Integer)this.degrees.get( index);
    }
}
