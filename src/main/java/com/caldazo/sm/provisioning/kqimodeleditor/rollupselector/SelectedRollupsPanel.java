/*
 * Shows the chosen rollup combinations in a multi-select list, with Invert, Clear and Remove
 * buttons that act on the list's model. The panel listens to its own model and turns the three
 * buttons on when an element is added and off once the list is empty. Other components can listen
 * to the same model through addListDataListener, which is how the dialog follows the list's
 * contents.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.rollupselector;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SelectedRollupsPanel extends CTPanel implements ListDataListener {
    private CTList selectedRollups;

    private CTButton clearButton;

    private CTButton deleteButton;

    private CTButton invertSelectionButton;

    private CTProgressStatusBar status;

    private RollupSelectionListener listener;

    public SelectedRollupsPanel() {
        init();
    }

    private void init() {
        FormLayout layout = new FormLayout("fill:pref:grow",
                "fill:pref:grow,4dlu,pref,8dlu,pref");
        this.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        selectedRollups = new CTList();
        // The model must be a SelectedRollupListModel, because addRollups casts to it and the
        // button handlers cast to DefaultListModel.
        selectedRollups.setModel(new SelectedRollupListModel());
        selectedRollups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectedRollups.setCellRenderer(new RollupCellRenderer(selectedRollups
                .getCellRenderer()));
        // Registered before any element exists, so the buttons always reflect the list's contents.
        selectedRollups.getModel().addListDataListener(this);
        CTScrollPane scp = new CTScrollPane(selectedRollups,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.add(scp, cc.xy(1, 1));
        status = new CTProgressStatusBar();
        this.add(status, cc.xy(1, 3));

        CTCommandPanel commandPanel = new CTCommandPanel();

        CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();

        commandPanel.add(buttonPanel);

        invertSelectionButton = new CTButton();
        invertSelectionButton
                .loadResources(
                        "sm/provisioning/kqimodeleditor/rollups/RollupSelector",
                        "rollup.invert");

        invertSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Starts with every index, then replaces each selected one with -1. For example,
                // with 4 entries and 1 selected, it passes {0,-1,2,3}, and setSelectedIndices
                // ignores the negative entry, so 0, 2 and 3 end up selected.
                DefaultListModel model = (DefaultListModel) selectedRollups
                        .getModel();
                int[] indices = selectedRollups.getSelectedIndices();
                int[] inverted = new int[model.getSize()];
                for (int i = 0; i < model.getSize(); i++)
                    inverted[i] = i;
                for (int i = 0; i < indices.length; i++)
                    inverted[indices[i]] = -1;
                selectedRollups.setSelectedIndices(inverted);
            }

        });
        // The buttons start disabled because the list starts empty.
        invertSelectionButton.setEnabled(false);
        buttonPanel.addItem(invertSelectionButton);
        buttonPanel.addSeparator();

        clearButton = new CTButton();
        clearButton.loadResources(
                "sm/provisioning/kqimodeleditor/rollups/RollupSelector",
                "rollup.clear");
        clearButton.setEnabled(false);
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DefaultListModel model = (DefaultListModel) selectedRollups
                        .getModel();
                // Clearing a non-empty list fires intervalRemoved, which turns the buttons off
                // again.
                model.clear();
            }
        });
        buttonPanel.addItem(clearButton);
        buttonPanel.addSeparator();

        deleteButton = new CTButton();
        deleteButton.loadResources("sm/provisioning/kqimodeleditor/rollups/RollupSelector", "rollup.remove");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                DefaultListModel model = (DefaultListModel) selectedRollups
                        .getModel();
                // Removes from the highest selected position down, reading the selection again
                // after each removal, so lower indices are not shifted before they are used. For
                // example, with {1,3} selected, index 3 is removed first and then index 1.
                int[] nSelectedItems = selectedRollups.getSelectedIndices();
                if (nSelectedItems != null && nSelectedItems.length > 0) {
                    int[] tmp = selectedRollups.getSelectedIndices();
                    for (int i = tmp.length - 1; i >= 0; i--) {
                        nSelectedItems = selectedRollups.getSelectedIndices();
                        model.remove(nSelectedItems[i]);
                    }

                }
            }
        });
        buttonPanel.addItem(deleteButton);
        buttonPanel.addSeparator();

        // Indices 0, 2 and 4 are Invert, Clear and Remove; the odd indices are separators.
        buttonPanel.makeSameSize(new int[] { 0, 2, 4 });
        this.add(buttonPanel, cc.xy(1, 5));
    }

    public void addRollups(RollupLevel[][] newLevels) {
        SelectedRollupListModel model = (SelectedRollupListModel) selectedRollups
                .getModel();
        model.addRollups(newLevels);
    }

    public void contentsChanged(ListDataEvent e) {
    }

    public void intervalAdded(ListDataEvent e) {
        if (!clearButton.isEnabled())
            clearButton.setEnabled(true);

        if (!deleteButton.isEnabled())
            deleteButton.setEnabled(true);

        if (!invertSelectionButton.isEnabled())
            invertSelectionButton.setEnabled(true);
    }

    /**
     * The buttons are turned off only when the list is fully empty; partial removals leave them
     * on.
     */
    public void intervalRemoved(ListDataEvent e) {
        if (selectedRollups.getModel().getSize() <= 0) {
            clearButton.setEnabled(false);
            deleteButton.setEnabled(false);
            invertSelectionButton.setEnabled(false);
        }
    }

    /**
     * Adds the listener to the list's model rather than to this panel, so it gets the model's own
     * add and remove events.
     */
    public void addListDataListener(ListDataListener listener) {
        selectedRollups.getModel().addListDataListener(listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        selectedRollups.getModel().removeListDataListener(listener);
    }

}
