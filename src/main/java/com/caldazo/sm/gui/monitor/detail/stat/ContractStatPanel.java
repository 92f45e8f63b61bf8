/*
 * Builds the statistics view for one SLA version as a tabbed pane with its tabs at the bottom: a
 * details table tab and a resources pie chart tab, both fed by a single ContractStat computed
 * here. It also installs a File menu with a Close item on the parent DetailPanel's internal frame.
 * When that item fires, it disposes the frame and calls the parent's cleanup.
 */
package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.control.CTMenuBar;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

public class ContractStatPanel extends CTTabbedPane implements ActionListener {

    private SlaVersion contract = null;

    private CTMenuItem menuClose = new CTMenuItem(Bundle.getString("close.button"));

    private DetailPanel parent = null;

    public ContractStatPanel(SlaVersion contract, DetailPanel parent) {
        super();

        this.parent = parent;
        this.contract = contract;
        initComponents();
    }

    private void initComponents() {

        // créé les panneaux

        CTPanel mainPanel = new CTPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        setTabPlacement(JTabbedPane.BOTTOM);

        CTMenu menuFile = new CTMenu(Bundle.getString("menu.file"));
        menuFile.add(menuClose);

        CTMenuBar bar = new CTMenuBar();

        menuClose.addActionListener(this);

        bar.add(menuFile);

        mainPanel.add(this, BorderLayout.CENTER);

        ContractStat stat = new ContractStat(contract);
        parent.getInternalFrame().setJMenuBar(bar);

        List dataList = stat.getResourceStat();
        // ResourceChart sorts this shared list in place by descending warning plus violation
        // count, and the table is built after it, so the table's resource rows come out in that
        // same order.
        ResourceChart chart = new ResourceChart(dataList);

        ContractTablePanel table = new ContractTablePanel(stat);

        addTab(Bundle.getString("tab.details"), table);
        addTab(Bundle.getString("tab.resources"), chart);
        // The chart disables itself when no resource has any warning or violation, so in that case
        // the resources tab is greyed out.
        if (!chart.isEnabled()) {
            setEnabledAt(indexOfTab(Bundle.getString("tab.resources")), false);
        }

        parent.getInternalFrame().setSize(300, 400);

    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(menuClose)) {
            parent.getInternalFrame().dispose();
            parent.cleanup();
        }
    }
}
