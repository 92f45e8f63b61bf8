package com.caldazo.sm.gui.monitor.sqm.query.browse.breakdown;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTListDialog;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * BreakdownDialog displays the list of break downs.
 * 
 */

public class BreakdownDialog extends CTListDialog {

    /**
     * field to set the selected entity 
     */
    private CTTextField field = null;

    /**
     * 
     * @param field the text field linked to the button that opened the dialog
     */
    public BreakdownDialog(CTTextField field) {
        super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
        this.field = field;
        setModal(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setTitle(SQMBundle.getString("query.dialog.breakdown.title"));
        setCellRenderer(new BreakdownRenderer());
        // Progress is shown until addBreakdowns stops it, once the worker has delivered its list.
        startProgress();
        // The worker is started before the modal dialog is shown, so the list loads in the
        // background.
        new BreakdownWorker(this).start();
        center();
    }

    /**
     * Initialize the dialog with the result
     * retrieved by the service (criterium values).
     * @param resources a list of resource types
     */
    public void addBreakdowns(List resources) {
        if (resources != null) {
            Object[] resourcesArray = resources.toArray();
            initialize(resourcesArray);
        }
        String tmp = SQMBundle.getString("query.dialog.breakdown.success");
        // A null list is reported as zero break downs instead of failing.
        tmp = MessageFormat.format(tmp, new Integer(resources == null ? 0 : resources.size()));
        setStatus(tmp);
        stopProgress();
    }

    /**
     * Put the selected break down into the field, then close the dialog.
     */
    public void closeDialog() {
        // The field is changed only when the dialog was confirmed and a value is selected.
        if (result) {
            String breakdown = (String) selectedResult();
            if (breakdown != null)
                field.setText(breakdown);
        } 
        super.closeDialog();
    }

// ==========================================================
// Renderer
// ==========================================================

    /**
     * Renders each break down with the resource type icon.
     */
    private class BreakdownRenderer extends DefaultListCellRenderer {

        public BreakdownRenderer() {
            super();
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Every entry gets the same resource type icon, whatever its text.
            setIcon(CTIcon.getIcon("icon.resourceType"));
            return this;
        }
    } // end BreakdownRenderer
}
