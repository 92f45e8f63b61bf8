/*
 * Opens the clause editor on the shared "gold" SLA and switches to its Variables tab. It finds the
 * field showing the threshold value and types a new one, clicks OK, and checks the value stored on
 * the SLA. Components are found by what they show, so the test depends on the tab title
 * "Variables" and on the value being displayed as "0.99".
 */
package com.caldazo.slm.sla.common.ui.control.variable.editor;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.click;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditorDialog;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.GraphicsEnvironment;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The variable editor (the clause editor's Variables tab) shows the SLA's threshold variable
 * "target" at 0.99; set to 0.98, OK gives it back on the SLA.
 */
public class VariableEditorBasePanelTest {

    @Test
    public void editedThresholdVariableComesBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Sla sla = Screens.sla();
        ClauseEditorDialog dialog = new ClauseEditorDialog(sla, sla.getName(), false);
        dialog.populate();
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));

        JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> t.indexOfTab("Variables") >= 0);
        edt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Variables")));
        // The field is matched on its exact text, so a different number format would make find
        // time out after ten seconds.
        JTextField value = find(dialog, JTextField.class, f -> "0.99".equals(f.getText()));
        edt(() -> value.setText("0.98"));
        click(dialog, "OK");
        await(() -> !dialog.isShowing());
        // Compared within 1e-9, since the stored value is a double.
        assertEquals(0.98, sla.getThreshVarValue("target").getValue(), 1e-9);
    }
}
