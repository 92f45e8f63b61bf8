/*
 * Wraps one SnmpAction for SQL transfer as an element of the SNMP action list array. The
 * constructor with no arguments starts from an empty SnmpAction for reading. The other wraps an
 * existing action with an add, update or delete operation for writing, and a new action gets its
 * generated id and version id.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;

import java.sql.SQLException;
import java.sql.SQLInput;

public class SnmpActionDBO extends ActionDBO
{
    public static final String TYPE_IDENTITY = "sla-snmp-action"; //$NON-NLS-1$
    public static final String TABLE_TYPE_IDENTITY = "sla-snmp-action-list"; //$NON-NLS-1$
    
    private static String sqlTypeName = null;

    public SnmpActionDBO()
    {
        super(SnmpActionDBO.TYPE_IDENTITY);
        // Starts with an empty SnmpAction, so getAction never returns null after this constructor.
        action = new SnmpAction();
    }

    public SnmpActionDBO(SnmpAction action, short operation, KeyGenerator keyGenerator, long slaVersionId)
    {
        super(SnmpActionDBO.TYPE_IDENTITY, action, operation, keyGenerator);

        // Operation 2 is an add: the new action gets its generated key
        if ( operation == 2 )
        {
            action.setId(this.getId());
            action.setSlaVersionId(slaVersionId);
        }
    }

    public void readSQL(SQLInput stream, String typeName)
    throws SQLException
    {
        // Only delegates to the parent; the SNMP action adds no fields of its own to the stream.
        super.readSQL(stream, typeName);
    }

    SlaAction getAction()
    {
        return this.action;
    }

    public String getSQLTypeName()
    throws SQLException
    {
        // Cached in a static field shared by all instances; the parent resolves it on the first
        // call only.
        if ( SnmpActionDBO.sqlTypeName == null )
        {
            SnmpActionDBO.sqlTypeName = super.getSQLTypeName();
        }
        return SnmpActionDBO.sqlTypeName;
    }

}
