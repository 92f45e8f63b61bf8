/*
 * Builds an SLA whose first clause has a resource in the access role and one rule comparing the
 * KQI value against 0.95 with LT. It shows a ClauseView and a VariableView side by side in a
 * frame. It then finds their widgets to check the rule text, the threshold row, the resource row
 * and the KQI model name. Finally it switches the shown views to a clause with no rules and to no
 * SLA, and expects each to lay out its no-details panel. All Swing changes go through edt, and the
 * test is skipped on a headless system.
 */
package com.caldazo.slm.sla.common.ui.control.clause.dv;

import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.caldazo.gui.application.dv.control.CTDVTreeTable;
import com.caldazo.gui.application.dv.form.CTDVNoDetailsPanel;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operand;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceNode;
import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.slm.sla.common.ui.control.rule.dv.RuleDetailViewWidget;
import com.caldazo.slm.sla.common.ui.control.variable.dv.VariableView;
import com.caldazo.slm.sla.common.ui.control.variable.dv.threshold.ThresholdTable;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The detail views open on an SLA: the clause view shows the clause's rule in words, its resource
 * (with its role) and its KQI model, the variable view the threshold variable.
 */
public class DetailViewsTest {

    @Test
    public void viewsShowTheSla() throws Exception {
        // Skipped, not failed, when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Sla sla = Screens.sla();
        Clause clause = sla.getClauses().get(0);
        clause.addResources(new ResourceNode("cell-1", "Cell"), "access");
        Rule rule = clause.makeRule();
        rule.setScheduleQualifier("always");
        rule.setStateChange(20);
        Condition condition = rule.makeCondition();
        condition.setOperand(Operand.KQI_VALUE);
        condition.setOperator(Operator.LT);
        condition.setThreshold(0.95);
        rule.setCondition(condition);
        clause.addRule(rule);

        CachedKQIModel kqi = new CachedKQIModel();
        kqi.setModelName("Availability");
        ClauseView clauseView = new ClauseView();
        VariableView variableView = new VariableView();
        JFrame frame = new JFrame("detail views");
        // Setting the info, filling the frame and showing it run in one block on the event thread,
        // so both views have their content before the frame becomes visible.
        edt(() -> {
            clauseView.setInfo(new ClauseDetailViewInfo(new ClauseEntity(clause), kqi));
            variableView.setInfo(sla);
            frame.getContentPane().setLayout(new GridLayout(1, 2));
            frame.getContentPane().add(clauseView);
            frame.getContentPane().add(variableView);
            frame.setSize(1000, 400);
            frame.setVisible(true);
        });

        RuleDetailViewWidget rules = find(frame, RuleDetailViewWidget.class, w -> true);
        // The LT operator must be spelled out as less than in the rule widget's text, which is
        // also the assertion message.
        assertTrue(rules.getText(), rules.getText().contains("less than"));
        // The table is looked up once it has exactly one row, and that row's first column must
        // read target.
        ThresholdTable thresholds = find(frame, ThresholdTable.class, t -> t.getRowCount() == 1);
        assertEquals("target", thresholds.getValueAt(0, 0));
        JTabbedPane tabs = find(clauseView, JTabbedPane.class, t -> true);
        // Tab 1 holds the resources and tab 2 the KQI model, as the lookups after each switch
        // expect.
        edt(() -> tabs.setSelectedIndex(1));
        // The resource is read from row 1 once the table has two rows, with its name in column 0
        // and its role in column 2.
        CTDVTreeTable resources = find(clauseView, CTDVTreeTable.class, t -> t.getRowCount() == 2);
        assertEquals("cell-1", resources.getValueAt(1, 0).toString());
        assertEquals("access", resources.getValueAt(1, 2).toString());
        edt(() -> tabs.setSelectedIndex(2));
        // Passes only if some text field shows the model name set on the cached KQI model.
        find(clauseView, JTextField.class, f -> "Availability".equals(f.getText()));

        // the shown view switched to a clause without rules lays out its empty rules panel
        Clause bare = Screens.sla().getClauses().get(0);
        bare.addResources(new ResourceNode("cell-2", "Cell"), "access");
        // The first tab is reselected before the clause changes so the rules panel is the one on
        // screen. A width above 0 shows the panel was actually laid out.
        edt(() -> tabs.setSelectedIndex(0));
        edt(() -> clauseView.setInfo(new ClauseDetailViewInfo(new ClauseEntity(bare), kqi)));
        find(clauseView, CTDVNoDetailsPanel.class, p -> p.getWidth() > 0);
        // and so does the shown variable view switched to no SLA
        edt(() -> variableView.setInfo(null));
        find(variableView, CTDVNoDetailsPanel.class, p -> p.getWidth() > 0);
        // Disposed on the event thread like every other Swing call here.
        edt(frame::dispose);
    }
}
