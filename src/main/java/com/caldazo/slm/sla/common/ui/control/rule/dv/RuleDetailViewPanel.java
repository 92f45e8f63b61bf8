/*
 * Shows a clause's rules in a scrolling rule widget, or a no-details panel when there are none.
 * The constructor builds both panels once, and each setClause call removes the current child and
 * adds one of them back.
 */
package com.caldazo.slm.sla.common.ui.control.rule.dv;

import com.caldazo.gui.application.dv.form.CTDVNoDetailsPanel;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.slm.sla.common.spi.transfer.Clause;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;

/**
 * Detail view panel for displaying {@link com.caldazo.slm.sla.common.spi.transfer.Rule} objects. A {@link
 * RuleDetailViewWidget} widget is shown inside a scroll pane.
 */

public class RuleDetailViewPanel extends CTDVPanel
{
    private RuleDetailViewWidget ruleDisplay;
    private CTDVScrollPane scrollPane;

    private CTDVNoDetailsPanel emptyPanel = null;
    private CTDVPanel mainPanel = null;

    public RuleDetailViewPanel()
    {
        super(new BorderLayout());

        emptyPanel = new CTDVNoDetailsPanel();

        mainPanel = new CTDVPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));

        ruleDisplay = new RuleDetailViewWidget();
        ruleDisplay.setPreferredSize(new Dimension(300, 100));
        // The scroll pane goes into the main panel only when a clause with rules arrives.
        scrollPane = new CTDVScrollPane(ruleDisplay);    
    }

    public void setClause(Clause clause)
    {
        removeAll();

        // A null clause, a null rule list and an empty list all count as having no rules.
        if ((clause == null)
            || (clause.getRules() == null)
            || (clause.getRules().size()<=0))
        {
            add(emptyPanel, BorderLayout.CENTER);
        }
        else
        {            
            // The widget gets the clause before its panel is shown again; re-adding the same
            // scroll pane at CENTER on each call keeps a single copy in mainPanel.
            ruleDisplay.setClause(clause);
            mainPanel.add(scrollPane, BorderLayout.CENTER);
            add(mainPanel, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

}
