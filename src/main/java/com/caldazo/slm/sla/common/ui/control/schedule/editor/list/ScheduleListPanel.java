package com.caldazo.slm.sla.common.ui.control.schedule.editor.list;

import com.caldazo.gui.control.CTList;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.spi.util.schedule.ScheduleHelper;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * A GUI pane which contains a list and its associated selection
 * model to allow the user to select a schedule.
 */
public class ScheduleListPanel extends CTPanel {

    /** Model for the list. */
    private DefaultListModel model =
        new DefaultListModel();

    /** GUI List. */
    private CTList list =
        new CTList(this.model);

    /** Default constructor. */
    public ScheduleListPanel() {
        super(new GridLayout(0, 1));
        this.initComponent();
    }

    /** Initialisation and painting method. */
    public void initComponent() {

        // The list has to use the ScheduleListItem renderer, because that renderer casts every
        // value to ScheduleListItem.
        this.list.setCellRenderer(ScheduleListItem.getRenderer());
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        CTScrollPane scroll =
            new CTScrollPane(
                this.list,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
                );

        scroll.setPreferredSize(
            new Dimension(
                130,
                120
                )
            );

        this.add(scroll);
    }

    /**
     * Fills the GUI list with the ordered schedules known to the
     * schedule helper and selects the first one.
     *
     * @param schedList not used; the schedules come from the schedule helper.
     */
    public void setScheduleList(final ScheduleList schedList) {

        ScheduleHelper.ScheduleDescriptor[] scheduleNames;
        String title = null;
        String localisedName = null;

        // The schedules come from the helper singleton, not from schedList. Each call appends to
        // the model without clearing it, so calling this again adds the same entries a second
        // time.
        scheduleNames = ScheduleHelper.getInstance().getOrderedScheduleList();
        for (int i = 0; i < scheduleNames.length; i++) {
            title = scheduleNames[i].getKey();
            localisedName = ScheduleHelper.getInstance().getLocalisedScheduleName(
                    title);
            this.model.addElement(new ScheduleListItem(
                    title,
                    localisedName,
                    scheduleNames[i].getDescription()));
        }

        // The first entry is selected only when there is at least one schedule; an empty list is
        // left with nothing selected.
        if (scheduleNames.length > 0) {
            this.list.setSelectedIndex(0);
        }
    }

    /** @return a reference to the base list component. */
    public CTList getSelectionList() {
        return this.list;
    }

    /**
     * Returns the title of the currently selected list
     * object.
     *
     * @return the real title string of the current selected item
     */
    public String getSelectedTitle() {
        final Object o = this.list.getSelectedValue();
        if (o == null) {
            return null;
        } else {
            // Returns the title key rather than the localised name shown in the list.
            return ((ScheduleListItem) o).getTitle();
        }
    }
}
