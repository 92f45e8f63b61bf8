package com.caldazo.sm.gui.monitor.sqm.query.browse.breakdown;

import com.caldazo.gui.control.CTTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * BreakdownAction lets the user select a break in the break down list.
 */
public class BreakdownAction implements ActionListener {

    private CTTextField field = null;

    public BreakdownAction(CTTextField f) {
        field = f;
    }

    public void actionPerformed(ActionEvent evt) {
        // open a dialog to pick a break down
        BreakdownDialog dialog = new BreakdownDialog(field);
        // The dialog is modal, so this call returns only after it closes.
        dialog.show();
    }

}
