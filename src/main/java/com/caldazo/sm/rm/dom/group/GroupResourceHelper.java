/*
 * Runs plain JDBC statements against the SA_RES_RESGROUP link table, where each row pairs a group
 * key (RGPKUID) with a member resource key (RPKUID) and carries a DELETED marker. One method
 * writes a delete number onto every link row of a group through a connection the caller supplies.
 * The three search methods read only rows with DELETED=0, using a statement made by the session's
 * persistent peer, and gather the rows into a Dependency or a list. Every key is embedded as a
 * quoted literal with its single quotes doubled, and each method closes its statement in a finally
 * block through close.
 */
package com.caldazo.sm.rm.dom.group;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.sm.rm.persist.PersistenceSession;
import com.caldazo.sm.rm.persist.RMBatchPeer;
import com.caldazo.sm.rm.util.Dependency;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL helper for the links between resource groups and their resources.
 */
public class GroupResourceHelper
{
	/**
	 * Set once in the constructor and bound to the runtime class; the integer codes passed to
	 * error() yield the text used in the IllegalArgumentException messages.
	 */
	private CTLogger	logger	= null;

	public GroupResourceHelper()
	{
		logger = LoggingManager.getLogger(getClass());
	}

	/**
	 * Marks every link row of the group resourceID with deleteNumber, whatever their current
	 * DELETED value; the session is only checked for null, and the connection stays open for the
	 * caller to manage.
	 */
	public void deleteGroupResources(PersistenceSession session, Connection connx, Object resourceID, int deleteNumber)
		throws PersistenceException, SQLException
	{
		if(session == null)
			throw new IllegalArgumentException(logger.error(535));
		Statement statement = null;
		try
		{
			StringBuffer buffer = new StringBuffer();

			// Builds, for example, UPDATE SA_RES_RESGROUP SET DELETED=1 WHERE RGPKUID='42' from
			// deleteNumber 1 and resourceID 42; a key such as a'b becomes 'a''b'.
			buffer.append("UPDATE ").append("SA_RES_RESGROUP").append(" SET ").append("DELETED").append("=").append(deleteNumber).append(
			   " WHERE ").append("RGPKUID").append("='").append(String.valueOf(resourceID).replace("'", "''")).append("'");

			String sql = buffer.toString().trim();
			// The debug check keeps the SQL from being logged unless debug level 4 is on.
			if(logger.isDebug4On())
			{
				logger.debug4(sql);
			}
			// The statement comes from the caller's connection, so it runs inside whatever
			// transaction that connection is in.
			statement = connx.createStatement();
			statement.executeUpdate(sql);
		}
		finally
		{
			close(statement);
		}
	}

	/**
	 * Finds the resources of the given groups (at most 1000 groups).
	 * 
	 * @param session
	 * @param resourceGroupPKUIDs
	 * @return group id to resource ids
	 * @throws PersistenceException
	 * @throws SQLException
	 */
	public Dependency searchForResourceKeysInGroups(PersistenceSession session, List resourceGroupPKUIDs) throws PersistenceException,
		SQLException
	{
		if(session == null)
			throw new IllegalArgumentException(logger.error(538));

		// A null list or one with more than 1000 keys is rejected before any SQL is built, because
		// all keys go into one IN list.
		if(resourceGroupPKUIDs == null || resourceGroupPKUIDs.size() > 1000)
			throw new IllegalArgumentException(logger.error(539));

		Statement statement = null;
		try
		{
			StringBuffer buffer = new StringBuffer();
			// SELECT RGPKUID,RPKUID FROM SA_RES_RESGROUP WHERE RGPKUID IN
			// (6932507030239817748,6932508268788104058,6939935440611513142)

			buffer.append("SELECT ").append("RGPKUID").append(",").append("RPKUID").append(" FROM ");
			buffer.append("SA_RES_RESGROUP").append(" WHERE ").append("RGPKUID").append(" IN (");
			// The comma is written before every key except the first, so [7, 9] becomes '7','9'.
			for(int i = 0, size = resourceGroupPKUIDs.size(); i < size; ++i)
			{
				if(i != 0)
				{
					buffer.append(",");
				}
				buffer.append("'").append(String.valueOf(resourceGroupPKUIDs.get(i)).replace("'", "''")).append("'");
			}
			buffer.append(") AND ").append("DELETED").append("=0");

			String sql = buffer.toString().trim();
			if(logger.isDebug4On())
			{
				logger.debug4(sql);
			}
			// Unlike the delete method, the search statements come from the session's persistent
			// peer.
			RMBatchPeer peer = session.getPersistentPeer();
			statement = peer.makeStatement();
			ResultSet rs = statement.executeQuery(sql);
			Dependency resources = new Dependency();
			Integer resourceGrpID = null;
			Integer resourceID = null;
			// Both columns are read as ints, so each row adds one member resource id under its
			// group id, and a group that appears in several rows collects several members.
			while(rs.next())
			{
				resourceGrpID = rs.getInt(1);
				resourceID = rs.getInt(2);
				resources.add(resourceGrpID, resourceID);
			}
			return resources;
		}
		finally
		{
			close(statement);
		}
	}

	/**
	 * Finds the groups of the given resources, querying in chunks of 1000.
	 * 
	 * @param session
	 * @param resourcePKUIDs
	 * @return resource id to group ids
	 * @throws PersistenceException
	 * @throws SQLException
	 */
	public Dependency searchForGroupsByResource(PersistenceSession session, List resourcePKUIDs) throws PersistenceException,
		SQLException
	{
		if(session == null)
			throw new IllegalArgumentException(logger.error(538));

		if(resourcePKUIDs == null)
			throw new IllegalArgumentException("List of ResourcePKUIDS is null");

		Statement statement = null;
		try
		{
			StringBuffer buffer = new StringBuffer();

			buffer.append("SELECT ");
			// res.PKUID is the group's key as stored in SA_RES_RESOURCE, which is read as the
			// group side of each pair.
			buffer.append(" res.").append("PKUID").append(", ").append("RPKUID");
			buffer.append(" FROM ");
			buffer.append("SA_RES_RESGROUP").append(" grp , ");
			buffer.append("SA_RES_RESOURCE").append(" res  ");
			buffer.append(" WHERE ");
			buffer.append(" RES.").append("DELETED").append("=0");
			buffer.append(" AND grp.").append("DELETED").append("=0 ");
			// The join keeps only links whose group also has a resource row with DELETED=0 and
			// whose own link row has DELETED=0.
			buffer.append(" AND ").append("RGPKUID").append(" = res.").append("PKUID");

			buffer.append(" AND ").append("RPKUID").append(" IN(");

			int numResource = resourcePKUIDs.size();
			int idx = 0;
			int idxLim = 0;
			String sql = null;
			Dependency resourceGroups = new Dependency();
			// Sends one query per 1000 keys: with 2500 keys idxLim takes the values 1000, 2000 and
			// 2500, giving three queries; an empty list runs none and returns an empty Dependency.
			while(idx < numResource)
			{
				if((numResource - idx) > 1000)
					idxLim = idx + 1000;
				else
					idxLim = numResource;

				StringBuffer buffer110 = new StringBuffer();
				for(int i = idx; i < idxLim; ++i)
				{
					if(i != idx)
					{
						buffer110.append(",");
					}
					buffer110.append("'").append(String.valueOf(resourcePKUIDs.get(i)).replace("'", "''")).append("'");
				}
				buffer110.append(")");

				// The shared prefix in buffer ends with IN(, so each chunk only needs its own
				// quoted key list and closing parenthesis appended.
				sql = buffer.toString().trim();
				sql += buffer110.toString().trim();

				if(logger.isDebug4On())
				{
					logger.debug4(sql);
				}

				RMBatchPeer peer = session.getPersistentPeer();
				// A new statement is made per chunk; the previous one is closed first and the
				// last one is closed in the finally block.
				close(statement);
				statement = peer.makeStatement();
				ResultSet rs = statement.executeQuery(sql);

				String keyGroup = null;
				String resourceKey = null;
				while(rs.next())
				{
					// Accumulate into resourceGroups.
					keyGroup = rs.getString(1);
					resourceKey = rs.getString(2);
					// Both columns are read as strings, and rows are added keyed by member
					// resource, so the result maps each resource to the groups holding it,
					// accumulated across all chunks.
					resourceGroups.add(resourceKey, keyGroup);
				}
				rs.close();
				// The step equals the chunk size, so after the last chunk idx reaches or passes
				// numResource and the loop ends.
				idx += 1000;
			}
			return resourceGroups;
		}
		finally
		{
			close(statement);
		}
	}

	/**
	 * Finds the resources of a single group.
	 * 
	 * @param session
	 * @param resourceGroupPKUID
	 * @return list of resource ids
	 * @throws PersistenceException
	 * @throws SQLException
	 */
	public List searchForResourceKeysInGroup(PersistenceSession session, Object resourceGroupPKUID) throws PersistenceException,
		SQLException
	{

		if(session == null)
			throw new IllegalArgumentException(logger.error(540));

		Statement statement = null;
		try
		{
			StringBuffer buffer = new StringBuffer();

			// Builds, for group 42, SELECT RPKUID FROM SA_RES_RESGROUP WHERE RGPKUID='42' AND
			// DELETED=0.
			buffer.append("SELECT ");
			buffer.append("RPKUID").append(" FROM ");
			buffer.append("SA_RES_RESGROUP").append(" WHERE ").append("RGPKUID").append("='").append(
			   String.valueOf(resourceGroupPKUID).replace("'", "''")).append("'");
			buffer.append(" AND ").append("DELETED").append("=0");

			String sql = buffer.toString().trim();
			if(logger.isDebug4On())
			{
				logger.debug4(sql);
			}
			RMBatchPeer peer = session.getPersistentPeer();
			statement = peer.makeStatement();
			ResultSet rs = statement.executeQuery(sql);
			List resources = new ArrayList();
			Integer resourceID = null;
			while(rs.next())
			{
				// Member ids are read as ints; a group without live links yields an empty list.
				resourceID = rs.getInt(1);
				resources.add(resourceID);
			}
			return resources;
		}
		finally
		{
			close(statement);
		}
	}

	/**
	 * A failure while closing is logged and swallowed, so it never replaces the result or the
	 * exception of the calling method; a null statement is ignored.
	 */
	private void close(Statement statement)
	{
		if(statement == null)
			return;
		try
		{
			statement.close();
		}
		catch(Exception e)
		{
			logger.error(e);
		}
		statement = null;
	}
}
