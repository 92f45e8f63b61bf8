package com.caldazo.slm.sla.common.ui.control.schedule.dv.html;

import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * Shows each element of one schedule as one list row; row i always wraps element i of the
 * schedule, so removals must touch both in the same order.
 */
public class ScheduleHTMLPanel extends CTDVPanel {


    private Schedule schedule = null;

    private final DefaultListModel model = new DefaultListModel();

    private final CTList list = new CTList(model);

    /** This scroll pane holds the list. */
    private final CTScrollPane scroll = new CTScrollPane(list,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);


    public ScheduleHTMLPanel() {
        // GridLayout(0, 1) gives one column with any number of rows, so the single scroll pane
        // fills the whole panel.
        super(new GridLayout(0, 1));
        initComponent();
    }

    public ScheduleHTMLPanel(Schedule s) {
        super(new GridLayout(0, 1));
        initComponent();
        setSchedule(s);
    }

    protected void initComponent() {
        list.setBackground(Color.white);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ScheduleWidgetRenderer());
        list.setBorder(BorderFactory.createEmptyBorder());
        add(scroll);
    }

    /**
     * Rebuilds every row from the schedule; passing null leaves an empty list and makes
     * getSchedule return null.
     */
    public void setSchedule(Schedule s) {
        schedule = s;
        model.removeAllElements();

        if (s != null) {

            
            // Rows are built from the list at this moment; later changes to the schedule show only
            // after setSchedule is called again.
            List elements = s.getScheduleElements();

            for (int i = 0; i < elements.size(); i++) {
                ScheduleElement element = (ScheduleElement) elements.get(i);

                ScheduleDetailViewWidget w = new ScheduleDetailViewWidget();
                w.setElement(element);

                model.addElement(w);
            }
        }
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Returns the ScheduleElement of the currently selected entry of
     * the HTML view. If nothing is selected, null is returned.
     */
    public ScheduleElement getSelectedElement() {
        Object value = list.getSelectedValue();

        if (value == null) {
            return null;
        }

        return ((ScheduleDetailViewWidget) value).getElement();
    }

    /**
     * Returns the index of the selected entry. This is a wrapper for the
     * JList.getSelectedIndex() method. See there for details.
     */
    public int getSelectedElementIndex() {
        return list.getSelectedIndex();
    }

    /**
     * Returns the number of elements in the schedule view.
     */
    public int getElementCount() {
        return model.getSize();
    }


    /**
     * Only the row is replaced; the schedule itself is not updated here. An index outside
     * 0..size-1 makes getElementAt throw rather than return null.
     */
    public void replaceElementAt(ScheduleElement elm, int index) {

        if (model.getElementAt(index) == null) {
            return;
        }

        // Remove the selected row
        model.remove(index);

        // And insert an updated one on the very same position
        ScheduleDetailViewWidget item = new ScheduleDetailViewWidget();
        item.setElement(elm);
        // Inserting at the same index keeps row order matched to element order in the schedule.
        model.insertElementAt(item, index);
    }

    /**
     * Removes the UI and the schedule element by the given index.
     */
    public void removeElementAt(int index) {

        // Requires a schedule to be set; the row goes first, and with no schedule the element call
        // throws after the row is already gone.
        model.remove(index);

        schedule.removeScheduleElement(index);

    }

    public JList getList() {
        return list;
    }

    public JScrollPane getScrollPane() {
        return scroll;
    }

    /**
     * Disabling the list blocks selection as well as input.
     */
    public void setSelectionEnabled(boolean isSelectable) {
        list.setEnabled(isSelectable);
    }

    public ScheduleDetailViewWidget getSelectedItem() {
        if (list.isSelectionEmpty()) {
            return null;
        } else {
            // Single selection mode means the first selected value is the only one.
            return (ScheduleDetailViewWidget) list.getSelectedValues()[0];
        }

    }


}
