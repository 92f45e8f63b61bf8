package com.caldazo.sm.gui.monitor.resource.panel;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.resource.ResourceBundle;

/**
 * Resource result set contains resource nodes found according to the given criteria
 * 
 *  
 */

public class ResourceResultSet extends SearchResultSet {

    /** Panel controller */
    private ResourcePanelController controller = null;

    /**
     * Creates a new result set
     * 
     * @param panelId the panel identifier
     */
    public ResourceResultSet(String panelId) {
        // The panel id is passed as both of the first two constructor arguments.
        super(panelId, panelId, ResourceBundle.getString("find.resultset"));
        this.icon = CTIcon.getIcon("icon.resourceGroup");
    }

    /**
     * @param ctrl the panel controller
     */
    public void setController(ResourcePanelController ctrl) {
        // Must be set before any result is displayed; ResourceSearchResult.display uses it without
        // a null check.
        controller = ctrl;
    }

    /**
     * @return Returns the panel controller
     */
    public ResourcePanelController getController() {
        return controller;
    }
}
