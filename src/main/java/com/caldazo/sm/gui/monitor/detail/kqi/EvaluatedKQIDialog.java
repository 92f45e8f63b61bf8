/*
 * Builds the evaluated-KQI detail view for one contract by filling the treeTable inherited from
 * KQIDialog and the inherited mainPanel and status bar. The constructor calls initComponents,
 * which calls initialize. initialize looks up the contract through SlaManager and sets the
 * container title from the type (0 is aggregate, any other value individual). On the first call it
 * creates the tree table model, the table, the scroll pane and the header task pane; on later
 * calls it empties and refills the existing model. Column headers come from getTableColumnNames,
 * which knows only types 0 and 1, and a deleted contract gets a titled table with no rows.
 */
package com.caldazo.sm.gui.monitor.detail.kqi;

import com.caldazo.gui.desktop.timezone.control.CTTZStatusLabel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.desktop.MonitorUIApplication;
import com.caldazo.sm.gui.monitor.detail.kqi.treetable.EvaluatedKQITableEntity;
import com.caldazo.sm.gui.monitor.detail.kqi.treetable.EvaluatedKQITreeTable;
import com.caldazo.sm.gui.monitor.detail.kqi.treetable.EvaluatedKQITreeTableModel;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTreeTableEntityModel;
import com.caldazo.sm.gui.monitor.treetable.filtered.TreeTableExpansionHandler;
import com.caldazo.sm.gui.monitor.util.ScrollPane;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public final class EvaluatedKQIDialog
    extends KQIDialog {

    public EvaluatedKQIDialog(JInternalFrame container, Object contractId,
                              int type) {

        super(container, contractId, type);

        // Runs after super(...), so the type stored by KQIDialog is already set; initialize reads
        // it to choose the titles and columns.
        initComponents();

        showStatusBar();

        status.setText(" ");

        status.addComponent(new CTTZStatusLabel(MonitorUIApplication.class));
    }

    public void initComponents() {

        // The inherited setup runs first; initialize then adds the table and header into mainPanel
        // and links the table to status.
        super.initComponents();

        initialize();
    }

    public void initialize() {

        // A paused table is left untouched and keeps its current rows. On the first call treeTable
        // is still null, so this check never blocks the initial build.
        if (treeTable != null && ((EvaluatedKQITreeTable)treeTable).isPaused()) {
            return;
        }

        /* Clause status and filter panels */
        final ClauseFilterPanel clausePanel = new ClauseFilterPanel();
        // A fresh filter model and fresh panels are made on every call. They are placed in the
        // header only when the table is first created, although clausePanel is still given the
        // model as a handler on reuse.
        ClauseFilterModel clauseFilterModel = new ClauseFilterModel();

        clausePanel.initialize(clauseFilterModel);
        clausePanel.preferenceChanged();

        final ClauseStatusPanel freezePanel = new ClauseStatusPanel();
        final EvaluatedKQIDialogTaskPane headerPanel = new EvaluatedKQIDialogTaskPane();

        headerPanel.getContentPane().setLayout(new BorderLayout());
        headerPanel.getContentPane().add(clausePanel, BorderLayout.WEST);
        headerPanel.getContentPane().add(freezePanel, BorderLayout.CENTER);

        // A null result is treated as a deleted contract and handled by the else branch at the
        // end.
        SlaVersion contract = SlaManager.getInstance().getSlaById(contractId);
        CTUILocalResource res = KQIBundle.getUILocalResource();

        if (contract != null) {
            String title = contract.getSlaName() + " (";
            String name = null;

            // For example, type 0 gives a title of the SLA name followed by the aggregate title in
            // brackets; type 1 and every other value use the individual strings.
            if (type == 0) {
                title = title + res.loadString("title.aggregate") + ")";
                name = res.loadString("tree.root.aggregate");
            }
            else {
                title = title + res.loadString("title.individual") + ")";
                name = res.loadString("tree.root.individual");
            }

            container.setTitle(title);

            EvaluatedKQITreeTableModel treemodel = null;

            if (treeTable != null) {
                // Reuse path: the existing model is emptied so the addTableEntities call below
                // replaces its rows instead of adding duplicates.
                treemodel = (EvaluatedKQITreeTableModel)treeTable.getTreeTableEntityModel();
                treemodel.removeAll();
            } else {
                // For a type other than 0 or 1 this is null, so no table is built, treeTable stays
                // null and the fill step below is skipped.
                String[] names = getTableColumnNames(type);

                if (names != null) {
                    treemodel = new EvaluatedKQITreeTableModel(names, name);
                    treemodel.setClauseFilterModel(clauseFilterModel);
                    // treeTable has to be assigned before the expansion handler is built, because
                    // the handler takes treeTable.getTree().
                    treeTable = new EvaluatedKQITreeTable(treemodel, contractId, type);
                    ((FilteredTreeTableEntityModel) treemodel).setTreeTableExpansionHandler(
                                    new TreeTableExpansionHandler(treeTable.
                            getTree()));
                    /* add freeze status panel */
                    freezePanel.setClauseStatusHandler((EvaluatedKQITreeTable)treeTable);

                    treeTable.setDescriptionListener(status);
                    treeTable.addKeyListener(this);
                    // Widens the first column, which holds the KQI model name, to 250.
                    treeTable.getColumnModel().getColumn(0).setPreferredWidth(250);

                    ScrollPane scroll = new ScrollPane(treeTable);

                    CTTableScrollPane.addHideShowCorner(scroll, treeTable);

                    mainPanel.add(scroll, BorderLayout.CENTER);

                    // Add the task pane later on the event thread
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            mainPanel.add(headerPanel, BorderLayout.NORTH);
                        }
                    });
                }
            }

            if (treeTable != null) {
                // The clause elements for this type are converted into table entities and loaded
                // into the model, whether it is new or reused.
                Map details = contract.getClauseElementList().
                              getClauseElements(type);

                treemodel.addTableEntities(EvaluatedKQITableEntity.getTableEntity(
                                details));
                /* add clause filter handler */
                clausePanel.addClauseFilterHandler(treemodel);

                /* refresh the initialised table */
                treeTable.refresh();

                // Expands the root after the refresh so the first level of rows is visible.
                Object root = treeTable.getTreeTableEntityModel().getRoot();

                treeTable.getTree().expandPath(new TreePath(root));
            }
        } else { // deleted contract
            // The same resource string serves as both the title and the root label. This table is
            // created only once and is never given entities.
            container.setTitle(res.loadString("title.contractdeleted"));

            if (treeTable == null) {
                String[] names = getTableColumnNames(type);

                if (names != null) {
                    EvaluatedKQITreeTableModel treemodel = new EvaluatedKQITreeTableModel(names, res.
                            loadString("title.contractdeleted"));

                    treeTable = new EvaluatedKQITreeTable(treemodel, contractId, type);

                    treeTable.setDescriptionListener(status);
                    treeTable.addKeyListener(this);
                    treeTable.getColumnModel().getColumn(0).setPreferredWidth(250);

                    ScrollPane scroll = new ScrollPane(treeTable);

                    mainPanel.add(scroll, BorderLayout.CENTER);
                    /* add clause filter handler */
                    clausePanel.addClauseFilterHandler(treemodel);
                }

            }

        }
    }

    /**
     * Builds eleven localized headers. Only the third one differs: it is aggregate for type 0 and
     * individual for type 1. Any other type returns null, and initialize then builds no table.
     */
    private String[] getTableColumnNames(int kqiType) {

        CTUILocalResource res = KQIBundle.getUILocalResource();
        String cmodel = res.loadString("table.column.kqimodel");
        String cresname = res.loadString("table.column.resourcename");
        String start = res.loadString("table.column.starttime");
        String end = res.loadString("table.column.endtime");
        String unit = res.loadString("table.column.unit");
        String weightunit = res.loadString("table.column.weightunit");
        String condition = res.loadString("table.column.condition");
        String ruleType = res.loadString("table.column.ruleType");
        String aggregate = res.loadString("table.column.aggregate");
        String individual = res.loadString("table.column.individual");
        String accuracy = res.loadString("table.column.accuracy");
        String weight = res.loadString("table.column.weight");

        switch (kqiType) {
        case 0:
            return new String[] {cmodel, cresname, aggregate, weight, condition, ruleType,
                   unit, weightunit, start, end, accuracy};
        case 1:
            return new String[] {cmodel, cresname, individual, weight, condition, ruleType,
                   unit, weightunit, start, end, accuracy};
        default:
            return null;
        }
    }

}
