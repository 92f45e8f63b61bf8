package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElement;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceRelation;
import com.valvalia.sqm.svc.model.service.transfer.ServiceModelValue;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.util.ServiceHelperImpl;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements the Service interface.
 * 
 */
public class ServiceImpl extends AbstractExternalizable implements Service {

	/**
	 * Wire order is model, status, name, element count and elements, then relation count and
	 * relations. readExternal and writeExternal must keep this order.
	 */
	private static final long serialVersionUID = 1L;
	
	// The service model that defines the service
	private ServiceModel serviceModel;
	// The source model view on the serviceElements
	private ArrayList elementImpls;
	// The source model view on the serviceRelations
	private ArrayList relationImpls;
	// The name
	private String name;
	// The aggregated status
	private ServiceStatusImpl status;
	
	/**
	 * Default constructor.
	 */
	public ServiceImpl()	{		
		this.serviceModel = new ServiceModelValue();
		this.elementImpls = new ArrayList();
		this.relationImpls = new ArrayList();
		this.name = "";
		this.status = new ServiceStatusImpl();
	}
	
	/**
	 * Construtor for objects that are composed of at least a service model.
	 * @param sla the sla from which the service name and clauses are taken
	 * @param serviceModel the service model
	 */
	public ServiceImpl(Sla sla, ServiceModel serviceModel)	{		
		
		// Both arguments are checked before any field is set, so invalid input throws before
		// construction work begins.
		if (sla == null) {
			throw new IllegalArgumentException("sla cannot be null");
		}
		else if (serviceModel == null) {
			throw new IllegalArgumentException("serviceModel cannot be null");
		}
		
		this.serviceModel = new ServiceModelValue();
		this.elementImpls = new ArrayList();
		this.relationImpls = new ArrayList();
		this.name = "";
		this.status = new ServiceStatusImpl();
		
		// The name must be set before buildService, because each element receives it as its parent
		// name.
		this.name = ServiceHelperImpl.makeServiceEntityName(sla);
		this.serviceModel = serviceModel;
		buildService(sla);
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
		// Read in the service model
        serviceModel.readExternal( in );
        // Read in the status
        status.readExternal( in );
        // Read in the name
        this.name = readString( in );
        // Read in the elements
        int size = in.readInt();
        // The lists are appended to, so readExternal assumes a freshly constructed instance.
        for (int i = 0; i < size; i++) {
        	ServiceElementImpl element = new ServiceElementImpl();
        	element.readExternal(in);
        	elementImpls.add( element );
        }
        // Read in the relations
        size = in.readInt();
        for (int i = 0; i < size; i++) {
        	ServiceRelationImpl relation = new ServiceRelationImpl();
        	relation.readExternal(in);
        	relationImpls.add( relation );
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
		// Write out the service model
		serviceModel.writeExternal( out );
		// write out the status
        status.writeExternal( out );
        // write out the name
        writeString( out, name );
        // write out the elements
        int size = elementImpls.size();
        out.writeInt( size );
        for (int i = 0; i < size; i++) {
        	ServiceElementImpl element = (ServiceElementImpl) elementImpls.get(i);
        	element.writeExternal(out);
        }
        // write out the relations
        size = relationImpls.size();
        out.writeInt( size );
        for (int i = 0; i < size; i++) {
        	ServiceRelationImpl relation = (ServiceRelationImpl) relationImpls.get(i);
        	relation.writeExternal(out);
        }
	}

	/**
	 * Returns the additional service attributes
	 * @return Map containing the additional service attributes
	 */
	public Map getAdditionalInfo() {
		// The null checks on serviceModel guard the getters that follow. Each falls back to an
		// empty map or an empty string.
		if (serviceModel != null) {
			return serviceModel.getAttributes();
		}
		else {
			return new HashMap();
		}
	}

	/**
	 * Returns the description of the service model
	 * @return String the description of the service model
	 */
	public String getDescription() {
		if (serviceModel != null) {
			return serviceModel.getDescription();
		}
		else {
			return "";
		}
	}

	/**
	 * Returns the URL of the icon that is used for the service model
	 * @return String the URL of the service model icon
	 */
	public String getIconURL() {
		if (serviceModel != null) {
			return serviceModel.getUrl();
		}
		else {
			return "";
		}
	}

	/**
	 * Returns the name of the service
	 * @return String the name of the service
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the name of the service model on which this service is based
	 * @return String the name of the service model 
	 */
	public String getModelName() {
		if (serviceModel != null) {
			return serviceModel.getName();
		}
		else {
			return "";
		}
	}
	
	/**
	 * Returns the elements of the service
	 * @return List the elements of the service
	 */
	public List getServiceElements() {
		return elementImpls;
	}

	/**
	 * Returns the relations of the service
	 * @return List the relations of the service
	 */
	public List getServiceRelations() {
		return relationImpls;
	}

	/**
	 * Returns the object that contains the status data of the service
	 * @return ServiceStatus containing the status data of the service
	 */
	public ServiceStatus getServiceStatus() {
		return status;
	}
	
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 */
	public String getNamingContext() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 * @param namingContext the naming context 
	 */
	public void setNamingContext(String namingContext) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 */
	public EntityKey getContainer() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported; always throws UnsupportedOperationException.
	 * @param entityKey the container key of the service instance
	 */
	public void setContainer(EntityKey entityKey) {
		throw new UnsupportedOperationException();
	}
	
	// Updates the status of every element and aggregates them into the service status
	public void updateStatus(List clauses) {
		ArrayList statuces = new ArrayList();
		ServiceElementImpl element;
		for (int i = 0; i < elementImpls.size(); i++) {
			element = (ServiceElementImpl) elementImpls.get(i);
			if (element != null ) {
				// update all elements within the service
				element.updateStatus(clauses);
				statuces.add(element.getStatus());
			}
		}		
		status = (ServiceStatusImpl) ServiceStatusImpl.aggregateStatuces(statuces);
	}
	
	/**
	 * Overrides the default toString.	  
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n" + "Service:" + "\n");
		buffer.append("name" + ": " + name + "\n");
		if (elementImpls != null) {
			buffer.append("ServiceElements: " + "(" + elementImpls.size() + ")" + "\n");
			for (int i = 0; i < elementImpls.size(); i++) {
				buffer.append("element " + (i + 1) + "\n");
				buffer.append(elementImpls.get(i) + "\n");
			}
		}
		else {
			buffer.append("ServiceElements: undefined" + "\n");
		}
		buffer.append("\n");
		if (relationImpls != null) {
			buffer.append("ServiceRelations: "+ "(" + relationImpls.size() + ")" + "\n");
			for (int i = 0; i < relationImpls.size(); i++) {
				buffer.append("relation " + (i + 1) + "\n");
				buffer.append(relationImpls.get(i) + "\n");
			}
		}
		else {
			buffer.append("ServiceRelations: undefined" + "\n");
		}
		buffer.append("\n");
		return buffer.toString();			
	}
	
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 * @param packageName the package name
	 */
	public void setPackageName(String packageName) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 */
	public String getPackageName() {
		throw new UnsupportedOperationException();
	}
	
	// Sets the element and relation data of the object
	private void buildService(Sla sla) {
		// Elements and relations follow the model's order, and each element filters the same SLA
		// clauses by its own name.
		elementImpls = new ArrayList();
		ServiceElement element;
		ServiceElementImpl elementImpl;
		List elements = serviceModel.getServiceElements().getServiceElements();
		for (int i = 0; i < elements.size(); i++) {
			element = (ServiceElement) elements.get(i);
			elementImpl = new ServiceElementImpl(element, sla, this.name);
			elementImpls.add(elementImpl);
		}
		relationImpls = new ArrayList();
		List relations = serviceModel.getServiceRelations().getServiceRelations();
		for (int i = 0; i < relations.size(); i++) {
			ServiceRelationImpl relation = new ServiceRelationImpl((ServiceRelation) relations.get(i));
			relationImpls.add(relation);
		}
	}
	
}
