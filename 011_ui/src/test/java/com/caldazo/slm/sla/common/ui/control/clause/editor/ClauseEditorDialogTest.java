package com.caldazo.slm.sla.common.ui.control.clause.editor;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.click;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.GraphicsEnvironment;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The clause editor opens on an SLA (adding mode: the SLA is edited in place) and OK gives the
 * renamed clause back in it.
 */
public class ClauseEditorDialogTest {

    @Test
    public void okGivesTheEditedClauseBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Sla sla = Screens.sla();
        ClauseEditorDialog dialog = new ClauseEditorDialog(sla, sla.getName(), false);
        dialog.populate();
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));

        JTextField name = find(dialog, JTextField.class, f -> "availability".equals(f.getText()));
        edt(() -> name.setText("uptime"));
        click(dialog, "OK");
        await(() -> !dialog.isShowing());
        assertEquals("uptime", sla.getClauses().get(0).getName());
    }
}
