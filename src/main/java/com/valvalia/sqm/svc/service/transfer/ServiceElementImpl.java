package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementFilter;
import com.valvalia.sqm.svc.model.service.transfer.ServiceElementValue;
import com.valvalia.sqm.svc.service.spi.ServiceElement;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This class implements the ServiceElement interface.
 * 
 */
public class ServiceElementImpl extends AbstractExternalizable implements ServiceElement {

	/**
	 * Serialization goes through readExternal and writeExternal, so the field order written there
	 * is the wire format, not this version number.
	 */
	private static final long serialVersionUID = 1L;
	
	// The service element
	private com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElement serviceElement;
	// The item view of this service element 
	private ArrayList elementItems;
	// The service element status view 
	private ServiceStatusImpl status;
	// The name of the parent
	private String parent;
	
	/**
	 * Default constructor.
	 */
	public ServiceElementImpl()	{		
		// Every field starts non-null so that readExternal can fill the existing objects in place
		// after the no-argument constructor.
		this.serviceElement = new ServiceElementValue();
		this.elementItems = new ArrayList();
		this.status = new ServiceStatusImpl();
		this.parent = "";
	}
	
	/**
	 * Constructs a ServiceElementImpl object.
	 * 
	 * @param serviceElement the ServiceElement for which an ServiceElementImpl is made
	 * @param sla the Sla for which the ServiceElementImpl is made
	 * @param parent the parent name of this service element
	 */
	public ServiceElementImpl( com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElement serviceElement, Sla sla, String parent ) {
		// Defaults are set before validation, so a thrown IllegalArgumentException never leaves
		// half-built state visible through the fields.
		this.serviceElement = new ServiceElementValue();
		this.elementItems = new ArrayList();
		this.status = new ServiceStatusImpl();
		this.parent = "";
		
		if (serviceElement == null) {
			throw new IllegalArgumentException("serviceElement cannot be null");
		}
		else if (sla == null) {
			throw new IllegalArgumentException("sla cannot be null");
		}
		else if (parent == null) {
			throw new IllegalArgumentException("parent cannot be null");
		}
		else {
			this.serviceElement = serviceElement;
			this.parent = parent;
			// Items are built before the status. Both steps read only the clauses whose source
			// equals this element's name, so serviceElement must be assigned first.
			buildServiceElement(sla.getClauses());
			updateStatus(sla.getClauses());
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
		// Read in the service element
        serviceElement.readExternal( in );
        // Read in the status
        status.readExternal( in );
        // Read in the parent
        this.parent = readString( in );
        // Read in the serviceElementItems
        int size = in.readInt();
        // Items are appended, so reading twice into the same instance would duplicate them. The
        // stream must hold exactly the count that writeExternal wrote.
        for (int i = 0; i < size; i++) {
        	ServiceElementItemImpl item = new ServiceElementItemImpl();
        	item.readExternal(in);
        	elementItems.add( item );
        }
	}
	
    /**
     * The implementation of the writeExternal method of the Externalizable 
     * Interface.
     * 
     * @param out the ObjectOutput
     * @throws IOException thrown on error
     */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Write out the service element
		serviceElement.writeExternal( out );
		// write out the status
        status.writeExternal( out );
        // write out the parent
        writeString( out, parent );
        // write out the serviceElementItems
        int size = elementItems.size();
        // The count comes before the items and the order must match readExternal. Every entry has
        // to be a ServiceElementItemImpl or the cast fails.
        out.writeInt( size );
        for (int i = 0; i < size; i++) {
        	ServiceElementItemImpl item = (ServiceElementItemImpl) elementItems.get(i);
        	item.writeExternal(out);
        }	
	}
	
	/**
	 * Returns the additional service element attributes
	 * @return Map containing the additional service element attributes
	 */
	public Map getAdditionalInfo() {
		return serviceElement.getAttributes();
	}
	
	/**
	 * Returns the description of the service element
	 * @return String the description of the service element
	 */
	public String getDescription() {
		return serviceElement.getDescription();
	}

	/**
	 * Returns the URL of the icon that is used for the service element
	 * @return String the URL of the service element icon
	 */
	public String getIconURL() {
		return serviceElement.getUrl();
	}

	/**
	 * Returns the name of the service element
	 * @return String the name of the service element
	 */
	public String getName() {
		return serviceElement.getName();
	}

	/**
	 * Returns the items of the service element
	 * @return List the items of the service element
	 */
	public List getServiceElementItems() {
		return elementItems;
	}

	/**
	 * Returns the object that contains the status data of the service element
	 * @return ServiceStatus containing the status data of the service element
	 */
	public ServiceStatus getStatus() {
		return status;
	}

	/**
	 * Overrides the default toString.	  
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceElement:" + "\n");
		if (status != null) {
			buffer.append("Status: " + "\n");
			buffer.append(status + "\n");
		}
		else {
			buffer.append("Status: undefined" + "\n");
		}
		buffer.append("Parent: " + parent + "\n");
		buffer.append("\n");
		if (elementItems != null) {
			buffer.append("Element items:" + "\n");
			for (int i = 0; i < elementItems.size(); i++) {
				buffer.append("item " + (i + 1) + "\n");
				buffer.append(elementItems.get(i) + "\n");
			}
		}
		else {
			buffer.append("Elements items: undefined" + "\n");
		}
		return buffer.toString();			
	}
	
	// Sets the status data of the object from the clauses matching this element
	public void updateStatus(List<Clause> clauses) {
	    	    	   	
    	if (clauses == null) {
			throw new IllegalArgumentException("clauses cannot be null");
		}
    	
    	List<Clause> filteredClauses = new ArrayList<Clause>();

    	for (Clause clause : clauses) {
    		// getName() is the receiver of equals, so a clause with a null source simply does not
    		// match. A null element name would throw instead.
    		if (getName().equals(clause.getSource())) {
    			filteredClauses.add(clause);
    		}    		
    	}
    	
    	status = new ServiceStatusImpl();
    	
    	ArrayList statusItems = new ArrayList();
    	
    	ServiceElementFilter filter;
    	
		for (Clause clause : filteredClauses) {
			filter = matchClause(clause);
			// if no element-filter could be determined, do nothing
			if (filter != null) {
				ServiceStatusItemImpl item = new ServiceStatusItemImpl(clause);
				statusItems.add(item);
			}
		}
		
		ServiceStatusItemImpl item = (ServiceStatusItemImpl) ServiceStatusImpl.aggregateStatusItems(statusItems);
		status.addStatusItem(item);
	}
	
	// Sets the element item data of the object
	private void buildServiceElement(List<Clause> clauses) {
	    	    	   	
    	if (clauses == null) {
			throw new IllegalArgumentException("clauses cannot be null");
		}
    	
    	List<Clause> filteredClauses = new ArrayList<Clause>();

    	for (Clause clause : clauses) {
    		if (getName().equals(clause.getSource())) {
    			filteredClauses.add(clause);
    		}    		
    	}
    	
    	elementItems = new ArrayList();
    	
    	ServiceElementFilter filter;
    	
		for (Clause clause : filteredClauses) {
			filter = matchClause(clause);
			// if no element-filter could be determined, do nothing
			if (filter != null) {
				ServiceElementItemImpl item = new ServiceElementItemImpl(filter, clause);
				elementItems.add(item);
			}
		}
	}	
	
	// Return the matched element filter or null if none found
	private ServiceElementFilter matchClause(Clause clause) {
    	
		ArrayList<ServiceElementFilter> filters = 
			this.serviceElement.getServiceElementFilters().getServiceElementFilters();
		
		int type;
		String pattern;
		
		for (ServiceElementFilter filter : filters) {
			type = filter.getFilterType();
			pattern = filter.getFilterPattern();
			// Type 0 matches the kqiModelName of the clause by name (ignoring case),
			// type 1 matches it against the filter pattern
			if (type == 0 
					&& clause.getKqiModelName().equalsIgnoreCase(pattern)) {
				return filter;
			}
			else if (type == 1
					&& matchFilterPattern(clause.getKqiModelName(), pattern)) {
				return filter;
			}
		}
		
		return null;
	}
		
    // Check if input matches a given pattern (ignoring case)
    private boolean matchFilterPattern(String name, String pattern) {
    	
        if ((name == null) || (pattern == null)) {
            return false;
        }
        
        pattern = sanitizeFilterPattern(pattern);
        
        // Substring match, for example pattern "lat" matches "Latency_Avg". Other regex
        // metacharacters in the pattern keep their regex meaning.
        String regExp = ".*" + pattern + ".*";

        Pattern p = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);

        if (p.matcher(name).matches()) {
            return true;
        }

        return false;
    }
    
    // Escape quotes and parentheses in the filter pattern
    private String sanitizeFilterPattern(String pattern) {
    	
    	// The replacement strings are also regex replacement strings, so four backslashes produce
    	// one literal backslash. For example, a(b) becomes a\(b\).
    	pattern = pattern.replaceAll("\"", "\\\\\"");
    	pattern = pattern.replaceAll("\\)", "\\\\)");
    	pattern = pattern.replaceAll("\\(", "\\\\(");
    	
    	return pattern;
    }    
}
