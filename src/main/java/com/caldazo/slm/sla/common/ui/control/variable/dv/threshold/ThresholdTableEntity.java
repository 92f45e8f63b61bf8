package com.caldazo.slm.sla.common.ui.control.variable.dv.threshold;

import com.caldazo.gui.application.dv.table.spi.CTDVTableEntity;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;

/**
 * This class manages the graphical representation of a <code>ThresholdValue</code> in the table.
 *
 */
final class ThresholdTableEntity extends CTDVTableEntity {
    private final String name;
    private final double value;
    private final String description;

    /**
     * Creates a <code>ThresholdTableEntity</code>
     * @param value : <code>ThresholdValue</code> object containing threshold variable value.
     */
    public ThresholdTableEntity(ThresholdValue value) {
        // The three fields are copied out of the ThresholdValue here, so later changes to that
        // object do not show in the table row.
        this.name = value.getName();
        this.value = value.getValue();
        this.description = value.getDescription();
    }

    /**
     * Returns the value of the cell of given index.
     * @param column index of the cell.
     */
    public Object getValueAt(int column) {
        // Column 0 is the name, 1 the value and 2 the description; any other index yields an empty
        // string rather than null.
        switch(column) {
        case 0: return name;
        // The value is shown as Double.toString text, e.g. 5.0 rather than 5, so the cell holds a
        // String, not a number.
        case 1: return Double.toString(value);
        case 2: return description;
        default: return "";
        }
    }

    /**
     * Gets the name of this threshold variable value
     * @return : the name of this threshold variable value
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the value of this threshold variable value
     * @return : the value of this threshold variable value
     */
    public double getValue() {
        return this.value;
    }

    /**
     * Gets the description of this threshold variable value
     * @return : the description of this threshold variable value
     */
    public String getDescription() {
        return this.description;
    }
    /**
     * Returns the name of this threshold variable value.
     */
    public String toString() {
        return name;
    }
}
