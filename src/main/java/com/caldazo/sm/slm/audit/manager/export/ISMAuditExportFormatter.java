package com.caldazo.sm.slm.audit.manager.export;

public interface ISMAuditExportFormatter
{
    /**
     * Called once before any processRecord call.
     */
    public void open();
    
    /**
     * Process a SMAuditExportRecord to an display Object. Exemple:<br>
     *    - For a file output, the Object could be a text record.<br>
     *    - For a GUI, the Object could be a non editable Cell.<br>
     * @param record
     * @return a processed object from the record
     */
    public Object processRecord(SMAuditExportRecord record);
    
    /**
     * Called after the last record, to release what open set up.
     */
    public void close();
}
