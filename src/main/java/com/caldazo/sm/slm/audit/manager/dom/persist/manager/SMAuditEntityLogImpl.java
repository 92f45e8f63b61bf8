package com.caldazo.sm.slm.audit.manager.dom.persist.manager;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bounded in-memory buffer of audit records for one entity key, dropping the oldest first. The
 * record methods synchronize on this instance. The audit access is transient, so a deserialized
 * log has none until registerAuditAccess() is called again.
 */
public class SMAuditEntityLogImpl
    implements SMAuditEntityLog, SMAuditRecordListener
{
    /** Serial Version id for this class. */
    static final long serialVersionUID = -261019702747244704L;

    /** The key for this audit log */
    protected Serializable logKey = null;

    /** contains the buffered records */
    protected ArrayList records = null;

    /**
     * The maximum count number allowed in any audit log record before oldest records are removed.
     */
    private int maxCount;

    /** The object responsible for accessing the audit service. */
    private transient AuditAccess auditAccess = null;

    /**
     * Creates a new SMAuditEntityLogImpl object.
     *
     * @param logKey the unique key for this audit log
     * @param mcount the maximum number of records allowed in the audit log before older records
     *        are deleted.
     */
    public SMAuditEntityLogImpl(Serializable logKey, int mcount)
    {
        super();
        maxCount = mcount;
        // Runs before the record list exists, so a null key fails fast and no half-built log
        // escapes.
        setLogKey(logKey);
        records = new ArrayList();

        CTLogger category = getTraceAccess();

        if (category.isDebug4On())
        {
            // Only reached with a non-null key, since setLogKey() has already rejected null.
            category.debug4("Created audit log with key : " + logKey.toString());

            category.debug4("Max count =" + maxCount);
        }
    }

    /*
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog#getLogKey()
     */
    public final Serializable getLogKey()
    {
        return logKey;
    }

    /**
     * Sets the unique log key for this audit log object. This method must not be called twice.
     *
     * @param logKey the unique key for this audit log; must not be null.
     */
    protected final void setLogKey(Serializable logKey)
    {
        if (logKey == null)
        {
            CTLogger category = getTraceAccess();
            throw new IllegalArgumentException(category.error(9));
        }
        this.logKey = logKey;
    }

    protected final CTLogger getTraceAccess()
    {
        return LoggingManager.getLogger(getClass());
    }

    /*
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog#addLogRecord(com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord)
     */
    public final synchronized void addLogRecord(SMAuditRecord logRecord)
    {
        // Trims before adding so the size stays at most maxCount after the add. With a cap of 3
        // and records [a,b,c], adding d leaves [b,c,d]. A loop rather than one removal also
        // handles a cap that was lowered. If the cap is zero or negative, the list is emptied and
        // the new record is still added, so one record always remains.
        while (!records.isEmpty() && records.size() >= maxCount)
        {
            records.remove(0);
        }
        records.add(logRecord);
    }

    /*
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog#getAllLogRecords()
     */
    public final synchronized List getAllLogRecords()
    {
        // Returns a shallow copy taken under the lock, so callers can iterate while new records
        // are added. The record objects themselves are shared.
        return (List) records.clone();
    }

    /**
     * Adds the given audit record to the log.
     *
     * @param record the audit Record to add
     *
     * @see com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener#storeAuditRecord(com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord)
     */
    public synchronized void storeAuditRecord(SMAuditRecord record)
    {
        addLogRecord(record);
    }

    /**
     * Keeps the access only so shutdown() can stop it. It is not used when adding records.
     */
    public void registerAuditAccess(AuditAccess auditAccess)
    {
        this.auditAccess = auditAccess;

    }

    public synchronized int getNbRecords()
    {
        return records.size();
    }

    /**
     * Replaces the cap with the configured value and trims the oldest records down to it. Neither
     * the trim nor the cap change is synchronized, unlike addLogRecord().
     */
    public void validate()
    {
        if (records != null)
        {
            int configSize;

            try
            {
                ConfigurationManager sMgr = ConfigurationManagerFactory.getInstance();
                URLPropertiesConfiguration cf = (URLPropertiesConfiguration) sMgr.lookup(
                        "service/dom", "extension");
                // The fallback default here is 250, while the persistence manager's default is
                // 100. A log can therefore change its cap on validation when the property is
                // absent.
                String stringSize = cf.getProperty("com.caldazo.audit.log.maxcount", "250");
                configSize = Integer.parseInt(stringSize);
            }
            catch (Exception e)
            {
                // Any failure, including a bad number or missing configuration, falls back to 250
                // and does not abort validation.
                configSize = 250;
                getTraceAccess().error(e);
            }

            maxCount = configSize;

            StringBuffer rst = new StringBuffer();
            rst.append("Validating:");
            rst.append(logKey);
            rst.append(" nb records=");
            rst.append(records.size());
            rst.append(" max=");
            rst.append(maxCount);

            getTraceAccess().debug1(rst.toString());

            // Uses > rather than the >= of addLogRecord(), because nothing is being added here.
            // Exactly maxCount records may stay.
            while (records.size() > maxCount)
            {
                records.remove(0);
            }
        }

    }

    public void shutdown()
    {
        getTraceAccess().debug1("Shutting log for " + logKey);

        // Logs without a registered access have nothing to stop.
        if (auditAccess != null)
        {
            try
            {
                auditAccess.shutdown();
            }
            catch (RemoteException re)
            {
                getTraceAccess().error(re);
            }
        }
    }

    /**
     * Get a string representation of this log showing logKey and all records.
     *
     * @return the log key followed by one line per record.
     */
    public final String toString()
    {
        StringBuffer logString = new StringBuffer();
        logString.append("Audit log content for entity " + logKey);

        // Iterates without holding the lock, so an add running at the same time can make this
        // fail.
        Iterator recIter = records.iterator();

        while (recIter.hasNext())
        {
            logString.append("\n\t");
            logString.append(recIter.next().toString());
        }

        return logString.toString();
    }
}
