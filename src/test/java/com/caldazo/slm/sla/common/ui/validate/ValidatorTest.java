/*
 * Starts Validator.startThread with an inline Validate service. For each node, the service makes a
 * result carrying the node's SLA name and lets RuleValidator check the SLA into it. The test then
 * waits for the ValidateResultDialogFactory window and reads its tree table. Rows are expanded and
 * their texts gathered on the event thread. The test looks for the invalid-SLA row and the clause
 * row in that text, because the gold SLA's clause has no rule.
 */
package com.caldazo.slm.sla.common.ui.validate;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static com.caldazo.slm.sla.common.ui.Screens.window;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.caldazo.gui.control.treetable.CTBasicTreeTable;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.validation.RuleValidator;
import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import org.junit.Test;

/**
 * The validator runs the caller's validation (here the SLA rule checks) on an SLA whose clause
 * has no rule, and its result dialog reports the SLA invalid, with the clause and the message.
 */
public class ValidatorTest {

    @Test
    public void reportsTheInvalidClause() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Sla sla = Screens.sla();
        Validate service = nodes -> {
            List<SlaValidationResult> results = new ArrayList<>();
            for (SlaBaseValidateNode node : nodes) {
                // The result carries the SLA's name, "gold", which the test later looks for in the
                // dialog's rows.
                SlaValidationResult result = new SlaValidationResult(null, node.getSlaBase().getName(), null);
                new RuleValidator().checkSla(result, node.getSlaBase(), false);
                results.add(result);
            }
            return results;
        };
        // isMatching is overridden to compare identity, so it is true only for this node's own SLA
        // object.
        SlaBaseValidateNode node = new SlaBaseValidateNode(sla) {
            public boolean isMatching(SlaBase slaBase) {
                return slaBase == getSlaBase();
            }
        };
        // The result dialog is awaited with window rather than assumed to be showing when this
        // call returns.
        Validator.startThread(service, new SlaBaseValidateNode[] {node}, Sla.class);

        ValidateResultDialogFactory dialog = window(ValidateResultDialogFactory.class);
        CTBasicTreeTable results = find(dialog, CTBasicTreeTable.class, t -> true);
        StringBuilder rows = new StringBuilder();
        edt(() -> {
            JTree tree = results.getTree();
            // getRowCount is read again on each turn, so rows revealed by expanding an earlier row
            // are expanded too.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                // Each row's text is the toString of the node at the end of its path.
                rows.append(tree.getPathForRow(i).getLastPathComponent()).append('\n');
            }
        });
        // The joined rows serve as the failure message, so a failing run shows what the dialog
        // listed.
        assertTrue(rows.toString(), rows.toString().contains("Invalid: gold"));
        assertTrue(rows.toString(), rows.toString().contains("Clause: availability"));
        edt(dialog::dispose);
    }
}
