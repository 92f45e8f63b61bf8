package com.caldazo.sm.slm.audit.manager.export;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Export service.
 */
public class SMAuditExportService {

	/**
	 * Lazily created singleton; getInstance is synchronized so concurrent callers get the same
	 * instance.
	 */
	private static SMAuditExportService exportService = null;
	
	public synchronized static SMAuditExportService getInstance() {
		if (exportService == null) 
			exportService = new SMAuditExportService();
		return exportService;
	}
	
	public ISMAuditExportFormatter getDefaultFormatter() {
		// Currently SYSLOG is the only one possible format
		return getSyslogFormatter();
	}
	
	// Syslog formatter
	private ISMAuditExportFormatter getSyslogFormatter() {
		return new SMAuditExportSyslogFormatter();		
	}

	/**
	 * Export audit records using Syslog formater
	 * 
	 * @param auditType - audit type or ALL records
	 * @param maxLineNumber - max number of export records. 0 = all
	 * @param auditExportWriter
	 * @throws SMAuditExportException
	 */
	public void export(String auditType, int maxLineNumber, ISMAuditExportWriter auditExportWriter) 
	throws SMAuditExportException 
	{
		export(auditType, maxLineNumber, getDefaultFormatter(), auditExportWriter);
	}

	/**
	 * Exports audit records using Syslog formater to  file
	 * 
	 * @param auditType - audit type or ALL records
	 * @param maxLineNumber - max number of export records. 0 = all
	 * @param file - File to export to
	 * @param gzip - if compressed data must be written
	 * @throws SMAuditExportException
	 */
	public void export(String auditType, int maxLineNumber, File file, boolean gzip) throws SMAuditExportException {
		// The file writer owns the file; gzip only switches compression on, the caller has already
		// chosen the file name.
		SMAuditExportFileWriter fileWriter = new SMAuditExportFileWriter(file);
		if(gzip){
			fileWriter.setGZipCompression(true);
		}
		export(auditType, maxLineNumber, getDefaultFormatter(), fileWriter);
	}
	
	/**
	 * Export audit records
	 * 
	 * @param auditType - audit type or ALL records
	 * @param maxLineNumber - max number of export records. 0 = all
	 * @param auditExportFormatter Formatter (not used, the default formatter is applied)
	 * @param auditExportWriter Writer
	 * 
	 * @throws SMAuditExportException
	 */
	public void export(String auditType, int maxLineNumber, ISMAuditExportFormatter auditExportFormatter, ISMAuditExportWriter auditExportWriter) 
	throws SMAuditExportException 
	{
		// Default formatter
		ISMAuditExportFormatter formatter = getInstance().getDefaultFormatter();
		try {	
		    formatter.open();
			auditExportWriter.open();	
			List auditTypes = extractAuditTypes(auditType);
			for (int i=0; i<auditTypes.size(); i++) {
				String at = (String) auditTypes.get(i);	
				SMAuditExportCache cache = null;
				// Fetch, if exists, last date
				SMAuditExportCachePersistence persist = new SMAuditExportCachePersistence(at, null);
				cache = persist.getData();
				Long last = null;
				if (cache == null) {
					last = new Long(0);
				} else {
					Long tmp = cache.getTime(); 
					if (tmp == null) {
						last = new Long(0);
					} else {
						last = tmp; 
					}
				}
				String lastStr = null;
				if (cache != null) {
					lastStr = cache.getContents(); 
				}
				Long newLast = null;
				String newLastStr = null;
				SMAuditExportIterator iterator = SMAuditService.getInstance().getAuditRecordsByType(at);
				try {
					// maxLineNumber 0 reads in pages of 100 until the iterator returns an empty
					// page.
					if(maxLineNumber==0){
						while (true) {
							int lineNumberToRead = 100;
							// read records
							SMAuditExportRecord[] records = iterator.getNext(lineNumberToRead);
							// check if we have any
							if (records.length == 0) 
								break;
							newLast = new Long(records[records.length-1].getLogDate().getTime());
							newLastStr = getLastRecordStringValue(records);
							boolean foundLast = false;
							boolean flushed = false;
							ArrayList arrList = new ArrayList();
							// process records
							for (int k=0; k<records.length; k++) {
								// Records older than the stored time were exported in an earlier
								// run and are skipped.
								if (records[k].getLogDate().getTime() >= last) {
									// Records with exactly the stored time are held back until the
									// one matching the stored field string is seen; only those
									// after it are written, since several records can share one
									// millisecond.
									if (records[k].getLogDate().getTime() == last) {
										arrList.add(records[k]);
										if (foundLast) {
											auditExportWriter.saveRecord(formatter.processRecord(records[k]));
										} else {
											if (lastStr!=null && isRecordStringValueIdentical(lastStr, records[k])) {
												foundLast =  true;
											}
										}
									} else {
										// If a newer record arrives and the stored last record was
										// never found among equal-time ones, all held records are
										// written once, so none are lost when the marker record
										// has gone.
										if (!foundLast && !flushed && arrList.size()>0) {
											// If not found, than rewind and process
											for (int j=0; j<arrList.size(); j++) {
												auditExportWriter.saveRecord(formatter.processRecord((SMAuditExportRecord) arrList.get(j)));
											}
											flushed=true;
										}
										if (records[k].getLogDate().getTime() > last) {
											auditExportWriter.saveRecord(formatter.processRecord(records[k]));
										}
									}
								}
							}
						}
					}else{
						// A limit counts exported records and is read in pages of at most 100; for
						// example 250 reads 100, 100 and then 50 when every record read is new.
						int lineNumber = maxLineNumber;
						while (lineNumber > 0) {
							int lineNumberToRead = 100;
							if (lineNumber < 100) { 
								lineNumberToRead = lineNumber;
							}
							// read records
							SMAuditExportRecord[] records = iterator.getNext(lineNumberToRead);
							// check if we have any
							if (records.length == 0) 
								break;
							if (records[records.length-1].getLogDate().getTime() >= last) {
								newLast = new Long(records[records.length-1].getLogDate().getTime());
								newLastStr = getLastRecordStringValue(records);
							} else {
								newLast = last;
								newLastStr = lastStr;
							}
							boolean foundLast = false;
							boolean flushed = false;
							int saved = 0;
							ArrayList arrList = new ArrayList();
							// process records
							for (int k=0; k<records.length; k++) {
								if (records[k].getLogDate().getTime() >= last) {
									if (records[k].getLogDate().getTime() == last) {
										arrList.add(records[k]);
										if (foundLast) {
											auditExportWriter.saveRecord(formatter.processRecord(records[k]));
											saved++;
										} else {
											if (lastStr!=null && isRecordStringValueIdentical(lastStr, records[k])) {
												foundLast =  true;
											}
										}
									} else {
										if (!foundLast && !flushed && arrList.size()>0) {
											// If not found, than rewind and process
											for (int j=0; j<arrList.size(); j++) {
												auditExportWriter.saveRecord(formatter.processRecord((SMAuditExportRecord) arrList.get(j)));
												saved++;
											}
											flushed=true;
										}
										if (records[k].getLogDate().getTime() > last) {
											auditExportWriter.saveRecord(formatter.processRecord(records[k]));
											saved++;
										}
									}
								}
							}
							lineNumber = lineNumber - saved;
						}
					}
				} finally {
					// The iterator is released even when writing fails, before the cache is
					// updated.
					iterator.release();
				}
				// The cache is only saved after all records for this type were written. If no
				// record was read, newLast and newLastStr stay null and the stored position is
				// cleared.
				SMAuditExportCache toCache = new SMAuditExportCache(newLast, newLastStr);
				new SMAuditExportCachePersistence(at, toCache).saveData();
			}
		} catch (OMIllegalStateException e) {
			throw new SMAuditExportException(e.getMessage(), e);
		} catch (OMIllegalArgumentException e) {
			throw new SMAuditExportException(e.getMessage(), e);
		} catch (RemoteException e) {
			throw new SMAuditExportException(e.getMessage(), e);
		} finally {
			// The writer and formatter are closed on every path, including failures.
			auditExportWriter.close();
			formatter.close();
		}		
	}

	private List extractAuditTypes(String auditType) {
		if ("ALL".equalsIgnoreCase(auditType)) {
			return SMAuditService.getInstance().getAuditTypes();
		}
		List results = new ArrayList();
		results.add(auditType);
		return results;
	}

	/**
	 * Joins the five text fields of the last record with no separator; this string together with
	 * the time identifies the resume point.
	 */
	private String getLastRecordStringValue(SMAuditExportRecord[] records) {
		return new StringBuffer()
		.append(records[records.length-1].getUserName())
		.append(records[records.length-1].getEntryType())
		.append(records[records.length-1].getTypeOfEntity())
		.append(records[records.length-1].getNameOfEntity())
		.append(records[records.length-1].getAddInfo())
		.toString();
	}
	
	private boolean isRecordStringValueIdentical(String expected, SMAuditExportRecord record) {
		return expected.equals(new StringBuffer()
		.append(record.getUserName())
		.append(record.getEntryType())
		.append(record.getTypeOfEntity())
		.append(record.getNameOfEntity())
		.append(record.getAddInfo())
		.toString());
	}
}
