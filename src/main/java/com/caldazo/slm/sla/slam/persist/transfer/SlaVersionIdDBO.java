/*
 * Carries the identity of one SLA version as a SQL structured type: the owning SLA id as a nested
 * SlaIdDBO, the evaluation start and end times, and the package name. It is either built from an
 * Sla to be written, or created empty and filled by readSQL. buildSla then copies the ids and the
 * package name back into an Sla. After the parent's fields, readSQL and writeSQL handle these four
 * values in the same order.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.slm.sla.common.persist.transfer.SlaIdDBO;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.sql.Timestamp;

public class SlaVersionIdDBO extends SlaIdentifiableDBO
{
    public static final String TYPE_IDENTITY = "sla-version-id";
    public static final String TABLE_TYPE_IDENTITY = "sla-version-id-list";
   
    private static String sqlTypeName = null;
    
    private SlaIdDBO slaId = null;
    private java.sql.Timestamp evalStart = null;
    private java.sql.Timestamp evalEnd = null;
    private String packageName = null;

    public SlaVersionIdDBO()
    {
        super(SlaVersionIdDBO.TYPE_IDENTITY);
    }

    public SlaVersionIdDBO(Sla sla, short operation, KeyGenerator keyGenerator)
    {
        // The parent receives the Sla's current version id together with the operation, and the
        // key generator it can use to create a new id.
        super(SlaVersionIdDBO.TYPE_IDENTITY, sla.getVersionId(), operation, keyGenerator);
        
        // Operation 2 is an add: the new version gets the generated key
        if ( operation == 2 )
        {
            sla.setVersionId(this.getId());
            ((GenericEntityKey)sla.getEntityKey()).setPrimaryKey(new Long(sla.getVersionId()));
        }

        // The dates are copied into new Timestamp objects; a missing start or end date stays null.
        this.slaId = new SlaIdDBO(sla.getId());
        if (sla.getEvalStart() != null)
            this.evalStart = new Timestamp(sla.getEvalStart().getTime());
        if (sla.getEvalEnd() != null)
            this.evalEnd = new Timestamp(sla.getEvalEnd().getTime());
        this.packageName = sla.getPackageName();
    }

    public String getSQLTypeName()
    throws SQLException
    {
        // Cached in a static field shared by all instances; the parent resolves it on the first
        // call only.
        if ( SlaVersionIdDBO.sqlTypeName == null )
        {
            SlaVersionIdDBO.sqlTypeName = super.getSQLTypeName();
        }
        return SlaVersionIdDBO.sqlTypeName;
    }
    
    public void readSQL(SQLInput stream, String typeName)
    throws SQLException
    {
        super.readSQL(stream, typeName);
        
        // Must read in the same order writeSQL writes: SLA id, start, end, package name.
        this.slaId = (SlaIdDBO)stream.readObject();
        this.evalStart = stream.readTimestamp();
        this.evalEnd = stream.readTimestamp();
        this.packageName = stream.readString();
    }
    
    public void writeSQL(SQLOutput stream)
    throws SQLException
    {
        super.writeSQL(stream);
        
        stream.writeObject(this.slaId);
        stream.writeTimestamp(this.evalStart);
        stream.writeTimestamp(this.evalEnd);
        stream.writeString(this.packageName);
    }

    void buildSla(Sla sla)
    {
        this.slaId.buildSla(sla);

        // Sets both the version id and the entity key's primary key from the stored id, the same
        // as the constructor does on an add.
        sla.setVersionId(this.getId());
        ((GenericEntityKey)sla.getEntityKey()).setPrimaryKey(new Long(this.getId()));

        sla.setPackageName(this.packageName); 
    }

}
