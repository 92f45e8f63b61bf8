package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.service.spi.ServiceRelationType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class implements the ServiceRelationType interface.
 * 
 */
public class ServiceRelationTypeImpl extends AbstractExternalizable implements ServiceRelationType {

	/**
	 * Wire format is name then ordinal. Both methods must keep this order.
	 */
	private static final long serialVersionUID = 1L;
	
	// The name
	private String name;
	// The ordinal
	private int ordinal;
	
	/**
	 * Default constructor.
	 */
	public ServiceRelationTypeImpl()	{		
		this.name = "";
		// An ordinal of -1 marks a type built by the no-argument constructor before readExternal
		// fills it.
		this.ordinal = -1;
	}
	
	/**
	 * Constructs a ServiceRelationTypeImpl object.
	 * 
	 * @param name the name of the ServiceRelationType
	 * @param ordinal the ordinal of the ServiceRelationType
	 */
	public ServiceRelationTypeImpl( String name, int ordinal )
	{
		// No validation is done here. The ordinal is passed through unchanged, and
		// ServiceRelationImpl uses the relation direction as its value.
		this.name = name;
		this.ordinal = ordinal;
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
		// Read in the name and ordinal
        this.name = readString( in );
        this.ordinal = in.readInt();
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
        // write out the ordinal
        out.writeInt( ordinal );
	}
	
	/**
	 * Returns the name of the service relation type
	 * @return String the name of the service relation type
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the ordinal of the service relation type
	 * @return int the ordinal value of the service relation type
	 */
	public int getOrdinal() {
		return ordinal;
	}
	
	/**
	 * Overrides the default toString.	  
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceRelationType:" + "\n");
		buffer.append("name" + ": " + name + "\n");
		buffer.append("ordinal" + ": " + ordinal + "\n"); 
		return buffer.toString();			
	}
}
