/*
 * Builds and refreshes a monitoring diagram for one SLA version. The constructor finds the service
 * entity named after the SLA and its customer, and buildNodes and buildLinks turn that entity's
 * elements and relations into canvas nodes and links. Each node gets an icon, KQI attachments and
 * a four-slot status array. refreshStatus re-reads the statuses and redecorates only the nodes
 * whose statuses differ, firing a change event for each. If no service entity was found, both
 * builders return empty vectors and refreshStatus does nothing.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.model;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.detail.monitoring.MonitoringBundle;
import com.valvalia.sqm.svc.model.ui.SVCIcon;
import com.valvalia.sqm.svc.model.ui.editor.data.Attachment;
import com.valvalia.sqm.svc.model.ui.editor.data.Status;
import com.valvalia.sqm.svc.model.ui.editor.model.SVCCanvasSDMLink;
import com.valvalia.sqm.svc.model.ui.editor.model.SVCCanvasSDMNode;
import com.valvalia.sqm.svc.model.ui.service.SVCModelIconCreationService;
import com.valvalia.sqm.svc.model.ui.service.SVCModelIconDescriptor;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceElement;
import com.valvalia.sqm.svc.service.spi.ServiceElementItem;
import com.valvalia.sqm.svc.service.spi.ServiceIndicator;
import com.valvalia.sqm.svc.service.spi.ServiceRelation;
import com.valvalia.sqm.svc.service.spi.ServiceStateDescriptor;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.ServiceStatusItem;
import com.valvalia.sqm.svc.service.util.ServiceHelperImpl;

import java.awt.Color;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Diagram model whose nodes mirror the service elements of one SLA service entity and whose links
 * mirror its relations; node and link state lives in the inherited node and link vectors.
 */
public class SLAMonitorSDMModel extends GenericMonitorSDMModel
{

    private static final long serialVersionUID = -1154913438336994892L;

    private static final transient CTLogger LOGGER = LoggingManager.getLogger(SVCMonitorSDMModel.class);

    /** Constants */

    private static final String ATTACHMENT_TOOLTIP = "<html><body><table><tr><td>{0}</td><td>{1}</td></tr><tr><td>{2}</td><td>{3}</td></tr><tr><td>{4}</td><td>{5}</td></tr><tr><td>{6}</td><td>{7}</td></tr></body></html>";

    /** Cached Services */
    private static final ServiceManager svcMgr = ServiceManager.getServiceManager();

    /**
     * Looked up once when the class loads; it resolves icon names to URLs for both the background
     * image and the node images.
     */
    private static final SVCModelIconCreationService ICON_SERVICE = (SVCModelIconCreationService) svcMgr
            .lookupService(SVCModelIconCreationService.class);

    /**
     * The same icon is used for every KQI attachment on every node.
     */
    private static final ImageIcon IMG_KQI_MODEL = SVCIcon.getIcon("icon.filter_element_0");

    /**
     * Gives the SLA and customer names used to find the service entity, and the clause elements
     * used to compute KQI values.
     */
    private SlaVersion slaVersion;

    /** Holds value for 'backGroundColor' */
    private Color backGroundColor;

    /** Holds value for 'backGroundImage' */
    private String backGroundImage;

    /**
     * Rebuilt by buildNodes and refreshStatus before any node is decorated; getAttachments reads
     * it, so decorateSDMNode depends on one of those having run first.
     */
    private KQIModelValueUtil util;

    //  SLA Entity
    protected Service serviceEntity = null;

    /**
     * If the lookup throws, the error is only logged and serviceEntity stays null, which leaves
     * the whole model empty.
     */
    public SLAMonitorSDMModel(SlaVersion sla)
    {
        slaVersion = sla;

        try
        {
            // The lookup key combines the SLA name and the customer name through the shared
            // helper, so it has to follow that helper's naming scheme.
            String entityName = ServiceHelperImpl.makeServiceEntityName(sla.getSlaName(), sla.getCustomer().getName());
            // get init service
            serviceEntity = this.getServiceEntityService().getServiceByName(entityName);

        }
        catch (ServiceManagementException e)
        {
            LOGGER.error(e);
        }
    }

    public Service getService()
    {
        return this.serviceEntity;
    }

    public SlaVersion getSlaVersion()
    {
        return slaVersion;
    }

    /**
     * Provides a preference key for the persistent class.
     * 
     * @return the service entity name, or null if there is no service entity
     */
    @Override
    public String getPreferenceKey()
    {
        // The preference key is the service entity name, so saved preferences are tied to the
        // entity rather than to the SLA version object.
        if (serviceEntity != null)
            return serviceEntity.getName();
        else
            return null;
    }

    public void setBackGroundColor(Color backGroundColor)
    {
        this.backGroundColor = backGroundColor;
    }

    public void setBackGroundImage(String backGroundImage)
    {
        this.backGroundImage = backGroundImage;
    }

    public Color getBackGroundColor()
    {
        return backGroundColor;
    }

    public URL getBackGroundImage()
    {
        // The stored value is an icon name, not a URL; it is resolved on each call and gives null
        // when the icon service has no descriptor for it.
        SVCModelIconDescriptor descriptor = ICON_SERVICE.getDescriptor(backGroundImage);

        if (descriptor == null)
            return null;
        else
            return descriptor.getURL();
    }

    @Override
    public void preferenceChanged()
    {
        // Applies the current visibility preferences to every node and fires a change event for
        // each one, whether or not its flags actually changed.
        Iterator iter = this.getNodes().iterator();

        SVCCanvasSDMNode node = null;

        while (iter.hasNext())
        {
            node = (SVCCanvasSDMNode) iter.next();

            // The flags are negated because the preferences store what is visible, while the node
            // stores what is hidden.
            node.setHideAttachments(!this.getPreferenceData().isKqiModelVisible());
            node.setHideStatus(!this.getPreferenceData().isClauseStatusVisible());
            fireDataChanged(node);
        }
    }

    // refresh monitor screen only for those nodes that have data changed
    @Override
    public void refreshStatus()
    {
        if (serviceEntity == null)
            return;

        // The KQI helper is rebuilt so the attachments set by decorateSDMNode show current clause
        // values.
        util = getKQIModelValueUtil();
        List<ServiceElement> list = serviceEntity.getServiceElements();
        for (ServiceElement serviceElement : list)
        {
            // The node is found by element name, which matches because decorateSDMNode sets the
            // node name to the element name.
            SVCCanvasSDMNode node = getSDMNode(serviceElement.getName());

            // Only nodes whose statuses changed are redecorated and announced, so unchanged nodes
            // cause no repaint.
            if (!isTheSameNodeAndServiceElement(node, serviceElement))
            {
                decorateSDMNode(node, serviceElement);

                fireDataChanged(node);
            }

        }

    }

    /**
     * Returns true when the node's stored statuses and the freshly read array hold the same set of
     * status types with equal values; null entries are ignored on both sides. For example, a node
     * holding violation 2 and clear 5 against a new array [violation 2, null, clear 5, null]
     * counts as unchanged; if the new array also holds warning 1, the second loop finds warning
     * missing from the node and returns false.
     */
    private boolean isTheSameNodeAndServiceElement(SVCCanvasSDMNode node, ServiceElement serviceElement)
    {
        Status[] newStatus = getSVCElementStatus(serviceElement.getName());// the actual status from memory cache 
        List oldStatus = node.getStatuses();// the status of the actual node

        // The node counts as unchanged only if every status it holds has a slot of the same type
        // with an equal value, and every status type in the new array is also held by the node.
        for (int i = 0; i < oldStatus.size(); i++)
        {
            Status os = (Status) oldStatus.get(i);
            if (os == null)
            {
                continue;
            }
            boolean exists = false;
            for (int k = 0; k < newStatus.length; k++)
            {
                if (newStatus[k] != null && newStatus[k].getType().equals(os.getType()))
                {
                    exists = true;
                    if (newStatus[k].getValue() != os.getValue())
                    {
                        return false;
                    }
                }
            }
            if (!exists)
            {
                return false;
            }
        }
        for (int k = 0; k < newStatus.length; k++)
        {
            if (newStatus[k] == null)
            {
                continue;
            }
            boolean held = false;
            for (int i = 0; i < oldStatus.size(); i++)
            {
                if (oldStatus.get(i) != null && newStatus[k].getType().equals(((Status) oldStatus.get(i)).getType()))
                {
                    held = true;
                }
            }
            if (!held)
            {
                return false;
            }
        }
        return true;
    }

    public SVCCanvasSDMNode decorateSDMNode(SVCCanvasSDMNode node, ServiceElement serviceElement)
    {
        // The ID and the name are both the element name; getSDMNode and refreshStatus rely on
        // this.
        node.setID(serviceElement.getName());
        node.setName(serviceElement.getName());
        node.setType(3);

        if (serviceElement != null)
        {
            node.setImage(getURL(serviceElement.getIconURL()));
            node.setAttachments(getAttachments(serviceElement));
            setNodeToolTip(node, serviceElement.getName(), serviceElement.getDescription());
        }
        // Statuses are read again from the status service. The node color comes from the whole
        // array, and the array is stored on the node so isTheSameNodeAndServiceElement can compare
        // against it later.
        Status[] statusArray = getSVCElementStatus(serviceElement.getName());
        node.setColor(getStatusBGColor(statusArray));
        node.setStatuses(toList(statusArray));
        return node;
    }

    public SVCCanvasSDMLink decorateSDMLink(SVCCanvasSDMLink link, ServiceRelation serviceRelation)
    {
        // The link ID is the source and target strings joined together; getSDMLink finds links by
        // this same ID.
        link.setID(this.getLinkID(serviceRelation));
        link.setName(serviceRelation.getName());
        link.setColor(Color.DARK_GRAY);

        this.setLinkToolTip(link, serviceRelation.getName(), serviceRelation.getDescription());

        // Only a relation type whose ordinal is 2 produces a directed link; every other type is
        // drawn without direction.
        boolean oriented = (serviceRelation.getRelationType().getOrdinal() == 2);
        link.setOriented(oriented);

        return link;
    }
    
    /**
     * Returns a fixed four-slot array: 0 violation, 1 warning, 2 clear, 3 indeterminate. Slots
     * with no matching descriptor stay null. For example, descriptors of type 1 with count 3 and
     * type 0 with count 7 give [null, warning(3), clear(7), null]. When there is no entity, when
     * the lookup throws (the error is logged), or when it returns null, the result is all nulls.
     */
    public Status [] getSVCElementStatus(String serviceElementName)
    {
        Status [] statuses = new Status [4];
        
        if (this.serviceEntity == null)
        {
            return statuses;
        }
        
        ServiceStatus elementStatus = null;
        try
        {
            elementStatus = getServiceEntityService().getServiceStatusByElement(this.serviceEntity.getName(), serviceElementName);
        }
        catch(Exception ex)
        {
            LOGGER.error(ex);
        }
        
        if (elementStatus == null)
        {
            return statuses;
        }
        
        List statusItems = elementStatus.getServiceStatusItems();
        
         
        //Status
        if (statusItems != null)
        {
            for (int i = 0; i < statusItems.size(); i++)
            {
                ServiceStatusItem item = (ServiceStatusItem) statusItems.get(i);
       
                List descriptors = item.getServiceDescriptors();
       
                for (int d = 0; d < descriptors.size(); d++)
                {
                    ServiceStateDescriptor descriptor = (ServiceStateDescriptor) descriptors.get(d);
                    // A later descriptor of the same type, even from another status item,
                    // overwrites the slot; types outside -1 to 2 are ignored.
                    switch (descriptor.getType())
                    {
                    case -1: // indeterminate
                        statuses[3] = new Status(getColor("IndeterminateColor"), descriptor.getCount());
                        break;
       
                    case 0: // clear
                        statuses[2] = new Status(getColor("ClearColor"), descriptor.getCount());
                        break;
       
                    case 1: // warning
                        statuses[1] = new Status(getColor("WarningColor"), descriptor.getCount());
                        break;
       
                    case 2: // violation
                        statuses[0] = new Status(getColor("ViolationColor"), descriptor.getCount());
                        break;
                    }
                }
                 
            }
        }
        
        
        return statuses;
    }
    

    /**
     * Creates one decorated node per service element and places each one through layout before
     * adding it to the result.
     */
    protected Vector buildNodes()
    {
        Vector nodes = new Vector();

        if (serviceEntity == null)
            return nodes;

        util = getKQIModelValueUtil();
        List<ServiceElement> entityElements = serviceEntity.getServiceElements();

        for (ServiceElement entityElement : entityElements)
        {
            SVCCanvasSDMNode node = new SVCCanvasSDMNode();

            node = decorateSDMNode(node, entityElement);

            layout(node);

            nodes.add(node);
        }

        // Runs once, after every element has produced a node, to place the nodes that layout left
        // without a position.
        this.layoutUnPositionednodes();

        return nodes;
    }

    protected Vector buildLinks()
    {
        Vector links = new Vector();

        if (serviceEntity == null)
            return links;

        List<ServiceRelation> relations = serviceEntity.getServiceRelations();

        for (ServiceRelation serviceRelation : relations)
        {
            SVCCanvasSDMLink link = new SVCCanvasSDMLink();

            // Endpoints are found by name among the model's current nodes, so buildLinks must run
            // after the nodes are in place; a name with no node gives a null endpoint.
            link.setFrom(this.getSDMNode(serviceRelation.getSource().toString()));
            link.setTo(this.getSDMNode(serviceRelation.getTarget().toString()));
            decorateSDMLink(link, serviceRelation);
            links.add(link);
        }

        return links;
    }

    /**
     * Linear search over the current nodes that returns the first node with this exact name, or
     * null if none matches.
     */
    protected SVCCanvasSDMNode getSDMNode(String name)
    {
        Vector nodes = getNodes();
        SVCCanvasSDMNode node;

        Enumeration e = nodes.elements();

        while (e.hasMoreElements())
        {
            Object obj = e.nextElement();

            node = (SVCCanvasSDMNode) obj;

            if (node.getName().equals(name))
            {
                return node;
            }
        }

        return null;
    }

    /**
     * Matches on the ID built by getLinkID, so two relations with the same source and target
     * strings resolve to the first such link.
     */
    protected SVCCanvasSDMLink getSDMLink(ServiceRelation serviceRelation)
    {
        Vector links = getLinks();
        SVCCanvasSDMLink link;

        Enumeration e = links.elements();

        while (e.hasMoreElements())
        {
            Object obj = e.nextElement();

            link = (SVCCanvasSDMLink) obj;

            if (link.getID().equals(this.getLinkID(serviceRelation)))
            {
                return link;
            }
        }

        return null;
    }

    /**
     * Builds the KQI attachments shown for a service element.
     * 
     * @param serviceElement the service element
     * @return the list of attachments
     */
    private List getAttachments(ServiceElement serviceElement)
    {
        // For each element item, takes the indicator's name and aggregation type plus the unit of
        // the KQI model with that name, then asks util for a value. Items with no value get no
        // attachment, so the list can be shorter than the item list or empty.
        List attachments = new ArrayList();
        List<ServiceElementItem> serviceElementItems = serviceElement.getServiceElementItems();

        for (ServiceElementItem item : serviceElementItems)
        {
            ServiceIndicator indicator = item.getServiceIndicator();

            String name = indicator.getName();
            int formula = indicator.getAggregationType();
            int unit = KQIModelManager.getInstance().getKQIModel(name).getUnitType();
            KQIModelValueUtil.AttachmentValue value = util.getValue(serviceElement.getName(), name, formula, unit);

            if (value != null)
            {
                Attachment attachment = new Attachment(IMG_KQI_MODEL, name, value.getValueText(), getAttachementText(name,
                        value));
                attachments.add(attachment);
            }
        }

        return attachments;
    }

    private String getLinkID(ServiceRelation serviceRelation)
    {
        return serviceRelation.getSource().toString() + serviceRelation.getTarget().toString();
    }

    /**
     * Same icon-name lookup as getBackGroundImage; it gives null when the icon service has no
     * descriptor.
     */
    private java.net.URL getURL(String url)
    {
        SVCModelIconDescriptor descriptor = ICON_SERVICE.getDescriptor(url);

        if (descriptor == null)
            return null;
        else
            return descriptor.getURL();
    }

    private String getAttachementText(String kqiModelName, KQIModelValueUtil.AttachmentValue value)
    {
        // MAX, MIN and AVG are matched without regard to case and mapped to localized labels; any
        // other aggregation text becomes an empty string.
        String aggType = value.getAggregationType();
        if (aggType.equalsIgnoreCase("MAX"))
        {
            aggType = MonitoringBundle.MONITOR_KQI_MAXIMUM;
        }
        else if (aggType.equalsIgnoreCase("MIN"))
        {
            aggType = MonitoringBundle.MONITOR_KQI_MINIMUM;
        }
        else if (aggType.equalsIgnoreCase("AVG"))
        {
            aggType = MonitoringBundle.MONITOR_KQI_AVERAGE;
        }
        else
        {
            aggType = "";
        }
        // Fills the eight placeholders as four label and value rows: KQI name, aggregation, value
        // followed by the sample-size phrase, start time and end time.
        return MessageFormat.format(ATTACHMENT_TOOLTIP, MonitoringBundle.MONITOR_KQI_NAME, kqiModelName, aggType, value
                .getValueTextNonFormula()
                + " " + MonitoringBundle.MONITOR_KQI_CALC_USING_START + " " + value.getSizeText() + " "
                + MonitoringBundle.MONITOR_KQI_CALC_USING_END, MonitoringBundle.MONITOR_KQI_START, value
                .getStartTimeText(), MonitoringBundle.MONITOR_KQI_END, value.getEndTimeText());
    }

    private KQIModelValueUtil getKQIModelValueUtil()
    {
        // Clause elements under key 0 and key 1 are merged into one map; where both hold the same
        // key, the entry from key 1 wins because putAll runs second.
        Map details = slaVersion.getClauseElementList().getClauseElements(0);
        details.putAll(slaVersion.getClauseElementList().getClauseElements(1));

        return new KQIModelValueUtil(details.values().iterator());
    }

}
