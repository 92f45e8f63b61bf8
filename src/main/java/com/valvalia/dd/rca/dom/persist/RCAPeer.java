/*
 * Builds and runs two hierarchical START WITH / CONNECT BY queries over SA_HST_KQIDRILLDOWN. One
 * walks from a leaf snapshot up through its parents; the other collects the leaf rows under a
 * root. Both assemble their SQL in the shared selectSQL buffer and clear it in finally, so one
 * peer must build only one query at a time. Each method returns its ResultSet open, and closing it
 * is left to the caller.
 */
package com.valvalia.dd.rca.dom.persist;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class RCAPeer extends PreparedBatchPeer 
{
	
    private static final CTLogger category = LoggingManager.getLogger(RCAPeer.class);
	
	/**
	 * Stored CTStringBuffer used to build the SQL statements of the find queries
	 */
	protected CTStringBuffer selectSQL = null;

	/**
	 * The same value is used for both batch sizes of the parent peer.
	 */
	public RCAPeer(GenericPoolConnection connection, PersistentMapping mapping, int batchSize) throws PeerException
	{
		super(connection, batchSize, batchSize, mapping);
		this.selectSQL = new CTStringBuffer();
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal
	 */
	private static String escapeLiteral(String value)
	{
		// For example, a'b becomes a''b, so the quote stays inside the literal instead of ending
		// it.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Starts at the row matching both the snapshot key and the PKUID, then follows
	 * parent_snapshotkey upward. Ordering by level descending puts the topmost ancestor first and
	 * the leaf last: a leaf two steps below the root comes back as levels 3, 2, 1.
	 */
	public final ResultSet findFullPathUp(String leafSnapshotID, String leafSnapshotPKUID) throws PersistenceException 
	{
		if (leafSnapshotID==null)
		{
			throw new IllegalArgumentException("Leaf snapshot can not be null");
		}
		
	    try 
	    {
	    	
	    	// The table name is resolved through the registry to its full name here, while
	    	// findCandidateSnapshots uses the bare name.
	    	Relation relation = super.registry.lookupRelation("SA_HST_KQIDRILLDOWN");
	    	this.selectSQL.append("SELECT * FROM ");
	    	this.selectSQL.append(relation.getFullName());
	    	this.selectSQL.append(" START WITH snapshotkey = ");
	    	this.selectSQL.append("'");
	    	this.selectSQL.append(escapeLiteral(leafSnapshotID));
	    	this.selectSQL.append("'");
	    	this.selectSQL.append(" AND PKUID = ");
	    	this.selectSQL.append("'");
	    	this.selectSQL.append(escapeLiteral(leafSnapshotPKUID));
	    	this.selectSQL.append("'");
	    	this.selectSQL.append(" CONNECT BY snapshotkey = PRIOR parent_snapshotkey order by level desc");
	    	
	    	String sql = this.selectSQL.toString().trim();
	    	
	    	if (category.isDebug4On()) {	
	    		category.debug4(sql);
	    	}
	    			
	    	
	    	Statement statement = super.getStatement();
	    	ResultSet results = statement.executeQuery(sql);
	    	
	    	return results;
	    	
	    } 
	    catch (Exception exception) 
	    {
	    	throw new PersistenceException(exception);
	    }
	    finally 
	    {
	    	// Clearing in finally leaves the buffer empty even after a failure; otherwise the old
	    	// text would prefix the next query's SQL.
	    	this.selectSQL.clear();
	    }
	    
	}

	/**
	 * Starts at the root's direct children and walks downward, keeping only rows with no children.
	 * For root R with child A, where A has children B and C, only B and C come back; R itself is
	 * never returned.
	 */
	public final ResultSet findCandidateSnapshots(String rootSnapshotID) throws PersistenceException 
	{
		
		if (rootSnapshotID==null)
		{
			throw new IllegalArgumentException("Root snapshot can not be null");
		}
		
	    try 
	    {
	    	
	    	this.selectSQL.append("select * from ( ");
	    	this.selectSQL.append("select PKUID, SNAPSHOTKEY, PARENT_SNAPSHOTKEY, MODELNAME, ROLLUPID, ");
	    	this.selectSQL.append("VALUE, RESID1, RESID2, RESID3, RESID4, RESNAME1, RESNAME2, RESNAME3, ");	
	    	this.selectSQL.append("RESNAME4, CALCULATIONTIME, ENDTIME, STARTTIME, INDICATORTYPE, ACCURACY, ");
	    	this.selectSQL.append("WEIGHT, TIMEZONE, connect_by_isleaf as IsLeaf ");
	    	this.selectSQL.append("FROM SA_HST_KQIDRILLDOWN ");
	    	this.selectSQL.append("START WITH parent_snapshotkey = ");
	    	this.selectSQL.append("'");
	    	this.selectSQL.append(escapeLiteral(rootSnapshotID));
	    	this.selectSQL.append("' ");
	    	this.selectSQL.append("CONNECT BY parent_snapshotkey = PRIOR snapshotkey ");
	    	this.selectSQL.append(") ");
	    	
	    	// The IsLeaf alias only exists in the outer query, which is why the filter is applied
	    	// there.
	    	this.selectSQL.append("where IsLeaf = 1");
	    	
	    	String sql = this.selectSQL.toString().trim();
	    	
	    	if (category.isDebug4On()) {	
	    		category.debug4(sql);
	    	}
	    	
			Statement statement = super.getStatement();
			ResultSet results = statement.executeQuery(sql);
			return results;
	    
	    } 
	    catch (Exception exception) 
	    {
	    	throw new PersistenceException(exception);
	    }
	    finally 
	    {
	        this.selectSQL.clear();
	    }
	}
	
	
	
	/**
	 * Opens a new scroll-insensitive, read-only statement on the pooled connection on each call,
	 * and wraps any failure as PersistenceException.
	 */
	protected Statement getStatement() throws PersistenceException 
	{
		try 
		{
			Connection jdbcConnection = super.connection.getConnection();
			return jdbcConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} 
		catch (Exception exception) 
		{
			throw new PersistenceException(exception);
		}
	}

}
