package com.caldazo.sm.gui.monitor.contract.cache;

import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.table.SeverityCell;

/**
 * A service quality cell contains information about service quality data.<br>
 * <br>
 *
 * Each cell represents a severity number for the global SLA quality: values or aggregate<br>
 * The values are: number of violations list<br>
 * Value depends of the preference: ServiceQualityText
 * 
 */
public class ServiceQualityCell extends SeverityCell {

    /**
     * Indeterminate count.
     */
    private int indeterminate = 0;
    /**
     * SLOs OK count.
     */
    private int ok = 0;
    /**
     * SLOs violated count.
     */
    private int violation = 0;
    /**
     * SLOs warning count.
     */
    private int warning = 0;

    /**
     * Build a new ServiceQualityCell.
     */
    public ServiceQualityCell() {
        // The displayed value stays null until validate sets it from the preference.
        super(null, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Object object) {
        ServiceQualityCell tmp = (ServiceQualityCell) object;
        // Orders by violations plus warnings, matching the sort criterion set by
        // ContractTableEntity. The argument must be a ServiceQualityCell, otherwise the cast
        // throws.
        return violation + warning - (tmp.violation + tmp.warning);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toStringDebug() {
        StringBuffer buffer = new StringBuffer(50);
        buffer.append("severity=");
        buffer.append(currentSeverity);
        buffer.append(" value=");
        buffer.append(value);
        buffer.append(" violation=");
        buffer.append(violation);
        buffer.append(" warning=");
        buffer.append(warning);
        buffer.append(" ok = ");
        buffer.append(ok);
        buffer.append("indeterminate=");
        buffer.append(indeterminate);
        return buffer.toString();
    }

    /**
     * Validates cell data with the preferences.
     */
    public void validate() {
        int total = ok + indeterminate + warning + violation;
        StringBuffer buffer = new StringBuffer();
        // The displayed format is read anew at each validation, so a changed preference takes
        // effect after the next validate call.
        int txt = ContractPreference.get().getInteger("ServiceQualityText");
        switch (txt) {
            // violation/warning/ok/indeterminate
            case 1:
                buffer.append(violation);
                buffer.append("/");
                buffer.append(warning);
                buffer.append("/");
                buffer.append(ok);
                buffer.append("/");
                buffer.append(indeterminate);
                value = buffer.toString();
                break;

            // violation + warning
            case 2:
                buffer.append(violation + warning);
                buffer.append("");
                value = buffer.toString();
                break;

            // (violation + warning)/total
            case 3:
                // With 2 violations, 1 warning and 7 ok this shows "3/10"; format 4 would show
                // "7/10".
                buffer.append(violation + warning);
                buffer.append("/");
                buffer.append(total);
                value = buffer.toString();
                break;

            // (total - violation - warning)/total
            case 4:
                buffer.append(total - (violation + warning));
                buffer.append("/");
                buffer.append(total);
                value = buffer.toString();
                break;

            default:
                // An unknown preference value is shown in the cell itself instead of throwing.
                value = "unexpected error:" + txt;
                break;
        }
    }

    /**
     * Sets the different values of this cell.
     * 
     * @param the
     *            number of SLOs violated.
     * @param the
     *            number of SLOs warning.
     * @param the
     *            number of SLOs undetermined.
     * @param the
     *            number of SLOs ok.
     */
    public void setValues(int violation, int warning, int indeterminate, int ok) {
        // Counts only; value and severity are not updated until setSeverity and validate are
        // called.
        this.violation = violation;
        this.warning = warning;
        this.ok = ok;
        this.indeterminate = indeterminate;
    }

    /**
     * Returns the current violation count.
     * 
     * @return the current number of SLOs violated.
     */
    public int getViolation() {
        return violation;
    }

    /**
     * Returns the current warning count.
     * 
     * @return the current number of SLOs warning.
     */
    public int getWarning() {
        return warning;
    }

    /**
     * Returns the current OK count.
     * 
     * @return the current number of SLOs ok.
     */
    public int getOk() {
        return ok;
    }

    /**
     * Returns the current undetermined count.
     * 
     * @return the current number of SLOs undetermined.
     */
    public int getIndeterminate() {
        return indeterminate;
    }
}

// EOF
