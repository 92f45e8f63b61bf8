/*
 * Lists a KQI model's parameters in a sortable table inside a scroll pane. The constructor
 * installs a ParameterTableModel and its sort manager once. initialize then passes that same
 * model, cast to DefaultTableModel, to KqiModelFormatter, which fills it from the given model.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.control.table.CTSortTableManager;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiModelFormatter;
import com.caldazo.sm.provisioning.kqimodeleditor.ParameterTableModel;
import com.caldazo.sm.provisioning.ui.table.TableView;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the parameters of a KQI model in a table.
 */
public final class CharacteristicDetailPanel extends CTPanel {
    private TableView table = new TableView();

    /**
     * Creates a new CharacteristicDetailPanel object.
     */
    public CharacteristicDetailPanel() {
        initComponents();
    }

    private void initComponents() {
        CTTableScrollPane scrollPane = new CTTableScrollPane(table);

        setLayout(new BorderLayout(0, 2));

        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setOpaque(false);

        ParameterTableModel md = new ParameterTableModel();
        table.setModel(md);
        // The sort manager is built only for its effect of wiring sorting to this table and model;
        // no reference to it is kept.
        new CTSortTableManager(table, md);
        table.setMaximumSize(null);
        table.setPreferredScrollableViewportSize(null);
        table.getTableHeader().setReorderingAllowed(false);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * The cast relies on the table still holding the ParameterTableModel installed in
     * initComponents and on that model being a DefaultTableModel.
     */
    public void initialize(KqiModelValue kmv) {
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        KqiModelFormatter.format(tableModel, kmv);
    }
}
