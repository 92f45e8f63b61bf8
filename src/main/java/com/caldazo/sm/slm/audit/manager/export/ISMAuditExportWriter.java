/*
 * Contract for export sinks: open, save each formatted record, then close; failures surface as
 * SMAuditExportException.
 */
package com.caldazo.sm.slm.audit.manager.export;

public interface ISMAuditExportWriter
{
    public void open() throws SMAuditExportException;
    
    public void saveRecord(Object record) throws SMAuditExportException;
    
    public void close() throws SMAuditExportException;
}
