/*
 * Stacks a ScheduleHTMLPanel above a command panel holding add, delete and edit buttons with
 * separators between them. The buttons are public fields so owning code can attach its own
 * actions. This class only keeps delete and edit enabled in step with the HTML panel's list
 * selection, through a listener that calls updateButtons once a selection change settles.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.list;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.slm.sla.common.ui.control.schedule.dv.html.ScheduleHTMLPanel;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;

import java.awt.BorderLayout;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A schedule HTML panel with add/delete/edit buttons below.
 * Delete and edit are only enabled while an entry is selected.
 */
public class ScheduleListControl extends CTPanel {

    /** Add button. */
    public CTButton addButton = null;

    /** Delete button. */
    public CTButton deleteButton = null;

    /** Edit button. */
    public CTButton editButton = null;

    /** HTML bearing panel. */
    private ScheduleHTMLPanel htmlPanel = null;

    /** Default constructor. */
    public ScheduleListControl() {
        // BorderLayout lets the HTML panel fill the centre while the command panel keeps its
        // height at the bottom.
        super(new BorderLayout());
        this.initComponent();
    }

    /** Initialisation and painting method. */
    private void initComponent() {

        ScheduleEditorBundle.getUILocalResource();

        this.htmlPanel = new ScheduleHTMLPanel();
        this.add(this.htmlPanel, BorderLayout.CENTER);

        CTCommandPanel commandPanel = new CTCommandPanel();
        this.add(commandPanel, BorderLayout.SOUTH);

        CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
        commandPanel.add(buttonPanel);

        this.addButton = new CTButton();
        this.addButton.loadResources(
            "slm/sla/common/ui/control/schedule/ScheduleEditorBundle", // NOTRANS
            "schedule.editor.add"
            ); // NOTRANS
        // Clearing the tooltip after loading resources means the button shows none, even if the
        // bundle supplied one; delete and edit do the same.
        this.addButton.setToolTipText(null);

        this.deleteButton = new CTButton();
        this.deleteButton.loadResources(
            "slm/sla/common/ui/control/schedule/ScheduleEditorBundle", // NOTRANS
            "schedule.editor.delete"
            ); //NOTRANS
        this.deleteButton.setToolTipText(null);

        this.editButton = new CTButton();
        this.editButton.loadResources(
            "slm/sla/common/ui/control/schedule/ScheduleEditorBundle", // NOTRANS
            "schedule.editor.edit"
            );
        this.editButton.setToolTipText(null);

        buttonPanel.addItem(this.addButton);
        buttonPanel.addSeparator();
        buttonPanel.addItem(this.deleteButton);
        buttonPanel.addSeparator();
        buttonPanel.addItem(this.editButton);
        // Indices 0, 2 and 4 are the three buttons among the five items added, since the
        // separators sit at 1 and 3; adding or removing an item shifts these.
        buttonPanel.makeSameSize(new int[]{0, 2, 4});

        this.htmlPanel.getList().addListSelectionListener(new ListSelectionListener() {
        
            /** {@inheritDoc} */
            public void valueChanged(final ListSelectionEvent e) {

                // Skipping adjusting events updates the buttons once per final selection instead
                // of on every intermediate step of a drag.
                if (e.getValueIsAdjusting() == true) {
                    return;
                }

                ScheduleListControl.this.updateButtons();
            }
        });

        // Sets the starting state before any selection event; with nothing selected, delete and
        // edit start disabled.
        this.updateButtons();
    }

    /** @return pointer on HTML Panel for direct access. */
    public ScheduleHTMLPanel getHTMLPanel() {
        // Returns the live panel, so callers change the list shown in this control directly.
        return this.htmlPanel;
    }

    /** Depending on current selection, buttons are either enabled or not. */
    private void updateButtons() {

        // -1 is the JList no-selection index; any selected row enables both delete and edit, while
        // add is never touched.
        if (this.htmlPanel.getList().getSelectedIndex() == -1) {
            this.deleteButton.setEnabled(false);
            this.editButton.setEnabled(false);
        } else {
            this.deleteButton.setEnabled(true);
            this.editButton.setEnabled(true);
        }
    }
}
