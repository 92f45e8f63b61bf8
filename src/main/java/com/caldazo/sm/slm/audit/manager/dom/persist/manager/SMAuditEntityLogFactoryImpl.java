package com.caldazo.sm.slm.audit.manager.dom.persist.manager;

import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogFactory;

import java.io.Serializable;

/**
 * Creates audit entity logs that all share the same record cap, fixed when the factory is built.
 * Every log made here starts with that cap until its own validate() replaces it.
 */
public class SMAuditEntityLogFactoryImpl implements SMAuditEntityLogFactory
{
    /** Serial Version id for this class. */
    static final long serialVersionUID = 169711223378282755L;
    /**
     * The maximum count number allowed in any audit log record before oldest records are removed.
     */
    private int maxcount;

    /**
     * Creates a new SMAuditEntityLogFactoryImpl object.
     *
     * @param mcount the maximum number of records allowed in the audit log before older records are
     *        deleted.
     */
    public SMAuditEntityLogFactoryImpl(int mcount)
    {
        maxcount = mcount;
    }

    /*
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogFactory#makeAuditEntityLog(java.io.Serializable)
     */
    public SMAuditEntityLog makeAuditEntityLog(Serializable logKey)
    {
        // The key is not checked here; the log constructor rejects a null key with
        // IllegalArgumentException.
        return new SMAuditEntityLogImpl(logKey, maxcount);
    }
}
