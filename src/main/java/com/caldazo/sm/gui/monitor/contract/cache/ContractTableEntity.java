package com.caldazo.sm.gui.monitor.contract.cache;

import com.caldazo.sm.gui.cache.monitor.ClauseElementList;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.table.SeverityCell;
import com.caldazo.sm.gui.monitor.table.TableEntity;

import java.util.Iterator;
import java.util.Map;

/**
 * Defines a SLA entity in the table.<br>
 * <br>
 * A contract contains/manages informations about SLA quality for a table line.
 * 
 */
public final class ContractTableEntity implements TableEntity {

    /**
     * Column index for the contract name.
     */
    public final static int CONTRACT_COLUMN = 0;
    /**
     * Column index for the aggregate quality.
     */
    public final static int AGGREGATE_COLUMN = 1;
    /**
     * Column index for the individual quality.
     */
    public final static int INDIVIDUAL_COLUMN = 2;
    /**
     * Column index for the alarm cell.
     */
    public final static int ALARM_COLUMN = 3;
    /**
     * The contract of this entity.
     */
    private SlaVersion contract = null;
    /**
     * The aggregate cell.
     */
    private ServiceQualityCell aggregate = new ServiceQualityCell();
    /**
     * The individual cell.
     */
    private ServiceQualityCell individual = new ServiceQualityCell();
    /**
     * The alarm cell.
     */
    private SeverityCell alarms = new SeverityCell("0", 5);

    /**
     * The simple constructor.<br>
     * 
     * @param the
     *            non null contract for this entity.
     */
    public ContractTableEntity(SlaVersion contract) {
        this.contract = contract;
    }

    /**
     * Returns the aggregate cell for this entity.
     * 
     * @return the non null aggregate cell.
     */
    public ServiceQualityCell getAggregate() {
        return aggregate;
    }
    
    /**
     * Returns the severity cell (or "Alert" cell).
     * @return the "Alert" cell.
     */
    public SeverityCell getSeverityCell(){
        return alarms;
    }

    /**
     * Retrurns the contract of this entity.
     * 
     * @return the non null contract.
     */
    public SlaVersion getContract() {
        return contract;
    }

    /**
     * Returns the individual cell for this entity.
     * 
     * @return the non null individual cell.
     */
    public ServiceQualityCell getIndividual() {
        return individual;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int index) {
        // A null contract yields null for every column instead of failing.
        if (contract != null) {
            switch (index) {
                case CONTRACT_COLUMN:
                    return contract.getSlaName();
                case AGGREGATE_COLUMN:
                    return aggregate;
                case INDIVIDUAL_COLUMN:
                    return individual;
                case ALARM_COLUMN:
                    return alarms;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public String toStringDebug() {
        // Null checks keep the debug output working; the cells are assigned at construction and
        // never reset in this class.
        StringBuffer buffer = new StringBuffer(5000);
        buffer.append("\n\t\tAggregateCell=");
        if (aggregate != null) {
            buffer.append(aggregate.toStringDebug());
        } else {
            buffer.append(aggregate);
        }
        buffer.append("\n\t\tIndividualCell=");
        if (individual != null) {
            buffer.append(individual.toStringDebug());
        } else {
            buffer.append(individual);
        }
        buffer.append("\n\t\t Alarms=");
        if (alarms != null) {
            buffer.append(alarms.toStringDebug());
        } else {
            buffer.append(alarms);
        }
        buffer.append("\n\n");
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    public void validate() {
        // The alarm cell reads the counts and severities of both quality cells, so it must be
        // computed after them.
        validateAggregateCell();
        validateIndividualCell();
        validateAlarmCell();
    }

    /**
     * Updates the aggregate cell.
     */
    private void validateAggregateCell() {
        ClauseElementList detail = contract.getClauseElementList();
        // Clause elements under key 0 feed the aggregate cell; key 1 feeds the individual cell.
        Map container = detail.getClauseElements(0);
        // Starts at 6, so with no elements the severity stays 6, the same value the alarm cell
        // uses for a zero count. Lower states are worse; min over states 5, 4, 1 gives 1.
        int worstSeverity = 6;
        int warning = 0;
        int violation = 0;
        int ok = 0;
        int indeterminate = 0;
        SlaClauseElement kqi = null;
        // values in detail list
        Iterator kqiValueList = container.values().iterator();
        int kqiSeverity = -1;
        while (kqiValueList.hasNext()) {
            kqi = (SlaClauseElement) kqiValueList.next();
            kqiSeverity = kqi.getState();
            if (kqiSeverity < worstSeverity) {
                worstSeverity = kqiSeverity;
            }
            // 1 = violation, 4 = warning, 5 = ok, anything else is indeterminate
            switch (kqiSeverity) {
                case 1:
                    violation++;
                    break;
                case 4:
                    warning++;
                    break;
                case 5:
                    ok++;
                    break;
                default:
                    indeterminate++;
                    break;
            }
        }
        aggregate.setValues(violation, warning, indeterminate, ok);
        aggregate.setSeverity(worstSeverity);
        // Sorting uses only violations plus warnings; ok and indeterminate counts do not affect
        // order.
        aggregate.setSortCriterion(warning + violation);
        // adjust displayed value according to the preference
        aggregate.validate();
    }

    /**
     * Updates the alarm cell.
     */
    private void validateAlarmCell() {
        // Counts violations and warnings from both cells. For example, 2 aggregate violations plus
        // 1 individual warning give 3.
        int count = individual.getViolation();
        count += individual.getWarning();
        count += aggregate.getViolation();
        count += aggregate.getWarning();
        int severityAggregate = aggregate.getSeverity();
        int severityIndividual = individual.getSeverity();

        alarms.setValue("" + count);
        alarms.setSortCriterion(count);
        // Severity 1 wins over 4 from either cell; any other nonzero case, such as a worst
        // severity below 4 other than 1, falls back to 6.
        if (count == 0) {
            alarms.setSeverity(6);
        } else if (severityAggregate == 1 || severityIndividual == 1) {
            alarms.setSeverity(1);
        } else if (severityAggregate == 4 || severityIndividual == 4) {
            alarms.setSeverity(4);
        } else {
            alarms.setSeverity(6);
        }
    }

    /**
     * Updates the individual cell.
     */
    private void validateIndividualCell() {
        ClauseElementList detail = contract.getClauseElementList();
        // Same computation as the aggregate cell, applied to the elements under key 1.
        Map container = detail.getClauseElements(1);
        int worstSeverity = 6;
        int warning = 0;
        int violation = 0;
        int ok = 0;
        int indeterminate = 0;
        SlaClauseElement kqi = null;
        // values in detail list
        Iterator kqiValueList = container.values().iterator();
        int kqiSeverity = -1;
        while (kqiValueList.hasNext()) {
            kqi = (SlaClauseElement) kqiValueList.next();
            kqiSeverity = kqi.getState();
            if (kqiSeverity < worstSeverity) {
                worstSeverity = kqiSeverity;
            }
            // 1 = violation, 4 = warning, 5 = ok, anything else is indeterminate
            switch (kqiSeverity) {
                case 1:
                    violation++;
                    break;
                case 4:
                    warning++;
                    break;
                case 5:
                    ok++;
                    break;
                default:
                    indeterminate++;
                    break;
            }
        }
        individual.setValues(violation, warning, indeterminate, ok);
        individual.setSeverity(worstSeverity);
        individual.setSortCriterion(warning + violation);
        // adjust displayed value according to the preference
        individual.validate();

    }
}

// EOF
