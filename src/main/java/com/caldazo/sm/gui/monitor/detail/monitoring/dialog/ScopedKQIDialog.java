/*
 * Shows the clause elements of an SLA clause inside a resizable internal frame, as a tab pane with
 * an individual tab and an aggregate tab. Each tab is a tree table in a scroll pane. The
 * constructor builds both tabs and stores each tab's model and table in fields. Callers then pass
 * lists of SlaClauseElement objects to setIndividualClauseElements or
 * setAggregationClauseElements, which key the elements by clause element id, hand them to the
 * matching model as table entities and refresh that table. setName only changes the frame title,
 * putting the dialog title in front of the given name.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.dialog;

import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterModel;
import com.caldazo.sm.gui.monitor.detail.kqi.KQIBundle;
import com.caldazo.sm.gui.monitor.detail.kqi.treetable.EvaluatedKQITableEntity;
import com.caldazo.sm.gui.monitor.detail.kqi.treetable.EvaluatedKQITreeTable;
import com.caldazo.sm.gui.monitor.detail.kqi.treetable.EvaluatedKQITreeTableModel;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTreeTableEntityModel;
import com.caldazo.sm.gui.monitor.treetable.filtered.TreeTableExpansionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.tree.TreePath;

/**
 * This class shows a dialog that contains clause element of selected SLA Clause.
 * 
 */
public class ScopedKQIDialog extends DetailPanel{

    private static final long serialVersionUID = 616313510039446803L;

    /**
     * Separator between resource name and value
     */
    private static final String SEPARATOR = ": ";

    /**
     * Internal frame displayed from here.
     */
    private JInternalFrame container;

    /**
     * Associated KQI Models for SLA Clause (Table Model).
     */
    private EvaluatedKQITreeTableModel modelAggreation;

    /**
     * Associated KQI Models for SLA Clause (Table Model).
     */
    private EvaluatedKQITreeTableModel modelIndividual;

    /**
     * Associated KQI Models for SLA Clause (Tree Table).
     */
    private EvaluatedKQITreeTable tableAggregation;

    /**
     * Associated KQI Models for SLA Clause (Tree Table).
     */
    private EvaluatedKQITreeTable tableIndividual;

    /**
     * Basic construct.
     */
    public ScopedKQIDialog(JInternalFrame container, Object id, Context context) {
        // The superclass setup has to run before the tabs are built, because the tables below are
        // created with the inherited contractId and the tab pane goes into the inherited
        // mainPanel.
        super(container, id, 14);
        super.initComponents();
        
        // Kept so that setName can retitle the frame later.
        this.container = container;

        // Set the title;
        this.container.setTitle(DialogBundle.SLA_CLAUSE_DIALOG_TITLE);
        this.container.setResizable(true);

        // Build and show tabs
        CTUILocalResource res = KQIBundle.getUILocalResource();
        CTTabbedPane tabbedPane = new CTTabbedPane();
        // The individual tab is added first, at index 0. Both calls also create the models and
        // tables that the set...ClauseElements methods fill later.
        tabbedPane.addTab(res.loadString("table.column.individual"), getIndividualTab());
        tabbedPane.addTab(res.loadString("table.column.aggregate"), getAggreationTab());

        mainPanel.add(tabbedPane,BorderLayout.CENTER);

    }


    /**
     * Overrides the component name setter to retitle the host frame instead. For example, the name
     * Gold gives the dialog title followed by ": Gold". The component's own name is not changed.
     */
    @Override
    public void setName(String name){
        container.setTitle(DialogBundle.SLA_CLAUSE_DIALOG_TITLE + SEPARATOR + name);
    }

    /**
     * Set "Clause Element" info to this <b>ScopedKQIDialog</b>.
     * 
     * @param clauseElements The list of "Clause Elements" to be set.
     */
    public void setAggregationClauseElements(List clauseElements) {
        // The model is created in the constructor through getAggreationTab, so this guard only
        // skips work if that has not happened yet.
        if (modelAggreation == null) {
            return;
        }

        // Elements are first keyed by clause element id, so if two elements share an id, only the
        // later one reaches the model.
        modelAggreation.addTableEntities(EvaluatedKQITableEntity.getTableEntity(getContetns(clauseElements)));
        // Refreshes so the tree table shows the entities just added.
        tableAggregation.refresh();
    }

    /**
     * Set "Clause Element" info to this <b>ScopedKQIDialog</b>.
     * 
     * @param clauseElements The list of "Clause Elements" to be set.
     */
    public void setIndividualClauseElements(List clauseElements) {
        if (modelIndividual == null) {
            return;
        }

        // Same steps as the aggregation setter, applied to the individual tab's model and table.
        modelIndividual.addTableEntities(EvaluatedKQITableEntity.getTableEntity(getContetns(clauseElements)));
        tableIndividual.refresh();
    }

    /**
     * Builds a map from clause element id to element. Every list item must be a SlaClauseElement
     * or the cast throws ClassCastException, and a null list throws NullPointerException. An empty
     * list gives an empty map.
     */
    private HashMap<Long, SlaClauseElement> getContetns(List clauseElements) {
        HashMap container = new HashMap();
        SlaClauseElement clauseElement = null;
        for (int i = 0; i < clauseElements.size(); i++) {
            clauseElement = (SlaClauseElement)clauseElements.get(i);
            // A repeated id overwrites the earlier entry. For example, ids 7, 9, 7 leave two
            // entries, with the third element stored under 7.
            container.put(new Long(clauseElement.getClauseElementId()), clauseElement);
        }

        return container;
    }

    /**
     * Column type 0 puts the aggregate column third. The model and table are kept in fields for
     * setAggregationClauseElements.
     */
    private JComponent getAggreationTab() {
        modelAggreation = new EvaluatedKQITreeTableModel(getTableColumnNames(0), DialogBundle.ASSOCIATED_CLAUSES);
        tableAggregation = new EvaluatedKQITreeTable(modelAggreation, contractId,
                                                                           0);

        return buildTab(modelAggreation, tableAggregation);
    }

    /**
     * Column type 1 puts the individual column third. The model and table are kept in fields for
     * setIndividualClauseElements.
     */
    private JComponent getIndividualTab() {
        modelIndividual = new EvaluatedKQITreeTableModel(getTableColumnNames(1), DialogBundle.ASSOCIATED_CLAUSES);
        tableIndividual = new EvaluatedKQITreeTable(modelIndividual, contractId,
                                          0);

        return buildTab(modelIndividual, tableIndividual);
    }

    /**
     * Loads twelve localized headers from the KQI bundle and returns eleven of them in a fixed
     * order. The two layouts differ only in the third column, and any type other than 0 or 1
     * returns null.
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
            return new String[] {cmodel, cresname, aggregate, weight, condition, ruleType, unit, weightunit, start,
                                 end, accuracy, };
        case 1:
            return new String[] {cmodel, cresname, individual, weight, condition, ruleType, unit, weightunit, start,
                                 end, accuracy, };
        default:
            return null;
        }
    }

    /**
     * Wraps the tree table in a white scroll pane with a 5-pixel margin around a gray line. It
     * then attaches a filter model and an expansion handler to the table's model, and expands the
     * root. The model must be a FilteredTreeTableEntityModel, or the cast below throws
     * ClassCastException.
     */
    private JComponent buildTab(EvaluatedKQITreeTableModel model, final EvaluatedKQITreeTable table) {
        CTScrollPane scrollPanel = new CTScrollPane();
        scrollPanel.getViewport().setBackground(Color.WHITE);
        scrollPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                                                 BorderFactory.createLineBorder(Color.GRAY)));

        // Create a model for the filter option.
        ClauseFilterModel clauseFilterModel = new ClauseFilterModel();
        // Selects the clear, warning, critical and indeterminate options on the new filter model
        // before it is attached.
        clauseFilterModel.setClearSelected(true);
        clauseFilterModel.setWarningSelected(true);
        clauseFilterModel.setCriticalSelected(true);
        clauseFilterModel.setIndeterminateSelected(true);

        // Set the model for the filter option.
        model.setClauseFilterModel(clauseFilterModel);

        // Set the expansion handler
        ((FilteredTreeTableEntityModel)model).setTreeTableExpansionHandler(new TreeTableExpansionHandler(table.getTree()));

        // Widens the first column, which is the KQI model column in both layouts, to 250 pixels.
        table.getColumnModel().getColumn(0).setPreferredWidth(250);

        // Expanding the root path makes its children visible as soon as the tab appears.
        Object root = table.getTreeTableEntityModel().getRoot();
        table.getTree().expandPath(new TreePath(root));

        scrollPanel.setViewportView(table);

        return scrollPanel;
    }
}
