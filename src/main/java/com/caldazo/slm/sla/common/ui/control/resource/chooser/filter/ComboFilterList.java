/*
 * Filtering stage of a Glazed Lists pipeline that owns its own three-choice combo box. Picking an
 * entry sets the current filter code. Only when that code changes does it ask the base list to
 * re-run filterMatches over the source, so the lists and tables built on top update. The all
 * choice passes every element. The resource and group choices keep only ResourceListEntity items
 * of the matching kind, and the group choice also keeps group instances.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import ca.odell.glazedlists.AbstractFilterList;
import ca.odell.glazedlists.EventList;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserBundle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;

public class ComboFilterList extends AbstractFilterList implements ActionListener
{
    /**
     * Created here and handed out by getComboBox for the caller to place on screen; this list
     * listens to it for the user's choice.
     */
    private final CTComboBox comboBox; 
    private static final int SHOWALL = 0;
    private int currentFilter = SHOWALL;
    
    private final CTLabel labelAll;
    private final CTLabel labelResource;
    private final CTLabel labelGroup;

    private final String FILTER_ALL;
    private final String FILTER_RES;
    private final String FILTER_GRP;
    
    public ComboFilterList(EventList source)
    {
        super(source);
        comboBox = new CTComboBox();
        CTUILocalResource bundle = ResourceChooserBundle.getUILocalResource();
        FILTER_ALL = bundle.loadString("slac.resource.filter.combobox.all");
        FILTER_RES = bundle.loadString("slac.resource.filter.combobox.res");
        FILTER_GRP = bundle.loadString("slac.resource.filter.combobox.grp");
        
        labelAll = new CTLabel(FILTER_ALL, CTIcon.getIcon("icon.star.grey"), SwingConstants.LEFT);
        labelResource = new CTLabel(FILTER_RES, CTIcon.getIcon("icon.resource"), SwingConstants.LEFT);
        labelGroup = new CTLabel(FILTER_GRP, CTIcon.getIcon("icon.resourceGroup"), SwingConstants.LEFT);
        
        comboBox.addItem(labelAll);
        comboBox.addItem(labelResource);
        comboBox.addItem(labelGroup);
        // Registering this list as listener is what ties combo changes to refiltering.
        comboBox.addActionListener(this);
        
        // Set options for renderer component
        
        ResourceFilterComboBoxRenderer renderer = new ResourceFilterComboBoxRenderer();
        comboBox.setRenderer(renderer);
        renderer.setPreferredSize(new Dimension(180, 22));
        
        currentFilter = SHOWALL;
    }

    public boolean filterMatches(Object element)
    {
        // Show-all passes anything, even elements that are not ResourceListEntity.
        if (currentFilter == SHOWALL) return true;

        if (element instanceof ResourceListEntity)
        {
            ResourceListEntity entity = (ResourceListEntity)element;
            switch (currentFilter)
            {
                case ResourceListEntity.GROUP:
                    // group filter also shows group instances
                    if (entity.getType() == ResourceListEntity.GROUP_INSTANCE)
                    {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            
            // Example: with filter GROUP (2), a GROUP_INSTANCE entity (3) already returned true
            // above, a GROUP entity passes here and a RESOURCE entity (1) fails.
            return (entity.getType() == currentFilter);                
        }
        else
        {
            // Under a type filter, any element that is not an entity is hidden.
            return false;
        }
    }
    
    public CTComboBox getComboBox()
    {
        return comboBox;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        CTLabel selectedLabel = (CTLabel)comboBox.getSelectedItem();        
        int previousFilter = currentFilter;
        
        if (selectedLabel == labelAll) currentFilter = SHOWALL;
        else if (selectedLabel == labelResource)  currentFilter = ResourceListEntity.RESOURCE;
        else if (selectedLabel == labelGroup)  currentFilter = ResourceListEntity.GROUP;
        
        // Reselecting the same entry skips refiltering, which spares a full pass over the source.
        if (previousFilter != currentFilter)
        {
            handleFilterChanged();    
        }
         
    }


}
