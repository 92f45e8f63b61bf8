package com.caldazo.jdbc.key.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/** This class is the base class used to provide
 * an implementation of the Factory pattern.
 */
public class FactoryServices{
	
    /** The logging facility.*/
    protected CTLogger category = null;
	
    /** Create a new instance and initialises
     * to be consistent with the key class.
     */
    public FactoryServices(){
        this.category = LoggingManager.getLogger( getClass());
    }

	
    /** Create a new instance of the object.
     * @param className the name of the class of 
     * which an instance can be created.
     * Must not be  null.
     * @throws KeyException a key exception.
     */
    protected Object instantiate( String className) throws KeyException{
	/* the class name is mandatory */
	if ( className == null){
            // Null and empty names are rejected separately so each gets its own log code.
            this.category.error(51);
            throw new KeyException( "The name of the class is null.");
	}
		
	/* the class name is mandatory */
	if ( className.length() == 0){
            this.category.error(52);
            throw new KeyException( "The name of the class is empty.");
	}
		
	try{
            // Requires a public no-argument constructor; any failure is logged and rethrown as a
            // KeyException carrying only the original message.
            return Class.forName( className).newInstance();
	}catch( Exception e){
            this.category.error( e);
            throw new KeyException( e);
	}
    }
}
