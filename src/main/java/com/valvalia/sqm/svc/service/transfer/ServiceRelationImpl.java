package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.model.service.transfer.ServiceRelationValue;
import com.valvalia.sqm.svc.service.spi.ServiceRelation;
import com.valvalia.sqm.svc.service.spi.ServiceRelationType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements the ServiceRelation interface.
 * 
 */
public class ServiceRelationImpl extends AbstractExternalizable implements ServiceRelation {

	/**
	 * Wire format is the wrapped relation followed by its type, read back into the objects created
	 * by the no-argument constructor.
	 */
	private static final long serialVersionUID = 1L;
	
	// The service relation from the model impl
	private com.valvalia.sqm.svc.model.service.spi.transfer.ServiceRelation serviceRelation;
	// The service relation type this relation belongs to
	private ServiceRelationTypeImpl serviceRelationType;
	
	/**
	 * Default constructor.
	 */
	public ServiceRelationImpl()	{	
		this.serviceRelation = new ServiceRelationValue();
		this.serviceRelationType = new ServiceRelationTypeImpl();
	}
	
	/**
	 * Construtor for objects that are composed of service model impl.
	 * @param serviceRelation a service relation
	 */
	public ServiceRelationImpl(com.valvalia.sqm.svc.model.service.spi.transfer.ServiceRelation serviceRelation)	{		
		this.serviceRelation = new ServiceRelationValue();
		this.serviceRelationType = new ServiceRelationTypeImpl();
		// Placeholder values are assigned first, so the fields are never null even though the
		// constructor throws on null input.
		if (serviceRelation == null) {
			throw new IllegalArgumentException("serviceRelation cannot be null");
		}
		else {
			this.serviceRelation = serviceRelation;
			// The type is derived from the relation: its name comes from the relation name and its
			// ordinal from the relation direction.
			this.serviceRelationType = new ServiceRelationTypeImpl(
					this.serviceRelation.getName(), 
					this.serviceRelation.getDirection());
		}	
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
		// Read the service relation
		serviceRelation.readExternal( in );
		// Read the service relation type
		serviceRelationType.readExternal( in );
	}
	
    /**
     * The implementation of the writeExternal method of the Externalizable 
     * Interface.
     * 
     * @param out the ObjectOutput
     * @throws IOException thrown on error
     */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Write the service relation
		serviceRelation.writeExternal( out );
		// Write the service relation type
		serviceRelationType.writeExternal( out );
	}
	
	/**
	 * Returns the additional service attributes, which are always empty
	 * @return Map an empty map
	 */
	public Map getAdditionalInfo() {
		// A new empty map is returned on each call, so changes to it are never kept.
		return new HashMap();
	}
	
	/**
	 * Returns the name of the service relation
	 * @return String the name of the service relation
	 */
	public String getName() {
		return serviceRelation.getName();
	}

	/**
	 * Returns the description of the relation
	 * @return String the description of the relation
	 */
	public String getDescription() {
		return serviceRelation.getDescription();
	}

	/**
	 * Returns the type of the service relation
	 * @return ServiceRelationType the type
	 */
	public ServiceRelationType getRelationType() {
		return serviceRelationType;
	}
	
	/**
	 * Returns the source of the service relation
	 * @return Object containing the source of the relation instance
	 */
	public Object getSource() {
		return serviceRelation.getSource();
	}

	/**
	 * Returns the target of the service relation
	 * @return Object containing the target of the relation instance
	 */
	public Object getTarget() {
		return serviceRelation.getTarget();
	}
	
	/**
	 * Overrides the default toString.	  
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceRelation:" + "\n");
		// serviceRelation is non-null after either constructor, so the undefined branch is reached
		// only if the field is later set to null.
		if (serviceRelation != null) {
			buffer.append("name" + ": " + serviceRelation.getName() + "\n");
			buffer.append("description" + ": " + serviceRelation.getDescription() + "\n");
			buffer.append("source" + ": " + serviceRelation.getSource() + "\n"); 
			buffer.append("target" + ": " + serviceRelation.getTarget() + "\n"); 
		}
		else {
			buffer.append("name: undefined" + "\n");
			buffer.append("description: undefined" + "\n");
			buffer.append("source: undefined" + "\n"); 
			buffer.append("target: undefined" + "\n"); 
		}
		if (serviceRelationType != null) {	
			buffer.append("Type:" + "\n");
			buffer.append(serviceRelationType.toString() + "\n");
		}
		else {
			buffer.append("Type: undefined" + "\n");
		}
		return buffer.toString();			
	}

}
