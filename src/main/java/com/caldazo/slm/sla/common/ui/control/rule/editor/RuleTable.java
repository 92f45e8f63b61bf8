/*
 * Swing table for editing the rules of one clause for one schedule, with one row per rule and
 * columns for operand, operator, threshold value and target state. The column classes from
 * getColumnClass decide which editor and renderer getDefaultEditor and getDefaultRenderer return.
 * Those combo-box editors and renderers sit in static fields, so every RuleTable shares them.
 * Models are kept per schedule key in the ClauseEditState: loadRules reuses a stored model, or
 * builds one from the clause's rules and stores it. initComponent must run before editing, because
 * it fills the combos from the operator and state lists it loads.
 */
package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTTable;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditState;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class RuleTable extends CTTable {

    /**
     * Holds the clause and the table models stored per schedule; while this is null, loadRules
     * does nothing.
     */
    private ClauseEditState clauseState;
    private KQICacheService kqiService = null;
    private Vector operators;
    private Vector states;
    private List schedules;
    private Map slaVariables;
    public static final int ROW_DIRECTION_UP = 0;
    public static final int ROW_DIRECTION_DOWN = 1;

    /**
     * Supplies the schedule key that models are stored under and that the clause's rules are
     * filtered by; it must be non-null whenever clauseState is set and rules are loaded or saved.
     */
    private RuleSchedule currentRuleSchedule;

    /**
     * These are static, so the combos and the editors built on them are shared by all RuleTable
     * instances; initComponent or setThresholdVariables on one table replaces the combo models
     * that every other table sees.
     */
    private static CTComboBox opCombo = new CTComboBox();
    private static CTComboBox valueCombo = new CTComboBox();
    private static CTComboBox stateCombo = new CTComboBox();
    private static DefaultCellEditor operatorEditor = new DefaultCellEditor(opCombo);
    private static DefaultCellEditor valueEditor = new DefaultCellEditor(valueCombo);
    private static DefaultCellEditor stateEditor = new DefaultCellEditor(stateCombo);

    /**
     * Renderers are static and shared as well, so initComponent centres the operand, operator and
     * value renderers for every table at once.
     */
    private static DefaultTableCellRenderer operandRenderer = new DefaultTableCellRenderer();
    private static DefaultTableCellRenderer operatorRenderer = new DefaultTableCellRenderer();
    private static DefaultTableCellRenderer valueRenderer = RuleEditorVariableField.getRuleVariableTableRenderer();
    private static DefaultTableCellRenderer stateRenderer = RuleState.getRuleStateTableCellRenderer();

    public RuleTable() {
        super();
        // A fresh empty model is installed before the columns are sized, because setColumnWidths
        // walks the column model that setModel creates from it.
        setModel(createTableModel());
        setRowHeight(25);
        // Reordering is off, so view column indexes stay equal to model indexes; getColumnClass
        // and the tooltip lookup both rely on this.
        getTableHeader().setReorderingAllowed(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Caps each column at 120 pixels wide.
        setColumnWidths(120);
        setSurrendersFocusOnKeystroke(true);
        JTableHeader header = getTableHeader();
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        //Put the mouseListener on the header
        header.addMouseMotionListener(tips);

    }

    private TableModel createTableModel() {
        return new RuleTableModel();
    }

    /**
     * Order matters here: the operator and state lists are loaded first because the combo
     * initialisers read them through getOperators and getStates. If a list is null, that combo
     * keeps its previous model.
     */
    public void initComponent() {
        //Initialise values & set up table

        loadOperators();
        loadStates();

        initValueCombo();
        initStateCombo();
        initOperatorCombo();

        operatorRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        operandRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        valueRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Loading reads the current schedule's key, so setCurrentSchedule must already have been
     * called with a non-null schedule.
     */
    public void setClauseEditState(ClauseEditState c) {
        clauseState = c;
        loadRules();
    }

    /**
     * Switching schedule reloads the table: it uses the stored model for the new key if there is
     * one, otherwise it builds one from the clause.
     */
    public void setCurrentSchedule(RuleSchedule schedule) {
        currentRuleSchedule = schedule;
        loadRules();
    }

    /**
     * Maps columns 0 to 3 to Operand, RuleOperator, RuleEditorVariableField and RuleState, and any
     * other index to Object. Each class is resolved by name once and then cached in the static
     * fields at the end of the class.
     */
    public Class getColumnClass(int column) {
        switch (column) {
        case 0:
            return operandClass == null ? (operandClass = classForName("com.caldazo.slm.sla.common.spi.transfer.Operand")) : operandClass;
        case 1:
            return ruleOperatorClass == null ? (ruleOperatorClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleOperator")) : ruleOperatorClass;
        case 2:
            return variableFieldClass == null ? (variableFieldClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleEditorVariableField")) : variableFieldClass;
        case 3:
            return ruleStateClass == null ? (ruleStateClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleState")) : ruleStateClass;
        default:
            return objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
        }
    }

    /**
     * Matches by class identity against the same cached classes. The Operand column falls through
     * to the inherited default editor, so only operator, value and state cells use the shared
     * combos.
     */
    public TableCellEditor getDefaultEditor(Class columnClass) {
        if (columnClass == (ruleOperatorClass == null ? (ruleOperatorClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleOperator")) : ruleOperatorClass)) {
            return operatorEditor;
        } else if (columnClass == (variableFieldClass == null ? (variableFieldClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleEditorVariableField")) : variableFieldClass)) {
            return valueEditor;
        } else if (columnClass == (ruleStateClass == null ? (ruleStateClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleState")) : ruleStateClass)) {
            return stateEditor;
        }
        return super.getDefaultEditor(columnClass);
    }

    /**
     * Picks one of the four shared renderers by class identity, otherwise the inherited default.
     */
    public TableCellRenderer getDefaultRenderer(Class columnClass) {
        if (columnClass == (operandClass == null ? (operandClass = classForName("com.caldazo.slm.sla.common.spi.transfer.Operand")) : operandClass)) {
            return operandRenderer;
        } else if (columnClass == (ruleOperatorClass == null ? (ruleOperatorClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleOperator")) : ruleOperatorClass)) {
            return operatorRenderer;
        } else if (columnClass == (variableFieldClass == null ? (variableFieldClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleEditorVariableField")) : variableFieldClass)) {
            return valueRenderer;
        } else if (columnClass == (ruleStateClass == null ? (ruleStateClass = classForName("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleState")) : ruleStateClass)) {
            return stateRenderer;
        }
        return super.getDefaultRenderer(columnClass);
    }

    /**
     * Fills the value combo from the field list that RuleEditorVariableField builds from
     * slaVariables; if that list is null the old model stays. The custom editor and the editable
     * flag are set on every call, so a typed value can be entered as well as a listed variable.
     */
    private void initValueCombo() {
        Vector variableFields = RuleEditorVariableField.getRuleEditorVariableFields(slaVariables);

        if (variableFields != null) {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            for (Iterator i = variableFields.iterator(); i.hasNext();) {
                model.addElement(i.next());
            }
            valueCombo.setModel(model);
        }
        valueCombo.setEditor(RuleEditorVariableField.getRuleVariableComboBoxEditor());
        valueCombo.setEditable(true);
    }

    private void initOperatorCombo() {
        if (getOperators() != null) {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            for (Iterator i = getOperators().iterator(); i.hasNext();) {
                model.addElement(i.next());
            }
            opCombo.setModel(model);
        }
    }

    private void initStateCombo() {
        if (getStates() != null) {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            for (Iterator i = getStates().iterator(); i.hasNext();) {
                model.addElement(i.next());
            }
            stateCombo.setModel(model);
        }
        // The renderer is set even when there are no states.
        stateCombo.setRenderer(RuleState.getRuleStateComboBoxRenderer());
    }

    public void setOperators(Vector operators) {
        this.operators = operators;
    }

    public Vector getOperators() {
        return operators;
    }

    public void setStates(Vector states) {
        this.states = states;
    }

    public Vector getStates() {
        return states;
    }

    public void setSchedules(List schedules) {
        this.schedules = schedules;
    }

    /**
     * Replaces the variable map and rebuilds the value combo straight away, so this can be called
     * after initComponent.
     */
    public void setThresholdVariables(Map threshVars) {
        slaVariables = threshVars;
        initValueCombo();
    }

    private void loadStates() {
        setStates(RuleState.getRuleStates());
    }

    private void loadOperators() {
        setOperators(RuleOperator.getRuleOperators());
    }

    /**
     * Stores the current model, including edits not yet written to rules, under the current
     * schedule key.
     */
    public void saveRuleTableState() {
        clauseState.saveRuleTableState(getModel(), currentRuleSchedule.getScheduleKey());
    }

    public void loadRuleTableState() {
        // Precondition: a model must be stored for the current schedule key; the stored object is
        // cast to TableModel and installed as it is.
        TableModel tm = (TableModel) clauseState.getRuleTableState(currentRuleSchedule.getScheduleKey());
        setModel(tm);
    }

    /**
     * Appends a default entity (KQI value operand, no rule yet), then selects the new last row and
     * scrolls to it.
     */
    public void addBlankRow() {
        ((RuleTableModel) getModel()).addTableEntity(new RuleTableEntity());
        getSelectionModel().setSelectionInterval(getRowCount() - 1, getRowCount() - 1);
        scrollToSelectedRow();
    }

    private void loadRules() {
        if (clauseState != null) {
            // A stored model takes priority over the clause's rules, so edits made under this
            // schedule survive a switch to another schedule and back.
            if (clauseState.getRuleTableState(currentRuleSchedule.getScheduleKey()) != null) {
                loadRuleTableState();
            } else {
                setModel(createTableModel());
                RuleTableModel model = (RuleTableModel) getModel();
                int rowId = 0;
                Clause c = clauseState.getClause();
                if (c != null) {
                    if (c.getRules() != null) {
                        if (!c.getRules().isEmpty()) {
                            for (Iterator i = c.getRules().iterator(); i.hasNext();) {
                                Rule r = (Rule) i.next();
                                // Only rules whose schedule qualifier equals the current key
                                // become rows. For example, with rules for keys A, B, A and key A,
                                // two rows are added in clause order.
                                if (r.getScheduleQualifier().equals(currentRuleSchedule.getScheduleKey())) {
                                    RuleTableEntity rte = new RuleTableEntity(r, clauseState.getKqiModelUnit());
                                    model.addTableEntity(rte);
                                    rowId++;
                                }
                            }
                            // The built model is stored only when the clause has at least one
                            // rule. With no clause or no rules, the empty model is left unstored
                            // and the next load builds it again.
                            saveRuleTableState();
                        }
                    }
                }
            }
        }
    }

    /**
     * After removal the selection moves to the row above the removed one, or stays at row 0 when
     * row 0 is removed; for example, removing row 3 selects row 2. A negative id or an empty table
     * does nothing.
     */
    protected void removeRow(int rowId) {
        if (rowId > -1 && getRowCount() > 0) {
            int newSelectedRow = -1;
            if (rowId == 0) {
                newSelectedRow = 0;
            } else {
                newSelectedRow = rowId - 1;
            }
            // Any open edit is committed before the row goes, so the editor's value isn't written
            // into a shifted or removed row.
            DefaultCellEditor dce = (DefaultCellEditor) getCellEditor();
            if (dce != null)
                dce.stopCellEditing();
            ((RuleTableModel) getModel()).removeTableEntity(rowId);
            getSelectionModel().setSelectionInterval(newSelectedRow, newSelectedRow);
            scrollToSelectedRow();
        }
    }

    /**
     * getSelectedRow gives -1 when nothing is selected, and removeRow ignores that.
     */
    public void removeSelectedRow() {
        removeRow(getSelectedRow());
    }

    private void setColumnWidths(int w) {

        TableColumnModel tcm = getColumnModel();
        int num = tcm.getColumnCount();
        for (int i = 0; i < num; i++) {
            TableColumn tc = tcm.getColumn(i);
            tc.setMaxWidth(w);
        }
    }

    private void scrollToSelectedRow() {
        int selectedRow = getSelectedRow();
        if (selectedRow > -1) {
            // The rectangle of column 0, including spacing, is enough to bring the whole row into
            // view.
            scrollRectToVisible(getCellRect(selectedRow, 0, true));
        }
    }

    /**
     * Reloads the stored model for the current schedule, then treats rowId as one-based:
     * setSelectedRow(1) selects row 0.
     */
    public void setSelectedRow(int rowId) {
        loadRuleTableState();
        ListSelectionModel lsm = getSelectionModel();
        lsm.setSelectionInterval(rowId - 1, rowId - 1);
        scrollToSelectedRow();
    }

    public void setKqiService(KQICacheService service) {
        this.kqiService = service;
    }

    /**
     * Returns null when no service has been set.
     */
    private CachedKQIModel getKqiModel(String name) {
        if (kqiService != null)
            return kqiService.getCachedKQIModel(name);
        return null;
    }

    /**
     * Overridden so that combo boxes are honoured when cell editing
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        Component editor = getEditorComponent();
        // Keep an open combo popup open on the down key instead of passing it to the table.
        if (editor instanceof JComboBox && e.getKeyCode() == KeyEvent.VK_DOWN) {
            JComboBox comboBox = (JComboBox) editor;
            if (comboBox.isPopupVisible()) {
                comboBox.showPopup();
                // Returning false skips the table's own binding for the key, so the row selection
                // doesn't move while the popup is open.
                return false;
            }
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Resolves a column class by name; a ClassNotFoundException becomes a NoClassDefFoundError
     * that keeps the original exception as its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static class RuleTableKeyListener implements KeyListener {

        public void keyTyped(KeyEvent ke) {
        }

        public void keyPressed(KeyEvent ke) {
        }

        public void keyReleased(KeyEvent ke) {
        }

    }

    /** Inner class to handle the tooltips for the column header. */
    private class ColumnHeaderToolTips extends MouseMotionAdapter {
        // Current column whose tooltip is being displayed.
        // This variable is used to minimize the calls to setToolTipText().
        TableColumn curCol;

        // Tooltips by column index
        String[] columnToolTips = { RuleEditorBundle.getString("rule.table.operand.tooltip.text"),
                                    RuleEditorBundle.getString("rule.table.operator.tooltip.text"),
                                    RuleEditorBundle.getString("rule.table.value.tooltip.text"),
                                    RuleEditorBundle.getString("rule.table.state.tooltip.text")
        };

        /**
         * Finds the view column under the mouse and changes the header tooltip only when that
         * column differs from the last one; moving off all columns clears the tooltip. The index
         * goes straight into the four-entry array, which relies on reordering being off.
         */
        public void mouseMoved(MouseEvent evt) {
            TableColumn col = null;
            JTableHeader header = (JTableHeader) evt.getSource();
            JTable table = header.getTable();
            TableColumnModel colModel = table.getColumnModel();
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());

            // No column lies under the mouse when the index is negative
            if (vColIndex >= 0) {
                col = colModel.getColumn(vColIndex);
            }

            if (col != curCol) {
                header.setToolTipText(vColIndex >= 0 ? columnToolTips[vColIndex] : null);
                curCol = col;
            }
        }
    }

    //<editor-fold desc=" column classes resolved lazily by classForName" defaultstate="collapsed">
    static Class operandClass;
    static Class ruleOperatorClass;
    static Class variableFieldClass;
    static Class ruleStateClass;
    static Class objectClass;
    //</editor-fold>
}
