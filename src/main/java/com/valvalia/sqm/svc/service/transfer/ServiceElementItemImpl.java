package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementFilter;
import com.valvalia.sqm.svc.service.spi.ServiceElementItem;
import com.valvalia.sqm.svc.service.spi.ServiceIndicator;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * This class implements the ServiceElementItem interface.
 * 
 */
public class ServiceElementItemImpl extends AbstractExternalizable implements ServiceElementItem {

	/**
	 * The wire format is only the indicator, so readExternal and writeExternal must stay
	 * symmetric.
	 */
	private static final long serialVersionUID = 1L;
	
	// The indicator
	private ServiceIndicatorImpl indicator;
	
	/**
	 * Default constructor.
	 */
	public ServiceElementItemImpl()	{		
		this.indicator = new ServiceIndicatorImpl();		
	}
	
	/**
	 * Construtor for objects that are composed of at least a ServiceIndicator.
	 * @param filter the element filter to which the element item gets attached to
	 * @param clause the clause utilized by the ServiceIndicator
	 */
	public ServiceElementItemImpl(ServiceElementFilter filter, Clause clause)	{		
		this.indicator = new ServiceIndicatorImpl();
		// filter must be non-null, because its visibility is read after the clause check. A null
		// clause throws IllegalArgumentException.
		buildServiceElementItem(filter, clause);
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
		// Read in the indicator
		indicator.readExternal( in );
	}
	
    /**
     * The implementation of the writeExternal method of the Externalizable 
     * Interface.
     * 
     * @param out the ObjectOutput
     * @throws IOException thrown on error
     */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Write out the indicator
		indicator.writeExternal( out );
	}
	
	/**
	 * Returns the indicator of the service element item
	 * @return ServiceIndicator containing the indicator of the service element item
	 */
	public ServiceIndicator getServiceIndicator() {
		return indicator;
	}

	/**
	 * Not supported; always throws UnsupportedOperationException.
	 * @return List the resources of the service element item
	 */
	public List getServiceResources() {
		throw new UnsupportedOperationException("Not supported in SA4.1");		
	}
	
	/**
	 * Overrides the default toString.	  
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceElementItem:" + "\n");
		if (indicator != null) {
			buffer.append("Indicator: " + "\n");
			buffer.append(indicator.toString() + "\n");
		}
		else {
			buffer.append("Indicator: undefined" + "\n");
		}
		return buffer.toString();			
	}
	
	// Sets the indicator data of the object
	private void buildServiceElementItem(ServiceElementFilter filter, Clause clause) {
				
    	if (clause == null) {
			throw new IllegalArgumentException("clause cannot be null");
		}
		else {
			// filter.getVisible() is stored as the indicator's aggregation type, and
			// clause.getKqiModelName() becomes the indicator name.
			indicator = new ServiceIndicatorImpl(clause.getKqiModelName(),
					                             clause.getDescription(),
					                             filter.getVisible());
		}	
	}	
}
