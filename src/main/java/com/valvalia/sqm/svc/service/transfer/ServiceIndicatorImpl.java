package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.service.spi.ServiceIndicator;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class implements the ServiceIndicator interface.
 * 
 */
public class ServiceIndicatorImpl extends AbstractExternalizable implements ServiceIndicator {

	/**
	 * Fields are written as name, description, aggregationType. readExternal must read them in
	 * that same order.
	 */
	private static final long serialVersionUID = 1L;
	
	// The name
	private String name;
	// The description
	private String description;
	// The aggregation type
	private int aggregationType;
	
	/**
	 * Default constructor.
	 */
	public ServiceIndicatorImpl()	{		
		this.name = "";
		this.description = "";
		// An aggregation type of 1 is the default when no value is given.
		this.aggregationType = 1;
	}
	
	/**
	 * Constructs a ServiceIndicatorImpl object.
	 * 
	 * @param name the name of the ServiceIndicator
	 * @param description the description of the ServiceIndicator
	 * @param aggregationType the type of aggregation that is done for the ServiceIndicatorItems
	 */
	public ServiceIndicatorImpl( String name, String description, 
			                     int aggregationType )
	{
		// Values are stored as given, with no null check. A null name or description goes to
		// writeString as is.
		this.name = name;
		this.description = description;
		this.aggregationType = aggregationType;
	}
	
	/**
     * The implementation of the readExternal method of the Externalizable
     * Interface.
     * 
     * @param in the ObjectInput
     * @throws IOException thrown on error
     * @throws ClassNotFoundException thrown on error
     */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {		
		// Read in the name, description and aggregation type
        this.name = readString( in );
        this.description = readString( in );
        this.aggregationType = in.readInt();
	}
	
    /**
     * The implementation of the writeExternal method of the Externalizable 
     * Interface.
     * 
     * @param out the ObjectOutput
     * @throws IOException thrown on error
     */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Write out the name
        writeString( out, name );
        // write out the description
        writeString( out, description );
        // write out the aggregationType
        out.writeInt( aggregationType );
	}
	
	/**
	 * Returns the description of the service indicator
	 * @return String the description of the service indicator
	 */
	public String getDescription() {
		return description;
	}	
	
	/**
	 * Returns the name of the service indicator
	 * @return String the name of the service indicator
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the aggregation type used for the calculation of the aggregated status
	 * @return int the aggregation type
	 */
	public int getAggregationType() {
		return aggregationType;
	}
	
	/**
	 * Overrides the default toString.	  
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceIndicator:" + "\n");
		buffer.append("name" + ": " + name + "\n");
		buffer.append("description" + ": " + description + "\n"); 
		return buffer.toString();			
	}
}
