/*
 * Filter list keyed on an integer type code set by callers rather than by its own combo box.
 * reFilter refilters only when the code changes, while setFilter always refilters. filterMatches
 * shows everything for code 0 and otherwise keeps ResourceListEntity items of the matching kind,
 * with the group code also admitting group instances.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import ca.odell.glazedlists.AbstractFilterList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.event.ListEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GroupFilter extends AbstractFilterList implements ActionListener
{
    private static final int SHOWALL = 0;
    private int currentFilter;

    
    public GroupFilter(EventList source)
    {
        super(source);
        currentFilter = SHOWALL;
    }

    public boolean filterMatches(Object element)
    {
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
            
            return (entity.getType() == currentFilter);                
        }
        else
        {
            return false;
        }

    }

    public void reFilter(int filterID)
    {
        // we only do something if the filter is different from the old one.
        if (filterID != currentFilter)
        {
            currentFilter = filterID;
            handleFilterChanged();    
        }
        
    }

    public void actionPerformed(ActionEvent e)
    {
        // Actions are ignored.

    }
    
    public void setFilter(int filterID)
    {
        currentFilter = filterID;
        // Unlike reFilter, this re-evaluates every element even when the code is unchanged.
        handleFilterChanged();
    }

    public void listChanged2(ListEvent listChanges)
    {        
        // Passes a source change straight to this list's listeners through the inherited updates
        // field, without applying the filter to it.
        updates.forwardEvent(listChanges);
    }

    @Override
    protected boolean isWritable()
    {
        // Reports this list as writable to the Glazed Lists base class.
        return true;
    }

    public void dispose()
    {
    }
}
