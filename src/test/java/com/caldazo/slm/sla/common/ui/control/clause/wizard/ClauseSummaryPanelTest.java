/*
 * Drives two clause panels in a real frame. In the first, the clause summary's Edit... button
 * opens a ClauseEditorDialog, where the first clause is renamed from availability to uptime. In
 * the second, the clause selector's list must empty when its SLA is cleared. Component changes go
 * through edt, and both tests are skipped without a display.
 */
package com.caldazo.slm.sla.common.ui.control.clause.wizard;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.click;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static com.caldazo.slm.sla.common.ui.Screens.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditorDialog;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseSelectorPanel;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The wizard's clause summary lists the SLA's clauses; Edit... opens the clause editor on the SLA,
 * and the clause renamed there shows in the summary once the editor closes.
 */
public class ClauseSummaryPanelTest {

    @Test
    public void editedClauseShowsInTheSummary() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Sla sla = Screens.sla();
        ClauseSummaryPanel summary = new ClauseSummaryPanel();
        JFrame frame = new JFrame("wizard");
        edt(() -> {
            summary.setSlaBase(sla);
            summary.setSlaName(sla.getName());
            frame.getContentPane().add(summary);
            frame.setSize(500, 300);
            frame.setVisible(true);
        });
        // The SLA from Screens.sla() has a first clause named availability, which must show in the
        // summary model's first cell.
        assertEquals("availability", summary.getModel().getValueAt(0, 0));

        click(summary, "Edit...");
        // The editor is taken as an open window of its class once Edit... has been clicked. Its
        // name field is found by the clause name it shows.
        ClauseEditorDialog editor = window(ClauseEditorDialog.class);
        JTextField name = find(editor, JTextField.class, f -> "availability".equals(f.getText()));
        edt(() -> name.setText("uptime"));
        click(editor, "OK");
        // Checked with await rather than a direct assertion, since the new name shows in the
        // summary only once the editor has closed.
        await(() -> "uptime".equals(summary.getModel().getValueAt(0, 0)));
        // The row is removed on the event thread; the count is then read directly and must be 0.
        edt(() -> summary.getModel().removeRow(0));
        assertEquals(0, summary.getModel().getRowCount());
        edt(frame::dispose);
    }

    /** The editor's clause list given no SLA drops the clauses of the SLA before. */
    @Test
    public void clauseListFollowsTheSla() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Sla sla = Screens.sla();
        ClauseSelectorPanel selector = new ClauseSelectorPanel();
        JFrame frame = new JFrame("clauses");
        edt(() -> {
            selector.setSlaBase(sla);
            frame.getContentPane().add(selector);
            frame.setSize(300, 300);
            frame.setVisible(true);
        });
        // The list is found once it holds the SLA's single clause. After setSlaBase(null) the same
        // list model must report size 0.
        JList list = find(selector, JList.class, l -> l.getModel().getSize() == 1);
        edt(() -> selector.setSlaBase(null));
        assertEquals(0, list.getModel().getSize());
        edt(frame::dispose);
    }
}
