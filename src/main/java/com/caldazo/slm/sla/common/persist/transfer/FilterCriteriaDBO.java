package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.persist.transfer.BaseDBO;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * This object represents the schema type used for each type in the VARRAY type used for transmitting
 * filter criteria name/value pairs. This object is not meant to be read from the database, just written to
 * it.
 */
public final class FilterCriteriaDBO extends BaseDBO
{
    public static final String TYPE_IDENTITY = "slac-filter-criteria";

    /**
     * The list type into which FilterDBO packs these elements for one filter item.
     */
    public static final String TABLE_TYPE_IDENTITY = "slac-filter-crit-list";

    private static String sqlTypeName = null;

    /**
     * The column name mapped to by the enum value.
     */
    private String criteriaName = null;

    /**
     * This is the persisted form of the value.
     */
    private String criteriaValue = null;

    /**
     * Default, empty constructor.
     */
    public FilterCriteriaDBO()
    {
        super(TYPE_IDENTITY);
    }

    public FilterCriteriaDBO(String columnName, String critValue)
    {
        super(TYPE_IDENTITY);
        criteriaName = columnName;
        criteriaValue = critValue;
    }

    /**
     * Should not read filter criteria directly from the database.
     * 
     * @see BaseDBO#readSQL
     */
    public final void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // Always throws; this type is only sent to the database, never read from it.
        throw new RuntimeException("Filter criteria should not be read from DB.");
    }

    /**
     * Write the name and value out to the SQLOutput.
     * 
     * @see BaseDBO#writeSQL
     */
    public final void writeSQL(SQLOutput stream) throws SQLException
    {
        // Order is name then value, matching the SQL type.
        stream.writeString(criteriaName);
        stream.writeString(criteriaValue);
    }

    /**
     * Caches up the sqlTypeName for the lifetime of the VM.
     * 
     * @see BaseDBO#getSQLTypeName
     */
    public final String getSQLTypeName() throws SQLException
    {
        if (sqlTypeName == null)
        {
            sqlTypeName = super.getSQLTypeName();
        }

        return sqlTypeName;
    }
}
