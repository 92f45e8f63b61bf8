/*
 * Combo box offering three filter choices: all, resources only and groups only. Each choice is a
 * label with text from the chooser bundle and an icon. getSelectedFilterId turns the current
 * choice into the integer code that filter lists compare against ResourceListEntity types.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserBundle;

import java.awt.Dimension;

import javax.swing.SwingConstants;

/**
 * ComboBoxGroupFilter.
 */
public class ComboBoxGroupFilter extends CTComboBox
{
    private CTLabel labelAll;
    private CTLabel labelResource;
    private CTLabel labelGroup;


    /**
     * Code meaning show everything; it cannot collide with ResourceListEntity kind codes, which
     * start at 1.
     */
    private static final int SHOWALL = 0;


    public ComboBoxGroupFilter()
    {
        super();
        CTUILocalResource bundle = ResourceChooserBundle.getUILocalResource();
        String FILTER_ALL = bundle.loadString("slac.resource.filter.combobox.all");
        String FILTER_RES = bundle.loadString("slac.resource.filter.combobox.res");
        String FILTER_GRP = bundle.loadString("slac.resource.filter.combobox.grp");
        
        labelAll = new CTLabel(FILTER_ALL, CTIcon.getIcon("icon.star.grey"), SwingConstants.LEFT);
        labelResource = new CTLabel(FILTER_RES, CTIcon.getIcon("icon.resource"), SwingConstants.LEFT);
        labelGroup = new CTLabel(FILTER_GRP, CTIcon.getIcon("icon.resourceGroup"), SwingConstants.LEFT);
        
        // The order of these calls is the order shown in the drop-down.
        this.addItem(labelAll);
        this.addItem(labelResource);
        this.addItem(labelGroup);
        
        // Set options for renderer component
        
        ResourceFilterComboBoxRenderer renderer = new ResourceFilterComboBoxRenderer();
        this.setRenderer(renderer);
        renderer.setPreferredSize(new Dimension(180, 22));
    }    
    
    /**
     * Get Current selection of filter
     * @return the integer value of filter selection
     */
    public int getSelectedFilterId()
    {
        // Labels are matched by identity against the three created in the constructor, so the cast
        // expects only those labels in the box. Example: choosing the group label yields
        // ResourceListEntity.GROUP, that is 2, and no selection falls through to SHOWALL.
        CTLabel selectedLabel = (CTLabel)this.getSelectedItem();
        int filterValue = SHOWALL;
        
        if (selectedLabel == labelAll) filterValue = SHOWALL;
        else if (selectedLabel == labelResource)  filterValue = ResourceListEntity.RESOURCE;
        else if (selectedLabel == labelGroup)  filterValue = ResourceListEntity.GROUP;

        return filterValue;
    }
    
}
