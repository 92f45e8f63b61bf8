/*
 * Builds the data model for the service monitoring canvas. Services known to the server are
 * narrowed to those the container controller has discovered, grouped by model name, and drawn as
 * one model node linked to one service node per member. Node statuses come from getStatuses, which
 * queries the service entity service by template, model or service name according to the node type
 * and packs violation, warning, clear and indeterminate counts into four slots. buildNodes fills
 * the shared links vector that buildLinks returns. preferenceChanged, which refreshStatus also
 * uses, reapplies statuses only where counts changed and repaints every node.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.model;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.model.ui.editor.data.Status;
import com.valvalia.sqm.svc.model.ui.editor.model.SVCCanvasSDMLink;
import com.valvalia.sqm.svc.model.ui.editor.model.SVCCanvasSDMNode;
import com.valvalia.sqm.svc.model.ui.service.SVCModelIconCreationService;
import com.valvalia.sqm.svc.model.ui.service.SVCModelIconDescriptor;
import com.valvalia.sqm.svc.model.ui.service.SVCModelService;
import com.valvalia.sqm.svc.model.ui.wizard.panel.ImageEditor;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStateDescriptor;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.ServiceStatusItem;

import java.awt.Color;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Represents the model for Service 
 */
public class SVCMonitorSDMModel extends GenericMonitorSDMModel
{
	
	/** Serial version UID. */
	private static final long serialVersionUID = 8865897151612953759L;
	
	/**
	 * Key returned by getPreferenceKey, identifying this view's preferences.
	 */
	private static final String PREFERENCEKEY = "globalView";
	private static URL SERVICE_IMAGE, SLA_IMAGE;    

	/**
	 * Services that are both monitored by the server and discovered by the container controller.
	 * Set once in the constructor and never null after it, because getDiscoveredServices returns
	 * an empty list on failure.
	 */
	private List serviceInstances = null;
	/**
	 * Model-to-service links. Only buildModelLinks adds to this vector, so buildLinks returns an
	 * empty vector until buildNodes has run.
	 */
	private Vector links = new Vector();
	/**
	 * Looked up in the constructor and left null if the lookup fails; buildNodes then catches the
	 * resulting exception and treats the model as absent.
	 */
	private transient SVCModelService serviceModelService = null;
	/**
	 * Left null if its lookup fails; buildNodes then falls back to a null model icon URL.
	 */
	private transient SVCModelIconCreationService iconService = null;
	
	/**
	 * This block runs before LOGGER is assigned, because static initializers run in textual order,
	 * so the logger cannot be used here. Class.getResource returns null rather than throwing when
	 * a resource is missing.
	 */
	static 
	{
    	try
        {
    		SERVICE_IMAGE = SVCMonitorSDMModel.class.getResource("/resources/sqm/svc/model/ui/icons/serviceModel.png");
    		SLA_IMAGE = SVCMonitorSDMModel.class.getResource("/resources/gui/icons/sla.png");
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }        
	}
    
	private static final transient CTLogger LOGGER = LoggingManager.getLogger(SVCMonitorSDMModel.class);
	
	/** Empty String. */
	private static final String BLANK_STRING = "";

	/**
	 * Constructor.
	 */
	public SVCMonitorSDMModel()
	{
		List<Service> monioteredList = null;
		try{
			// If this call throws, the list stays null and getDiscoveredServices turns it into an
			// empty list.
			monioteredList = getServiceEntityService().getServices();
		}catch(Exception e){
			LOGGER.debug3("Failed to retrieve services: " + e);
		}
		// We get a list of services(instances), known to the Server
		// and we return the intersection with the discovered Services.
		serviceInstances = getDiscoveredServices(monioteredList);
                
		if (LOGGER.isDebug3On())
		{
			LOGGER.debug3("Found Service Instances:" + serviceInstances.size());
		}
		// We also need to know about the modelName, Model description and the ModelIcons.
        ServiceManager manager = ServiceManager.getServiceManager();
        try {
            serviceModelService = (SVCModelService) manager.lookupService(SVCModelService.class);
        } catch (Exception ex) {
            LOGGER.error(ex);
            serviceModelService = null;
        }
        if(LOGGER.isDebug3On())
        	LOGGER.debug3("Service Model Service:" + serviceModelService);
        
        try {
            // A failure here is ignored, which leaves iconService null.
            iconService = (SVCModelIconCreationService) manager.lookupService(
                SVCModelIconCreationService.class);
        } catch (Exception ex) {
        }
	}

	/**
	 * @return List of Services in the memory model
	 */
	public List<Service> getServices()
	{
		// Returns the live list, not a copy.
		return serviceInstances;
	}

    @Override
    public String getPreferenceKey()
    {
        return PREFERENCEKEY;
    }

	/**
     * Update components of existing model which are dependent on user preferences. 
     */
	@Override
    public void preferenceChanged()
    {
        // Only nodes whose status counts differ from the stored ones get new statuses and colour;
        // every node takes the current hide-status flag and is repainted.
        Iterator iter = getNodes().iterator();
        
        SVCCanvasSDMNode node = null;
        
        while (iter.hasNext()){
        	node = (SVCCanvasSDMNode)iter.next();
        	if(!isTheSameNodeAndServiceElement(node)){
        		Status[] statusArray = getStatuses(node);
        		node.setStatuses(toList(statusArray));
        		node.setColor(getStatusBGColor(statusArray));
        	}
        	// The hide flag is the inverse of the clause-status-visible preference and is applied
        	// to every node, whether or not its statuses changed.
        	node.setHideStatus(!getPreferenceData().isClauseStatusVisible());
        	fireDataChanged(node);
        }
    }

	/**
	 * Returns true only if every old status type still appears in the new array with the same
	 * value and the new array holds as many statuses as the old list (empty slots are null).
	 */
	private boolean isTheSameNodeAndServiceElement(SVCCanvasSDMNode node){
		// Both sides use the four fixed slots from getStatuses, where unused slots are null.
		// Example: old [violation 2, null, clear 5, null] and new [violation 2, null, clear 6,
		// null] have two entries each, but the clear entry's value differs, so the result is
		// false.
		Status[] newStatus = getStatuses(node);
		List oldStatus = node.getStatuses();
		
		boolean exists =false;
		
		int newCount = 0;
		for(int k=0;k<newStatus.length;k++){
			if(newStatus[k] != null)
				newCount++;
		}
		// This count check catches statuses that are new on one side. The loop below only checks
		// that old statuses are still present.
		if(newCount != oldStatus.size() - Collections.frequency(oldStatus, null))
			return false;
		
		for(int i=0;i< oldStatus.size();i++){
			Status os = (Status)oldStatus.get(i);
			if(os == null)
				continue;
			exists =false;
			for(int k=0;k<newStatus.length;k++){
				// Every new status of the same type is compared, so any mismatch among them ends
				// the check with false.
				if(newStatus[k] != null && newStatus[k].getType().equals(os.getType())){
					exists = true;
					if(newStatus[k].getValue() != os.getValue())
						return false;
				}	
			}
			if(exists)
				continue;		
			else
				return false;
		}
		return true;
	}

	public SVCCanvasSDMNode decorateMDLSDMNode(SVCCanvasSDMNode node, String name, String description, URL url)
	{
		// The node image is always SERVICE_IMAGE, whatever URL is passed in.
		url = SERVICE_IMAGE;
        node.setID(name);
        node.setName(name);
        node.setImage(url);
                
        // service model node type
        node.setType(1);
        node.setColor(Color.LIGHT_GRAY); 
        // Add some status.
        Status[] statusArray = getStatuses(node);
        node.setStatuses(toList(statusArray));
        // The background colour is derived from the status slots and replaces the light-grey
        // default set above.
        node.setColor(getStatusBGColor(statusArray));        
        setNodeToolTip(node, name, description);
        return node;
	}

	public SVCCanvasSDMNode decorateSVCSDMNode(SVCCanvasSDMNode node,
		String parentID, String name, String description, URL url)
	{

		// The node image is always SLA_IMAGE, whatever URL is passed in.
		url = SLA_IMAGE;
        // The ID is the model name followed by the service name, so two services with the same
        // name under different models get different IDs. The displayed name and the status query
        // both use the service name alone.
        node.setID(parentID + name);
        node.setName(name);
        node.setImage(url);
       
        // service node type
        node.setType(2);
        node.setColor(Color.LIGHT_GRAY); 
        Status[] statusArray = getStatuses(node);
        node.setStatuses(toList(statusArray));
        node.setColor(getStatusBGColor(statusArray));
        node.setAttachments(new ArrayList());
        setNodeToolTip(node, name, description);
        return node;
	}

	public SVCCanvasSDMLink decorateSVCSDMLink(SVCCanvasSDMLink link)
	{
		link.setName(BLANK_STRING);
		link.setToolTip(BLANK_STRING);
        // Links are grey, unlabelled and have no direction.
        link.setColor(java.awt.Color.GRAY);
        link.setOriented(false);
        return link;
	}
	
	    
    /**
     * Draw Nodes for the Management Domain view.
     */
   
    protected Vector buildNodes()
    {
    	if (LOGGER.isDebug4On())
        	LOGGER.debug4("Building Nodes...");
        // Order of the result: for each model, its service nodes come first and the model node
        // follows them. Models are visited in HashMap order, which is unspecified.
        Vector returnValue = new Vector();
        
        SVCCanvasSDMNode node = null;
        // Build a HashMap indexed by the Service modelName containing a List of Services 
        Map serviceMap = new HashMap(serviceInstances.size());
        
        for (int i = 0;i < serviceInstances.size();i++)
        {
            Service serviceEntity = (Service)serviceInstances.get(i);
            String modelName = serviceEntity.getModelName();
            
            List childList = (List)serviceMap.get(modelName);
            if (childList == null) 
            {
            	childList = new ArrayList();
            	serviceMap.put(modelName, childList);
            }
            childList.add(serviceEntity);                
        }

        Iterator keyIter = serviceMap.keySet().iterator();
        while (keyIter.hasNext())
        {
        	//get Model
        	String modelName = (String) keyIter.next();
        	ServiceModel serviceModel = null;
        	URL serviceModelURL = null;
        	
            try
            {
                // Any failure, including a null serviceModelService, leaves serviceModel null, and
                // the model node then gets a blank description.
                serviceModel = serviceModelService.getServiceModel(modelName);               
            }
            catch(Exception ex)
            {
                serviceModel = null;
            }
            
            try{
                // A null serviceModel or iconService throws here and is caught below, which leaves
                // the icon URL null.
                SVCModelIconDescriptor descriptor = iconService.getDescriptor(serviceModel.getUrl());
                ImageIcon icon = new ImageIcon(descriptor.getURL());
                // The descriptor URL is used only when ImageEditor.checkSize accepts the icon.
                if (ImageEditor.checkSize(icon, 1))
                {
                	serviceModelURL = descriptor.getURL();
                }
            }
            catch(Exception e)
            {
            	serviceModelURL = null;
            }
            
            //get Services
            List serviceInstances =	(List)serviceMap.get(modelName); 
            Vector childNodes = new Vector(serviceInstances.size());
			for (int i = 0;i < serviceInstances.size();i++)
		    {
			    Service svc = (Service)serviceInstances.get(i);
			    node = new SVCCanvasSDMNode();
			    node = decorateSVCSDMNode(node, svc.getModelName(), 
			    		svc.getName(), svc.getDescription(), serviceModelURL);
			    childNodes.add(node);
			    // Each service node is laid out as it is created, before its model node exists.
			    layout(node);
			    returnValue.add(node);
			}  	

            // Create the Model Node.
			SVCCanvasSDMNode modelNode = new SVCCanvasSDMNode();
			if (serviceModel != null){
				modelNode = decorateMDLSDMNode(modelNode, modelName, serviceModel.getDescription(), serviceModelURL);
			}
			else{
				modelNode = decorateMDLSDMNode(modelNode, modelName, BLANK_STRING, serviceModelURL);
			}
			//build the links...
			try{
				// Links are added to the shared links field. If this throws, the model node is
				// dropped from the result, although links added before the failure stay in the
				// field.
				buildModelLinks(childNodes, modelNode);
	 		}catch(Exception ex){
				modelNode = null;
			}finally{
				layout(modelNode);
	            if(modelNode != null)
	            	returnValue.add(modelNode);
			}
        }
        // Runs once, after every model and its services has been processed.
        layoutUnPositionednodes();        
        return returnValue;
    }

    protected Vector buildLinks()
    {
        return links;
    }
    
	/**
	 * @param nodes 
	 * @param parentNode
	 */
	private void buildModelLinks(Vector nodes, SVCCanvasSDMNode parentNode) throws ServiceManagementException
	{
		SVCCanvasSDMLink link = null;
		for (int v = 0;v < nodes.size();v++)
		{
			SVCCanvasSDMNode childNode = (SVCCanvasSDMNode)nodes.get(v);
			// Each link runs from the model node to one child node, so a model with n services
			// gets n links.
			link = new SVCCanvasSDMLink();
			link = decorateSVCSDMLink(link);
			link.setFrom(parentNode);
			link.setTo(childNode);
			links.add(link);
		}
	}

	/**
	 * Set the statuses.
	 * 
	 * @param node to InitNode
	 * @return returnValue of present Status
	 */

	private Status[] getStatuses(SVCCanvasSDMNode node)
	{
		// Slot order: 0 violation, 1 warning, 2 clear, 3 indeterminate. A slot stays null when no
		// matching descriptor exists.
		Status[] returnValue = new Status[4];
		ServiceStatus serviceStatus = null;
		
		/* Service Status */
		switch (node.getType())
		{
			// template node
			case 0:
				{
					try
					{
						serviceStatus = getServiceEntityService().getServiceStatusByTemplateName(node.getName());
					}
					catch (Exception e)
					{
						LOGGER.error(e);
						serviceStatus = null;
					}
					break;
				}
			// service model node
			case 1:
				{
					try
					{
						serviceStatus = getServiceEntityService().getServiceStatusByModelName(node.getName());
					}
					catch (Exception e)
					{
						LOGGER.error(e);
						serviceStatus = null;
					}
					break;
				}
			// service node
			case 2:
				{
					try
					{
						serviceStatus = getServiceEntityService().getServiceStatusByName(node.getName());
					}
					catch (Exception e)
					{
						LOGGER.error(e);
						serviceStatus = null;
						
					}
					break;
				}
		}		
		
		if (serviceStatus == null)
		{
			// A failed or unmatched lookup returns an array that is entirely null, which
			// isTheSameNodeAndServiceElement counts as zero statuses.
			return returnValue;
		}

		List items = serviceStatus.getServiceStatusItems();
		
		if (items != null)
		{
			for (int i = 0;i < items.size();i++)
			{
				ServiceStatusItem item = (ServiceStatusItem) items.get(i);
				
				List descriptors = item.getServiceDescriptors();
				
				// Descriptor types map to slots as 2→0, 1→1, 0→2 and -1→3, and any other type is
				// ignored. A later descriptor of the same type, even in another item, overwrites
				// the earlier one.
				for (int d = 0;d < descriptors.size();d++)
				{
					ServiceStateDescriptor descriptor = (ServiceStateDescriptor) descriptors.get(d);
					
					switch (descriptor.getType())
					{
						case 0:
							returnValue[2] = new Status(getColor("ClearColor"),descriptor.getCount());
							break;
						case 1:
							returnValue[1] = new Status(getColor("WarningColor"), descriptor.getCount());
							break;
						case 2:
							returnValue[0] = new Status(getColor("ViolationColor"), descriptor.getCount());
							break;
						case -1:
							returnValue[3] = new Status(getColor("IndeterminateColor"), descriptor.getCount());
							break;
					}
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Returns the monitored services whose names are
	 * among the services discovered by the container controller.
	 * 
	 * @param monioteredList List of Service
	 * 
	 * @return
	 */
	private List<Service> getDiscoveredServices(List<Service> monioteredList){
		List<Service> result = new ArrayList<Service>();
		
		// The method returns an empty list, never null, when the input is null or when there is no
		// controller or child controller.
		if(monioteredList == null)
			return result;
		
		Controller controller = Controller.getCtrl();
		if(controller == null)
			return result;
		
		ContainerController containerController = controller.getChildController();
		if(containerController == null)
			return result;
		
		Set<String> discovered = containerController.getServiceNames();
		
		// The result follows the iteration order of the discovered names. Because of the break,
		// each discovered name adds at most one service: the first monitored service with that
		// name.
		for(String string : discovered){
			for(Service service : monioteredList ){
				if(string.equals(service.getName()) ){
					result.add(service);
					break;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public void refreshStatus()
	{
		// A status refresh reuses the preference update path, so only nodes whose statuses changed
		// get new statuses.
		preferenceChanged();
	}
	
}
