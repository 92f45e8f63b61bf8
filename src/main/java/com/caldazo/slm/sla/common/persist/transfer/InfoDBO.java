package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.persist.transfer.BaseDBO;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.service.transfer.GenericOmServiceMapper;
import com.caldazo.slm.sla.common.persist.SlaPersistenceException;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.sql.Timestamp;

/**
 * Persists the common SlaBase information; the field order in readSQL and writeSQL must match the
 * SQL type.
 */
public class InfoDBO extends BaseDBO
{
    /**
     * Optional field mapping the slabase category
     */
    private EntityKey category = null;
    /**
     * Represents the creation date of the slabase
     */
    private java.sql.Timestamp createTime = null;
    /**
     * Represents the creator of the slabase
     */
    private String creator = null;
    /**
     * Represents the description of the slabase
     */
    private String description = null;

    private String modifier = null;

    private java.sql.Timestamp modifyTime = null;

    /**
     * Represents the name of the slabase
     */
    private String name = null;

    private String serviceName = null;

    private String modifyReason = null;

    /**
     * Used to map OM service data identifier.
     */
    private Integer serviceId = null;

    private SlaEditionScope editScope = null;

    /**
     * reference to concrete sla
     */
    protected SlaBase sla = null;

    public InfoDBO(String typeName)
    {
        super(typeName);
    }

    /**
     * @param typeName
     * @param sla
     */
    public InfoDBO(String typeName, SlaBase sla)
    {
        super(typeName);
        this.sla = sla;
    }

    /**
     * @param stream
     *            The data stream from which the state of the object is read.
     * @param typeName
     *            The fully-qualified name of the SQL user-defined type.
     *
     * @exception java.sql.SQLException
     *                If a database access error occurs
     */
    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // The category takes two slots: the primary key and the OM service id.
        category = readEntityKey(stream);
        createTime = stream.readTimestamp();
        creator = stream.readString();
        description = stream.readString();
        // A NULL service id reads as 0, because readInt cannot return null.
        serviceId = new Integer(stream.readInt());
        editScope = (SlaEditionScope) SlaEditionScope.getEnumeration(stream.readInt());
        modifier = stream.readString();
        modifyReason = stream.readString();
        modifyTime = stream.readTimestamp();
        name = stream.readString();
        serviceName = stream.readString();
    }

    /**
     * put the sla information into s
     *
     * @param s
     *            concrete slabase
     */
    public void buildSla(SlaBase s) throws SlaPersistenceException
    {
        s.setContainer(category);
        // A stored row must have a creation time; the modify time may be absent.
        if (createTime == null)
        {
            throw new IllegalStateException("Create time is null.");
        }
        s.setCreateTime(createTime.getTime());
        s.setCreator(creator);
        s.setDescription(description);

        // The service id read earlier decides how the entity key is filled in.
        GenericOmServiceMapper.OmServiceData data = GenericOmServiceMapper.getOmServiceData(serviceId);
        data.setServiceData((GenericEntityKey) s.getEntityKey());

        s.setModifier(modifier);
        s.setModifyReason(modifyReason);
        // With no modify time stored, the SLA's modify time is left as it was.
        if (modifyTime != null)
        {
            s.setModifyTime(modifyTime.getTime());
        }
        s.setName(name);
        s.setServiceName(serviceName);
        s.setSlaEditionScope(editScope);
    }

    /**
     * Reads the EntityKey applying the given attributes to it.
     *
     * @param stream
     *            The data stream from which the state of the object is read.
     *
     * @return EntityKey the read entity key, or null if none is stored
     */
    protected EntityKey readEntityKey(SQLInput stream) throws SQLException
    {
        // Both columns are read before wasNull, so the null test applies to the service id only.
        long id = stream.readLong();
        int i = stream.readInt();
        if (stream.wasNull())
        {
            return null;
        }
        else
        {
            GenericEntityKey key = new GenericEntityKey();
            GenericOmServiceMapper.OmServiceData data = GenericOmServiceMapper.getOmServiceData(new Integer(i));
            data.setServiceData(key);
            // The key is populated only after its service data is applied.
            key.setPrimaryKey(new Long(id));
            return key;
        }
    }

    /**
     * Writes the primary key and OM service id of the entity key, or two nulls if there is none.
     */
    protected void writeEntityKey(EntityKey entityKey, SQLOutput stream) throws SQLException
    {
        if (entityKey != null)
        {
            // Expects the primary key to be a Long; another type throws ClassCastException.
            long id = ((Long) entityKey.getPrimaryKey()).longValue();
            stream.writeLong(id);
            int i = GenericOmServiceMapper.getOmServiceId(entityKey);
            stream.writeInt(i);
        }
        else
        {
            // Two nulls keep the column count the same as a present key.
            stream.writeObject(null);
            stream.writeObject(null);
        }
    }

    /**
     * @param stream
     *            The data stream to which the state of the object is written.
     *
     * @exception java.sql.SQLException
     *                If a database access error occurs.
     */
    public void writeSQL(SQLOutput stream) throws SQLException
    {
        // Needs sla set through the two-argument constructor, and a non-null create time and
        // edition scope.
        writeEntityKey(sla.getContainer(), stream);
        stream.writeTimestamp(new java.sql.Timestamp(sla.getCreateTime().longValue()));
        stream.writeString(sla.getCreator());
        stream.writeString(sla.getDescription());
        int serviceId = GenericOmServiceMapper.getOmServiceId(sla.getEntityKey());
        stream.writeInt(serviceId);
        stream.writeInt(sla.getSlaEditionScope().getOrdinal());
        stream.writeString(sla.getModifier());
        stream.writeString(sla.getModifyReason());
        if (sla.getModifyTime() != null)
        {
            stream.writeTimestamp(new java.sql.Timestamp(sla.getModifyTime().longValue()));
        }
        else
        {
            // A missing modify time is stored as NULL, which buildSla then skips.
            stream.writeTimestamp(null);
        }
        stream.writeString(sla.getName());
        stream.writeString(sla.getServiceName());
    }

}
