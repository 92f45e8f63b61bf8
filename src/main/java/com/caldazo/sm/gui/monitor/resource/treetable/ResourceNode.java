package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import java.util.Iterator;

/**
 * This class is the basic node to build a Resource Tree.
 * 
 *  
 */
public abstract class ResourceNode extends TableEntityNode implements Comparable {

    /** Severity */
    protected ResourceNodeValue severity = null;

    /** NodeId */
    protected Object identifier = null;

    /**
     * Creates a basic ResourceNode and associates it with an id.
     * 
     * @param identifier an id
     */
    public ResourceNode(Object identifier) {
        this.identifier = identifier;
        // Every node starts with severity 0 and no alarms until validate runs.
        severity = new ResourceNodeValue("(...)", 0, 0);
    }

    /**
     * @return Returns the node identifier
     */
    public final Object getIdentifier() {
        return identifier;
    }

    /**
     * Gets the severity cell
     * 
     * @return a ResourceNodeValue
     */
    public final ResourceNodeValue getValue() {
        return severity;
    }

    /**
     * Gets the description of the treetable node. This description is associated to a
     * context icon, and the node name.
     * 
     * @return a description
     */
    public abstract String getDescription();

    /**
     * Searches this node and its descendants according a given criteria. Each node whose
     * name matches is added to the result set.
     * 
     * @param criteria a string
     * @param set a ResourceResultSet
     *  
     */
    public void search(StringCriteria criteria, SearchResultSet set) {

        String cname = this.toString();

        // The match is against toString, so each subclass's display name is what gets searched.
        if (criteria.matches(cname)) {
            ResourceSearchResult res = new ResourceSearchResult(getIcon(), cname,
                    getDescription());
            res.setContextNode(this);
            set.addSearchResult(res);
        }

        // Depth-first and parent-first, so results come in tree order.
        Iterator values = children.iterator();
        while (values.hasNext()) {
            ((ResourceNode) values.next()).search(criteria, set);
        }
    }
}
