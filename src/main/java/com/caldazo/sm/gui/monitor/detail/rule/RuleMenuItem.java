/*
 * Menu item, labelled from the rule bundle, that opens a detail panel for the context's SLA name
 * when chosen. The constructor registers the item as its own action listener and reads the id
 * once. Each action asks the DetailDialogFactory singleton for a panel and shows its internal
 * frame.
 */
package com.caldazo.sm.gui.monitor.detail.rule;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RuleMenuItem extends CTMenuItem implements ActionListener
{

    private Context context = null;
    private Object id = null;

    /**
     * Constructor for RuleMenuItem.
     * @param context
     */
    public RuleMenuItem(final Context context)
    {
        super(RuleBundle.getString("menu.rule.context"));
        addActionListener(this);
        this.context = context;
        // The id is read here only once and is reused on every click.
        id = context.getContext("NameOfSLA");
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
        // The number 10 and the context are passed to the factory unchanged.
        DetailPanel panel =
            DetailDialogFactory.getInstance().getDetailPanel(
                id,
                10,context);
        // The factory may return null, and then nothing is shown.
        if(panel != null){
            panel.getInternalFrame().show();
        }
    }

}
