/*
 * Export settings. Most values can be overridden by a JVM system property named after the package
 * and the field, read once when the class loads, and otherwise fall back to the defaults shown.
 * The file name templates carry [audit_type] and [date] placeholders, and the two FIELDNAME
 * constants are regex-escaped forms that match those placeholders literally.
 */
package com.caldazo.sm.slm.audit.manager.export;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class SMAuditExportConstants
{
    public static final String AUDIT_TYPE_ALL               = "ALL";    
    public static final int ITERATOR_ENITITIES_NUMBER       = 200;
    
    /**
     * The default folder is the current directory followed by the platform separator, such as "./"
     * on Unix.
     */
    public static final String DEFAULT_FOLDER               = System.getProperty("com.caldazo.sm.slm.audit.manager.export.DEFAULT_FOLDER", new StringBuffer().append(".").append(File.separator).toString());
    public static final String FILE_NAME_PURGE_PATTERN      = System.getProperty("com.caldazo.sm.slm.audit.manager.export.FILE_NAME_PURGE_PATTERN", "TNSQM_Audit_[audit_type]_.*");
    public static final String FILE_NAME                    = System.getProperty("com.caldazo.sm.slm.audit.manager.export.FILE_NAME", "TNSQM_Audit_[audit_type]_[date].syslog");
    public static final String FILENAME_AUDITTYPE_FIELDNAME = "\\[audit_type\\]";
    public static final String FILENAME_DATE_FIELDNAME      = "\\[date\\]";
    /**
     * An invalid pattern in the property makes SimpleDateFormat throw, and createDataFormat then
     * falls back to the default yyyyMMdd.HHmmss pattern.
     */
    public static final DateFormat FILENAME_DATE_FORMAT     = createDataFormat(System.getProperty("com.caldazo.sm.slm.audit.manager.export.FILE_NAME_DATE_FORMAT", "yyyyMMdd.HHmmss"), "yyyyMMdd.HHmmss");
    
    public static final String FILENAME_GZIP_SUFFIX         = System.getProperty("com.caldazo.sm.slm.audit.manager.export.FILE_NAME_GZIP_SUFFIX", ".gzip");
    
    private static final DateFormat createDataFormat(String dateFormat , String defaultDateFormat) {
        try {
            return new SimpleDateFormat(dateFormat);
        } catch (Exception e) {
            // nothing to do
        }
        return new SimpleDateFormat(defaultDateFormat);
    }
}
