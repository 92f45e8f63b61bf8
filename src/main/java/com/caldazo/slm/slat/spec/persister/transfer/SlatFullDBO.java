package com.caldazo.slm.slat.spec.persister.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.slm.sla.common.persist.SlaPersistenceException;
import com.caldazo.slm.sla.common.persist.transfer.ClauseDBO;
import com.caldazo.slm.sla.common.persist.transfer.ClauseElementDBO;
import com.caldazo.slm.sla.common.persist.transfer.InfoDBO;
import com.caldazo.slm.sla.common.persist.transfer.SlaFullDBO;
import com.caldazo.slm.sla.common.persist.transfer.SlaIdDBO;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLATClause;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class SlatFullDBO extends SlaFullDBO
{
	/**
	 * The SQL Type Identity for the persistence object.
	 */
	public static final String	TYPE_IDENTITY		= "slat-full";
	/**
	 * The SQL Type name, cached when the getSQLTypeName() method is first called.
	 */
	private static String		sqlTypeName			= null;
	
	/**
	 * Identity of the SLAT.
	 */
	private	     SlaIdDBO				id	=			null;
	/**
	 * Stored next to the inherited fields and written last in writeSQL.
	 */
	private String packageName=null;
	
	public SlatFullDBO()
	{
		super(TYPE_IDENTITY);
	}

	public SlatFullDBO(SLAT slat, Persister persister)
	{
		super(TYPE_IDENTITY);
		id = new SlaIdDBO(slat.getId());
		// Operation type 2 is used for a new SLAT, 3 for an update; the meaning of these codes
		// lives in SlaIdDBO.
		id.setOperationType((short) 2);
		// A null original means there is no previous state to compare against.
		init(null, slat, persister);
		packageName=slat.getPackageName();
	}
	
    /**
     * Creation of an update persister object. The package name of the updated SLAT is used if set,
     * otherwise the one of the original SLAT is kept.
     */
    public SlatFullDBO(SLAT orig, SLAT slat, Persister persister)
    {
    	super(TYPE_IDENTITY);
        id = new SlaIdDBO(orig.getId());
        id.setOperationType((short) 3);
        init(orig, slat, persister);
        // An update with no package name keeps the original one, so a package cannot be cleared
        // through this constructor.
        if(slat.getPackageName()!=null) this.packageName=slat.getPackageName();
        else this.packageName= orig.getPackageName();
    }
    

	/**
	 * Returns an SLA Identity objects, which maps to the DBO function <code>getId()</code>.
	 * @return the SLA identity object, which corresponds to a database <code>long</code> type.
	 */
	public SlaIdDBO getId()
	{
		return id;
	}

	/**
	 * Build a SLAT from this DBO. Builds a fully specified <code>SLAT</code> instance, which complies with
	 * the requested view.
	 * 
	 * @param view information as the SLA instance should construct itself as.
	 * @return the loaded and constructed <code>SLAT</code> instance.
	 * @throws SlaPersistenceException if the SLA instance could not be constructed.
	 */
	public SLAT buildSla(SlaView view) throws SlaPersistenceException
	{
		// The base class fills a SLAT created here for the requested view; id and package name are
		// added afterwards.
		SLAT slat = (SLAT) super.buildSla(view, new SLAT(view));
		id.buildSla(slat);
		((GenericEntityKey)slat.getEntityKey()).setPrimaryKey(new Long(slat.getId()));
		slat.setPackageName(packageName);
		return slat;
	}
	
    /**
     * Writes out all of the SQL object content into the <code>SQLOutput<code> data stream.
     * @param stream the SQLOutput data stream into which the content of this SQL object
     * should be placed.
     * @throws SQLException if an error occurs while generating the SQLOutput data stream
     * data into which the content of this SQL object should be placed.
     */    
    public void writeSQL(SQLOutput stream) throws SQLException
    {
        // writeSQL and readSQL must keep the same order: base fields, id, then package name.
        super.writeSQL(stream);
		stream.writeObject(id);
		stream.writeString(packageName);
    }
    
    /**
     * Reads the SLA persistent object from the <code>SQLInput</code> data stream.
     * @param stream the SQLInput data stream from which the content of this SQL object
     * should be read.
     * @param typeName the SQL type name.
     * @throws SQLException if the SQL object data stream could not be read and mapped
     * onto this instance of the SLA persistent object.
     */    
    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
    	super.readSQL(stream,typeName);
		// Must read in exactly the order writeSQL wrote.
		id = (SlaIdDBO) stream.readObject();
		packageName=stream.readString();
    }	

	/**
	 * Get the name of this SQL object type. The name is obtained from the superclass once and then cached.
	 * 
	 * @see #TYPE_IDENTITY
	 * @return the name of this SLA persistence object.
	 */
	public String getSQLTypeName() throws SQLException
	{
		if (sqlTypeName == null)
			sqlTypeName = super.getSQLTypeName();
		return sqlTypeName;
	}
    /**
     * Returns the clause element table type identity.
     */
    protected String getClauseElementTableTypeIdentity()
    {
        return SlatClauseElementDBO.TABLE_TYPE_IDENTITY;
    }

    /**
     * Returns the clause table type identity.
     */
    protected String getClauseTableTypeIdentity()
    {
        return SlatClauseDBO.TABLE_TYPE_IDENTITY;
    }
    
    /**
     * Obtains the SLA instance ID of the wrapped SLAT.
     * @return the instance ID of the SLA instance.
     * @throws IllegalStateException if the SLA instance ID has not yet been assigned.
     */
    protected long getSlaInstanceId() 
    {
    	long id = ((SLAT)sla).getId();
		// Ids of 0 or below count as unassigned; persisting clauses before an id exists throws.
		if (id <= 0)
			throw new IllegalStateException(""+id);
		return id;
    }

    /**
     * Construct a new plugin specific clause DBO.
     */
    protected ClauseDBO makeClauseDBO(Clause clause, long slaId, short operation, KeyGenerator idGenerator)
    {
        // The cast requires the clauses of a SLAT to be SLATClause instances.
        return new SlatClauseDBO((SLATClause)clause, slaId, operation, idGenerator);
    }

    /**
     * Construct a new plugin specific clauseElement DBO.
     */
    protected ClauseElementDBO makeClauseElementDBO(ClauseElement element, long clauseId, short operation, KeyGenerator keyGenerator)
    {
        return new SlatClauseElementDBO(element, clauseId, operation, keyGenerator);
    }
    
    /**
     * Construct a new plugin specific info object DBO.
     */
    protected InfoDBO makeInfoDBO(SlaBase sla)
    {
        // Info rows for a SLAT always use the SLAT-specific info type.
        return new SlatInfoDBO((SLAT)sla);
    }
}
