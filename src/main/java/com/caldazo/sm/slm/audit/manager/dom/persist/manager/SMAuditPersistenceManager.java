/*
 * Builds the audit persistence stack from the "service/dom" / "extension" configuration: a file
 * peer at the configured path, a log manager over that peer, and a log factory capped at the
 * configured maximum record count. The constructor then makes sure one audit log exists for each
 * named entity type and binds matching types to an audit access singleton, with the log as its
 * record listener. As a TimerTask, it saves every managed log at a fixed rate on the timer's
 * thread. shutdown cancels the timer, shuts down each type's log, then does a final save.
 */
package com.caldazo.sm.slm.audit.manager.dom.persist.manager;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.audit.manager.access.kqimodel.KqiModelAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.party.PartyAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.rm.category.CategoryAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.rm.resource.ResourceAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.rm.resourcegroup.ResourceGroupAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.rm.resourcetype.ResourceTypeAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.sla.SlaAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.slat.SlatAuditAccess;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;
import com.caldazo.sm.slm.audit.manager.dom.persist.peer.SMAuditEntityFilePeer;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogFactory;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogManager;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogPeer;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class SMAuditPersistenceManager
    extends TimerTask
{
    /**
     * Manager of the audit entity logs.
     */
    protected final SMAuditEntityLogManager manager;

    /**
     * this store persists our outstanding logs.
     */
    protected final SMAuditEntityLogPeer peer;

    /**
     * Log factory responsable for creating new Audit entity logs for new entity types.
     */
    private final SMAuditEntityLogFactory logFactory;

    /**
     * Category to be used for tracking purposes.
     */
    protected final CTLogger category;

    /** Timer used to handle timeout periods after which records are persisted. */
    private final Timer timer;

    /**
     * Holds the same list reference passed to the constructor, so shutdown walks whatever that
     * list contains at shutdown time; it is null when the constructor got null.
     */
    protected List entityTypes = null;

    public SMAuditPersistenceManager(List types)
    {
        super();
        category = LoggingManager.getLogger(getClass());

        // A failed configuration lookup throws IllegalStateException here, before any peer,
        // manager or timer exists.
        URLPropertiesConfiguration cf = getPropertiesConfiguration();
        String path = getAuditFilesPath(cf);
        // A missing or non-numeric timeout also throws IllegalStateException; a zero or negative
        // result makes scheduleAtFixedRate reject the schedule.
        long persistenceTimeout = getPersistTimeout(cf);
        int maxcount = getMaxCount(cf);
        peer = new SMAuditEntityFilePeer(path);
        // The manager is given the very peer held in the peer field, so both refer to one store.
        manager = new SMAuditEntityLogManagerImpl(peer);
        logFactory = new SMAuditEntityLogFactoryImpl(maxcount);

        entityTypes = types;

        // create audit logs for each entity that might produce audit records.
        register(types);

        // start our timer.
        timer = new Timer();
        // The instance schedules itself only after register has run, so the first save already
        // covers every registered log; the configured timeout serves as both first delay and
        // period, e.g. 60 seconds gives 60000 ms each.
        timer.scheduleAtFixedRate(this, persistenceTimeout, persistenceTimeout);
    }

    private final void register(List types)
    {
        // A null list registers nothing, and shutdown later returns early for the same reason.
        if (types == null)
        {
            return;
        }

        Iterator typeIter = types.iterator();
        SMAuditEntityLog entityLog = null;

        while (typeIter.hasNext())
        {
            // Each element is cast to String, so a non-String element throws ClassCastException.
            String entityType = (String) typeIter.next();

            if ((entityType != null) && (entityType.length() > 0))
            {
                category.debug1("Trying to create/reload audit log for " + entityType);

                // createLog reuses a log the peer already holds for this type, so records
                // persisted earlier are kept rather than replaced by an empty log.
                entityLog = createLog(entityType);

                // Matching ignores case, and each name below matches at most one branch; an
                // unmatched type still gets a log but no audit access. The log must implement
                // SMAuditRecordListener for the cast, which factory-made logs do.
                if (entityType.equalsIgnoreCase("KqiModel"))
                {
                    entityLog.registerAuditAccess(
                        KqiModelAuditAccess.getInstance((SMAuditRecordListener) entityLog));
                }

                if (entityType.equalsIgnoreCase("RESOURCES"))
                {
                    entityLog.registerAuditAccess(
                        ResourceAuditAccess.getInstance(
                            (SMAuditRecordListener) entityLog));
                }

                if (entityType.equalsIgnoreCase("RESOURCEGROUP"))
                {
                    entityLog.registerAuditAccess(
                        ResourceGroupAuditAccess.getInstance(
                            (SMAuditRecordListener) entityLog));
                }

                if (entityType.equalsIgnoreCase("RESOURCETYPE"))
                {
                    entityLog.registerAuditAccess(
                        ResourceTypeAuditAccess.getInstance(
                            (SMAuditRecordListener) entityLog));
                }

                if (entityType.equalsIgnoreCase("TECHNOLOGYCATEGORY"))
                {
                    entityLog.registerAuditAccess(
                        CategoryAuditAccess.getInstance(
                            (SMAuditRecordListener) entityLog));
                }

                if (entityType.equalsIgnoreCase("Party"))
                {
                    entityLog.registerAuditAccess(
                        PartyAuditAccess.getInstance(
                            (SMAuditRecordListener) entityLog));
                }

                if (entityType.equalsIgnoreCase("sla.management"))
                {
                    entityLog.registerAuditAccess(SlaAuditAccess.getInstance((SMAuditRecordListener) entityLog));
                }

                if (entityType.equalsIgnoreCase("slat"))
                {
                    entityLog.registerAuditAccess(SlatAuditAccess.getInstance((SMAuditRecordListener) entityLog));
                }
            }

            entityLog = null;
        }
    }

    /**
     * Stops this persistence manager by canceling any timer still pending and saving all managed
     * logs to their peer.
     */
    public final void shutdown()
    {
        // Cancelling first stops further periodic saves from being scheduled; a save already
        // running on the timer thread may still finish.
        timer.cancel();

        // A manager built with a null type list has no logs to shut down.
        if (entityTypes == null)
        {
            return;
        }

        // shut down the audit log of each registered entity type.
        Iterator typeIter = entityTypes.iterator();
        SMAuditEntityLog entityLog = null;

        while (typeIter.hasNext())
        {
            String entityType = (String) typeIter.next();

            if ((entityType != null) && (entityType.length() > 0))
            {
                category.debug1("Trying to shutdown audit log for " + entityType);

                // createLog serves as the lookup here; if a type's log is no longer held, a new
                // empty one is created, registered and then shut down.
                entityLog = createLog(entityType);

                if (entityLog != null)
                {
                    entityLog.shutdown();
                }
            }
        }

        // The closing save runs after every log has been shut down, so it stores each log's final
        // contents.
        manager.saveAll();
    }

    /**
     * Called when the timeout period expires for us to save all records to the peer.
     */
    public void run()
    {
        // Runs on the timer's thread; the manager's synchronized methods keep this save from
        // overlapping other manager calls.
        manager.saveAll();
    }

    private final SMAuditEntityLog createLog(String entity)
    {
        // The manager checks memory first and then tries the peer once per key; a failed load is
        // remembered, so later calls skip the peer and fall through to the factory.
        SMAuditEntityLog log = manager.getAuditEntityLog(entity);

        if (log == null)
        {
            log = logFactory.makeAuditEntityLog(entity);
            manager.addAuditEntityLog(log);
        }

        return log;
    }

    private final URLPropertiesConfiguration getPropertiesConfiguration()
    {
        try
        {
            ConfigurationManager sMgr = ConfigurationManagerFactory.getInstance();

            URLPropertiesConfiguration cf = (URLPropertiesConfiguration) sMgr.lookup("service/dom",
                    "extension");

            return cf;
        }
        catch (ConfigurationException ce)
        {
            throw new IllegalStateException(ce.getMessage());
        }
        catch (CTException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private final String getAuditFilesPath(URLPropertiesConfiguration cf)
    {
        // No default is given, so a missing property passes null to the file peer.
        return cf.getProperty("com.caldazo.audit.path");
    }

    private final long getPersistTimeout(URLPropertiesConfiguration cf)
    {
        try
        {
            String stringTimeout = cf.getProperty("com.caldazo.audit.persist.timeout");

            // The value is in seconds, e.g. "30" becomes 30000 ms; the multiplication is not range
            // checked.
            long persistTimeout = Long.parseLong(stringTimeout);

            // persist timeout given in seconds: convert to milis.
            return (persistTimeout * 1000);
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalStateException(nfe.getMessage());
        }
    }

    private final int getMaxCount(URLPropertiesConfiguration cf)
    {
        try
        {
            // Falls back to 100 when the property is absent; text that is not an int throws
            // IllegalStateException.
            String strMaxCount = cf.getProperty("com.caldazo.audit.log.maxcount", "100");
            int maxcount = Integer.parseInt(strMaxCount);

            return maxcount;
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalStateException(nfe.getMessage());
        }
    }

    public List getAuditRecordsForLog(Serializable logKey, Object recordFilter)
    {
        // Reads only the manager's in-memory map without loading from the peer; a null or unknown
        // key yields a new empty list, otherwise a copy of the log's records.
        return manager.getAuditRecordsForLog(logKey, recordFilter);
    }
}
