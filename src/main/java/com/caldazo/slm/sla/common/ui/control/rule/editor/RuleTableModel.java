package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditState;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class is a table model to rules (KQI threshold rule) and is extension 
 * of <code>javax.swing.table.AbstractTableModel</code>.
 * 
 * @see javax.swing.table.AbstractTableModel
 */
public class RuleTableModel extends AbstractTableModel {
    /**
     * Stores list of <code>TableEntities</code>.
     */
    private List tableEntities = new ArrayList();

    /**
     * Stores list of deleted rules.
     */
    private List deletedRules = new ArrayList();

    /**
     * Stores unit of the KQI model.
     */
    private KqiUnitTypes kqiUnit;

    public void setKqiUnit(KqiUnitTypes unit) {
        this.kqiUnit = unit;
    }

    /**
     * @param rowIndex
     * @param columnIndex
     * @return true if cell is editable. Column 0 (index 0) is not editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (columnIndex > 0);
    }

    /**
     * Returns the value of the given column of the RuleTableEntity at the given
     * row index, or null if the indexes are out of range.
     * 
     * @param rowIndex
     * @param columnIndex
     * @return Object 
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object retValue = null;
        // Rows that fail this range check read as null rather than throwing, so JTable callers
        // never hit an IndexOutOfBoundsException here.
        if (rowIndex >= 0 && rowIndex < getRowCount() && columnIndex >= 0 && columnIndex < getColumnCount()) {
            RuleTableEntity rte = (RuleTableEntity) tableEntities.get(rowIndex);
            retValue = getValueAtColumn(rte, columnIndex);
        }
        return retValue;
    }

    /**
     * @param columnIndex
     * @param tableEntity
     * @return object value that was found on given column index
     * 
     * @see #getValueAt(int, int)
     */
    public Object getValueAtColumn(RuleTableEntity tableEntity, int columnIndex) {
        switch (columnIndex) {
        // The operand column has no case in setValueAtColumn and isCellEditable rejects column 0,
        // so this value is display-only.
        case 0: // OPERAND COLUMN
            return tableEntity.getOperand();
        case 1: // OPERATOR COLUMN
            return tableEntity.getRuleOperator();
        case 2: // VALUE COLUMN
            return tableEntity.getRuleThreshold();
        case 3: // STATE COLUMN
            return tableEntity.getRuleState();
        default:
            return null;
        }
    }

    /**
     * Sets new value to given row and column.
     * 
     * @param aValue
     * @param rowIndex
     * @param columnIndex
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if ((rowIndex >= 0) && (rowIndex < getRowCount()) && (columnIndex >= 0) && (columnIndex < getColumnCount())) {

            RuleTableEntity rte = (RuleTableEntity) tableEntities.get(rowIndex);

            // setValueAtColumn already fires a data-changed event, so each edit through here fires
            // two full-table refreshes.
            setValueAtColumn(aValue, rte, columnIndex);
            fireTableDataChanged();
        }
    }

    /**
     * Sets new value into the given <code>TableEntity</code>
     * 
     * @param aValue
     * @param tableEntity
     * @param columnIndex
     * 
     * @see #setValueAt(Object, int, int)
     */
    public void setValueAtColumn(Object aValue, RuleTableEntity tableEntity, int columnIndex) {
        // Casts assume the column's editor supplies the type named by getColumnClass; a mismatched
        // value throws ClassCastException. Column 0 and unknown columns are ignored.
        switch (columnIndex) {
        case 1:
            tableEntity.setRuleOperator((RuleOperator) aValue);
            break;
        case 2:
            tableEntity.setRuleThreshold((RuleEditorVariableField) aValue);
            break;
        case 3:
            tableEntity.setRuleState((RuleState) aValue);
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return tableEntities.size();
    }

    public int getColumnCount() {
        return 4;
    }

    static Class operandClass;

    static Class ruleOperatorClass;

    static Class ruleEditorVariableFieldClass;

    static Class ruleStateClass;

    static Class objectClass;

    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case 0:
            // Each column class is loaded once on first request and cached in a static field
            // shared by all models.
            return (operandClass == null) ? (operandClass = loadClass("com.caldazo.slm.sla.common.spi.transfer.Operand"))
                    : operandClass;
        case 1:
            return (ruleOperatorClass == null) ? (ruleOperatorClass = loadClass("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleOperator"))
                    : ruleOperatorClass;
        case 2:
            return (ruleEditorVariableFieldClass == null) ? (ruleEditorVariableFieldClass = loadClass("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleEditorVariableField"))
                    : ruleEditorVariableFieldClass;
        case 3:
            return (ruleStateClass == null) ? (ruleStateClass = loadClass("com.caldazo.slm.sla.common.ui.control.rule.editor.RuleState"))
                    : ruleStateClass;
        default:
            return (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass;
        }
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return RuleEditorBundle.getString("table.header.operand");
        case 1:
            return RuleEditorBundle.getString("table.header.operator");
        case 2:
            return RuleEditorBundle.getString("table.header.value");
        case 3:
            return RuleEditorBundle.getString("table.header.state");
        default:
            return "";
        }
    }

    public void addTableEntity(RuleTableEntity tableEntity) {
        tableEntities.add(tableEntity);
        fireTableDataChanged();
    }

    /**
     * rowIndex is not used; removal is by object identity through List.remove(Object), so the
     * first equal entity is removed.
     */
    private void removeTableEntity(int rowIndex, RuleTableEntity tableEntity) {
        // Only rules that already exist are queued, so editRulesForSchedule can remove them from
        // the clause; unsaved rows simply disappear.
        if (tableEntity.hasExistingRule()) {
            deletedRules.add(tableEntity.getRule());
        }

        tableEntities.remove(tableEntity);
        fireTableDataChanged();
    }

    public void removeTableEntity(int rowIndex) {
        // getRow returns null for an out-of-range index, which makes removing a missing row a
        // no-op.
        RuleTableEntity tableEntity = getRow(rowIndex);
        if (tableEntity != null) {
            removeTableEntity(rowIndex, tableEntity);
        }
    }

    public RuleTableEntity getRow(int rowIndex) {
        RuleTableEntity row = null;
        // Any failure, including a negative or too-large index, is swallowed and yields null.
        try {
            row = (RuleTableEntity) tableEntities.get(rowIndex);
        } catch (Exception e) {
        }
        return row;
    }

    /**
     * Calls RuleTableEntity.updateRule(Clause, String, String, KqiUnitTypes, List)
     * on each RuleTableEntity in the TableModel.
     * 
     * @param clause
     * @param scheduleKey
     * @param kqiModelName
     * @param unit
     */
    public void editRulesForSchedule(Clause clause, String scheduleKey, String kqiModelName, KqiUnitTypes unit) {
        // Updates must run before the deleted rules are removed, since updateRule receives
        // deletedRules and may consult it.
        for (Iterator i = tableEntities.iterator(); i.hasNext();) {
            RuleTableEntity rte = (RuleTableEntity) i.next();
            rte.updateRule(clause, scheduleKey, kqiModelName, unit, deletedRules);
        }
        // If there are any deleted rules
        for (Iterator i = deletedRules.iterator(); i.hasNext();) {
            clause.removeRule((Rule) i.next());
        }
    }

    /**
     * Validates all rules in the rule editor.
     * 
     * @param ces
     * @param scheduleKey
     * @return boolean: true if all rules are valid, false otherwise (the error
     *         is stored in the given ClauseEditState).
     */
    public boolean validateRuleInput(ClauseEditState ces, String scheduleKey) {
        int rowNum = 0;
        RuleTableEntity nextRow = null;

        for (Iterator i = tableEntities.iterator(); i.hasNext();) {
            nextRow = (RuleTableEntity) i.next();

            // Row numbers are 1-based: the first row is 1, matching what isRuleStateUnique expects
            // as rowId.
            rowNum++;

            StringBuffer errMsgBuf = new StringBuffer();

            // Operator to validate.
            RuleOperator ro = nextRow.getRuleOperator();
            // Threshold to validate.
            RuleEditorVariableField revf = nextRow.getRuleThreshold();
            // Rule State to validate.
            RuleState state = nextRow.getRuleState();

            // If validation fails, mark the rule as broken.
            if (!RuleValidator.validateRule(ro, revf, state, errMsgBuf, ces.getKqiModelUnit())
                    || !isRuleStateUnique(rowNum, state, errMsgBuf)) {
                ces.setBrokenRuleId(rowNum);
                ces.setBrokenRuleScheduleKey(scheduleKey);
                ces.setErrorMessage(errMsgBuf.toString());
                return false;
            }
        }

        return true;
    }

    /**
     * Checks that no other row (1-based row numbers) uses the same rule state.
     * 
     * @param rowId
     * @param rs
     * @param errorMessage
     * @return boolean: true if valid entry, false otherwise
     */
    public boolean isRuleStateUnique(int rowId, RuleState rs, StringBuffer errorMessage) {
        int currentRow = 0;
        RuleTableEntity rowData = null;

        // compare a rule state with other rules states in the clause
        for (Iterator i = tableEntities.iterator(); i.hasNext();) {
            rowData = (RuleTableEntity) i.next();
            // currentRow counts from 1 in the same order as validateRuleInput, so a row is skipped
            // only when compared with itself.
            currentRow++;

            RuleState state = rowData.getRuleState();

            // Duplicate state codes are rejected regardless of operator or threshold, so each
            // state may appear at most once per schedule. A row with a null state is skipped here.
            if (rowId != currentRow && state != null && state.getStateCode() == rs.getStateCode()) {
                errorMessage.append(RuleEditorBundle.getString("rule.error.state.duplicated"));
                return false;
            }
        }

        return true;
    }

    /**
     * Loads a class by name with Class.forName.
     * @param className
     * @return Class
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing column class is a packaging error, so it surfaces as an Error carrying the
            // original exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
