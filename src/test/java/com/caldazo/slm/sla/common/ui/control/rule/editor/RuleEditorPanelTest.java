/*
 * Opens the clause editor on the shared "gold" SLA and adds a rule row. It then fills that row's
 * operator, threshold variable and state cells through the table on the event thread, and after OK
 * reads the rule back from the SLA's first clause. The dialog is shown with invokeLater and
 * components are found by polling, so every step waits for the editor rather than assuming it is
 * ready.
 */
package com.caldazo.slm.sla.common.ui.control.rule.editor;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.click;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditorDialog;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A rule added in the clause editor's rule table (value below the SLA's threshold variable
 * "target" gives a warning, at any time) comes back on the clause.
 */
public class RuleEditorPanelTest {

    @Test
    public void addedRuleComesBackOnTheClause() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Sla sla = Screens.sla();
        ClauseEditorDialog dialog = new ClauseEditorDialog(sla, sla.getName(), false);
        // populate runs before the dialog is shown, so its controls hold the SLA's data from the
        // start.
        dialog.populate();
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));

        click(dialog, "Add");
        // Waits for the row that Add creates; the gold SLA's clause starts with no rule, so that
        // row is the only one.
        RuleTable table = find(dialog, RuleTable.class, t -> t.getRowCount() == 1);
        RuleState.getRuleStates();
        edt(() -> {
            // Columns 1, 2 and 3 take operator, threshold variable and state; the state 10 set
            // here is expected back as the rule's state change, while the schedule is never set
            // and is expected to read "always".
            table.setValueAt(RuleOperator.valueOf(Operator.LT), 0, 1);
            table.setValueAt(new RuleEditorVariableField("target", true), 0, 2);
            table.setValueAt(RuleState.valueOf(10), 0, 3);
        });
        click(dialog, "OK");
        await(() -> !dialog.isShowing());

        Rule rule = sla.getClauses().get(0).getRules().get(0);
        Condition condition = rule.getCondition();
        assertEquals("always", rule.getScheduleQualifier());
        assertEquals(10, rule.getStateChange());
        assertEquals(Operator.LT, condition.getOperator());
        assertEquals("target", condition.getThreshold().getName());
    }
}
