package com.valvalia.dd.rca.dom.persist;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeer;
import com.ibm.tnsqm.drilldown.datasource.TableMapper;
import com.valvalia.dd.rca.api.RankableDDSnapshot;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Services for RCA queries.
 */
public class RCAPeer extends PreparedBatchPeer {

	private static final CTLogger category = LoggingManager
			.getLogger(RCAPeer.class);

	/* buffer for building the query statements */
	protected CTStringBuffer selectSQL = null;

	/**
	 * create the peer on a connection
	 * 
	 * @param aConnection
	 *            the connection to use
	 * @param aMapping
	 *            the persistent mapping
	 * @param poolSize
	 *            the batch size
	 * @throws PeerException
	 *             if any
	 */
	public RCAPeer(GenericPoolConnection aConnection,
			PersistentMapping aMapping, int poolSize) throws PeerException {
		// batch size is the pool size
		super(aConnection, poolSize, poolSize, aMapping);
		// One buffer is shared by both finder methods. It is cleared in each finally, but
		// concurrent calls on one peer would mix their SQL.
		selectSQL = new CTStringBuffer();
	}

	/**
	 * Finds all of the indicator values up to the root. This query does not
	 * create objects from the resultset. Callers responsibility to close the
	 * resultset and statement as this is returned from the findFullPathUp(..).
	 * The SQL is done on the unique keys of the DRILLDOWN table.
	 * 
	 * @return the resultset from the query for the path.
	 * @param aLeaf
	 *            a leaf to start the search. there are no checks on if it is a
	 *            leaf.
	 * @exception IllegalArgumentException
	 *                thrown if leaf or its snapshot id is null
	 * @exception com.caldazo.persist.PersistenceException
	 *                thrown on SQL errors.
	 */
	public final ResultSet findFullPathUp(RankableDDSnapshot aLeaf)
			throws com.caldazo.persist.PersistenceException {
		// Only the snapshot ID is checked; a null getID() is escaped to null and appended as the
		// text "null".
		if (aLeaf == null || aLeaf.getSnapshotID() == null)
			throw new IllegalArgumentException(
					"Leaf snapshot can not be null");

		try {

			// The lookup result is discarded; the table actually queried comes from TableMapper.
			super.registry.lookupRelation("SA_HST_KQIDRILLDOWN");
			
			// get table name
			String tableName = TableMapper.getInstance().getDrilldownTableByName(aLeaf.getModelName());
			
			// build query
			selectSQL.append("SELECT * FROM ");
			// The table name is appended unescaped, so it must come from TableMapper's mapping.
			selectSQL.append(tableName);

			// now provide the "start with" information
			selectSQL.append(" START WITH snapshotkey = '");
			// Values sit inside quoted literals, so single quotes are doubled; for example O'Brien
			// becomes O''Brien.
			selectSQL.append(escapeLiteral(aLeaf.getSnapshotID()));
			selectSQL.append("' AND PKUID = '");
			selectSQL.append(escapeLiteral(aLeaf.getID()));
			selectSQL.append("'");

			// provide the same remaining portion
			selectSQL.append(" CONNECT BY snapshotkey = PRIOR parent_snapshotkey order by level desc");

			// The CONNECT BY climbs from the leaf to its parents. Ordering by level descending
			// puts the root first and the leaf last.
			String sql = selectSQL.toString().trim();
			if (category.isDebug4On())
				category.debug4(sql);

			Statement _statement = super.getStatement();

			// run the query
			ResultSet _results = _statement.executeQuery(sql);

			// return the dynamic results that the callers can close
			return _results;
		}catch (Exception ex) {
			throw new com.caldazo.persist.PersistenceException(ex);
		} finally {
				// set the select SQL to be reused
				selectSQL.clear();
			}
	}

	/**
	 * Finds the leaf snapshots below a given root snapshot. Callers
	 * responsibility to close the resultset and statement.
	 * 
	 * @param root
	 *            the root snapshot to start from
	 * @return the resultset holding the leaves
	 * @exception IllegalArgumentException
	 *                thrown if root or its snapshot id is null
	 * @exception com.caldazo.persist.PersistenceException
	 *                thrown on DB errors
	 */
	public final ResultSet findCandidateSnapshots(RankableDDSnapshot root)
			throws com.caldazo.persist.PersistenceException {
		// Both checks are needed because the snapshot ID is embedded in the START WITH clause.
		if (root == null)
			throw new IllegalArgumentException("Root snapshot can not be null");
		if (root.getSnapshotID() == null)
			throw new IllegalArgumentException("Root snapshot can not be null");

		try {
			// get table name
			String tableName = TableMapper.getInstance().getDrilldownTableByName(root.getModelName());
			
			// build query
			selectSQL.append("select * from ( ");
			selectSQL
					.append("select PKUID, SNAPSHOTKEY, PARENT_SNAPSHOTKEY, MODELNAME, ROLLUPID, ");
			selectSQL
					.append("VALUE, RESID1, RESID2, RESID3, RESID4, RESNAME1, RESNAME2, RESNAME3, ");
			selectSQL
					.append("RESNAME4, CALCULATIONTIME, ENDTIME, STARTTIME, INDICATORTYPE, ACCURACY, ");
			// connect_by_isleaf is aliased so the outer query can filter on it. It must follow
			// TIMEZONE so positions 1 through 19 still match the reads in
			// PersistenceSession.queryLeaves.
			selectSQL.append("WEIGHT, TIMEZONE, connect_by_isleaf as IsLeaf ");
			selectSQL.append("FROM ");
			selectSQL.append(tableName);

			// now provide the "start with" information
			selectSQL.append(" START WITH parent_snapshotkey = '");
			selectSQL.append(escapeLiteral(root.getSnapshotID()));
			selectSQL.append("' ");

			// provide the same remaining portion
			selectSQL.append("CONNECT BY parent_snapshotkey = PRIOR snapshotkey ");

			// filter for only the leaves
			selectSQL.append(") where IsLeaf = 1");

			// Starting at rows whose parent is the root excludes the root itself. The outer filter
			// then keeps only rows with no children.
			String sql = selectSQL.toString().trim();
			if (category.isDebug4On())
				category.debug4(sql);

			Statement _statement = super.getStatement();

			// run the query
			ResultSet _results = _statement.executeQuery(sql);

			// return the data within for processing
			return _results;
		} catch (Exception ex) {
			throw new com.caldazo.persist.PersistenceException(ex);
		} finally {

			// reset the contents of the SQL
			selectSQL.clear();
		}
	}

	/**
	 * Doubles single quotes so the value can be placed inside a SQL string
	 * literal.
	 */
	private static String escapeLiteral(String value) {
		// A null value stays null, which the StringBuffer append then writes as "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The peer interfaces require this method be overridden to get the read
	 * statements correctly.
	 * 
	 * @return a scroll insensitive, read only statement
	 * @throws com.caldazo.persist.PersistenceException
	 *             thrown on errors
	 */
	protected Statement getStatement() throws com.caldazo.persist.PersistenceException {
		// Each call creates a new statement; callers close it through ResultSet.getStatement().
		try {
			Connection _connection = super.connection.getConnection();
			return _connection.createStatement(
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
		} catch (Exception _ex) {
			throw new com.caldazo.persist.PersistenceException(_ex);
		}
	}
}
