package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import ca.odell.glazedlists.AbstractFilterList;
import ca.odell.glazedlists.EventList;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter.BasicKQIFilter;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter.KQIFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Filters its source list by the filter picked in the combo box; the first entry, All, keeps every
 * row.
 */
public class KQIComboFilterList extends AbstractFilterList implements ActionListener
{
    private CTComboBox comboBox = null;

    private KQIFilter currentFilter = null;

    private static final String FILTER_ALL = "All";

    private Vector filters = null;

    /**
     * Construct a filtered list based on the specified source list.
     *
     * @param source a source list of which filtered elements will be a subset.
     */
    public KQIComboFilterList(EventList source)
    {
        super(source);

        filters = new Vector();

        // All is the only functional filter : it doesn't filter anything
        filters.insertElementAt(new BasicKQIFilter(FILTER_ALL), 0);

        comboBox = new CTComboBox(filters);
        // Registered before any item is picked, so each pick re-filters through actionPerformed.
        comboBox.addActionListener(this);

        // The current instance is a KQIFilter because of the KQIFilter
        // interface implements
        currentFilter = (KQIFilter)filters.elementAt(0);
    }

    public boolean filterMatches(Object element)
    {
        return currentFilter.filterKQI((KQIListEntity)element);
    }

    public CTComboBox getComboBox()
    {
        return comboBox;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Rows are filtered again at once with the newly picked filter.
        currentFilter = (KQIFilter)comboBox.getSelectedItem();

        handleFilterChanged();
    }

    public void addFilterEntry(KQIFilter kf)
    {
        // Added to the Vector the combo was built from, so the combo sees the entry without its
        // own add call.
        filters.addElement(kf);
    }
}
