/*
 * Represents a KQI model category as a service element that holds only a name, a description and a
 * list of service element filters, and is drawn in light gray with a fixed category icon. The name
 * comes only from the constructor, since setName does nothing. New filters go through a duplicate
 * check on filter type and pattern. Most of the other interface methods return null, 0 or -1, or
 * do nothing.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.model;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElement;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementFilter;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementFilterList;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class KQIModelCategory implements ServiceElement {
    private static final long serialVersionUID = 2501949846504066942L;
    private String name = "";
    private String description = "";
    private String packageName = null;
    private ServiceElementFilterList serviceElementFilterList = new ServiceElementFilterList();
    
    /**
     * No other code in this class assigns the name.
     */
    public KQIModelCategory(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return Color.LIGHT_GRAY.getRGB();
    }

    /**
     * Resolves the icon from the classpath. getResource returns null if the icon is absent, so the
     * icon must be packaged for toString to succeed.
     */
    public String getUrl() {
        return getClass().getResource("/resources/gui/icons/kqiCategory24.png").toString();
    }

    /**
     * Never returns null, because a missing list is replaced with an empty one first.
     */
    public ServiceElementFilterList getServiceElementFilters() {
        if (null == serviceElementFilterList) {
            serviceElementFilterList = new ServiceElementFilterList();
        }
        return serviceElementFilterList;
    }

    /**
     * A null argument is stored as an empty list, so the field stays non-null.
     */
    public void setServiceElementFilters(ServiceElementFilterList serviceElementFilterList) {
        if (null == serviceElementFilterList) {
            serviceElementFilterList = new ServiceElementFilterList();
        }
        this.serviceElementFilterList = serviceElementFilterList;
    }

    /**
     * Adds the filter unless one with the same type and an equal pattern is already present. For
     * example, adding type 2 with pattern cpu.* twice keeps a single entry.
     */
    public void addServiceElementFilter(ServiceElementFilter serviceElementFilter) {
        if (!contains(serviceElementFilter)) {
            serviceElementFilterList.add(serviceElementFilter);
        }
    }

    public void removeServiceElementFilter(ServiceElementFilter serviceElementFilter) {
        serviceElementFilterList.remove(serviceElementFilter);
    }

    /**
     * Scans the stored filters one by one. The argument must not be null, since its pattern and
     * type are read first.
     */
    private boolean contains(ServiceElementFilter serviceElementFilter) {
        String pattern = serviceElementFilter.getFilterPattern();
        int type = serviceElementFilter.getFilterType();
        List list = serviceElementFilterList.getServiceElementFilters();
        ServiceElementFilter tmp = null;
        for (int i = 0; i < list.size(); i++) {
            tmp = (ServiceElementFilter)list.get(i);
            if (type == tmp.getFilterType() && tmp.getFilterPattern().equals(pattern)) {
                return true;
            }
        }
        return false;
    }

    //NOT IMPLEMENTED
    
    public String getAttribute(String name) {
        return null;
    }

    public Map getAttributes() {
        return null;
    }

    public EntityKey getContainer() {
        return null;
    }

    public Timestamp getCreationDate() {
        return null;
    }

    public String getCreator() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public EntityKey getEntityKey() {
        return null;
    }

    public long getLastUpdateVersionNumber() {
        return 0;
    }

    public Timestamp getLastModDate() {
        return null;
    }

    public String getLastModOperator() {
        return null;
    }

    /**
     * Parent id and parent type are both reported as -1.
     */
    public long getParentId() {
        return -1;
    }

    public short getParentType() {
        return -1;
    }

    public void setPackageName(String packageName) {
        
    }

    public String getPackageName() {
        return null;
    }

    public void setAttribute(String name, String value) {
        
    }

    public void setAttributes(Map attributes) {
        
    }

    public void setColor(int color) {
        
    }

    public void setContainer(EntityKey container) {
        
    }

    public void setCreationDate(Timestamp creationDate) {
        
    }

    public String getElementContainer() {
        return null;
    }

    public void setElementContainer(String copyContainer) {
        
    }

    public void setCreator(String creator) {
        
    }

    /**
     * Along with the name and filters, the description is one of the few values this class
     * actually stores.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setLastModDate(Timestamp lastModDate) {
        
    }

    public void setLastModOperator(String lastModOperator) {
        
    }

    public void setName(String name) {
        
    }

    public void setUrl(String url) {
        
    }

    public void setParentId(long parentId) {
        
    }

    public void setParentType(short parentType) {
        
    }

    public void appendXML(ProvisionableElement arg0) throws SAXException {
        
    }

    public void merge(EntityValue mergeInstance) {
        
    }

    /**
     * Neither stream method touches any field, so the name, description and filters are not read
     * or written through them.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        
    }

    /**
     * Both copy methods return null instead of a copy.
     */
    public ServiceElement makeCopy() {
        return null;
    }

    @Override
    public Object clone() {
        return null;
    }

    public void setEntityKey(EntityKey entityKey) {
        
    }
}
