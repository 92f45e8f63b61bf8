package com.caldazo.sm.rm.dom.resource.aliases;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.sm.rm.dom.resource.query.QueryConstants;
import com.caldazo.sm.rm.persist.PersistenceSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the logic to search and logically delete resource aliases.
 */
public class ResourceAliasHelper
{

	/** The logger. */
	private CTLogger logger = null;

	/**
	 * Instantiates a new ResourceAliasHelper.
	 */
	public ResourceAliasHelper()
	{
		logger = LoggingManager.getLogger(this.getClass());
	}
	
	
	/**
	 * Logically deletes all the aliases of the given resource by setting their DELETED column to resourceDeletedValue.
	 */
	public void	deleteResourceAliases(PersistenceSession session, Connection connx, Object resourcePKUID, int resourceDeletedValue) throws PersistenceException, SQLException
	{

		// Only the session is checked; the connection is used directly and must not be null.
		if (session == null)
		{
			throw new IllegalArgumentException(logger.error(517));
		}
		Statement statement = null;
		try
		{
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append("UPDATE ");
			queryBuffer.append(PersistentAliasDescriptor.PERSISTENT_NAME);
			queryBuffer.append(" SET ");
			queryBuffer.append(PersistentAliasConstants.DELETED);
			queryBuffer.append("=");
			queryBuffer.append(resourceDeletedValue);
			queryBuffer.append(" WHERE ");
			queryBuffer.append(PersistentAliasConstants.RESOURCEPKUID);
			queryBuffer.append("=?");

			String query = queryBuffer.toString().trim();
			if (logger.isDebug4On())
			{
				logger.debug4(query);
			}

			PreparedStatement prepared = connx.prepareStatement(query);
			statement = prepared;
			// The PKUID is bound as a string, so any object is compared by its String.valueOf
			// form.
			prepared.setString(1, String.valueOf(resourcePKUID));
			prepared.executeUpdate();
		}
		finally
		{
			// The statement is always closed, even if prepare or update throws.
			close(statement);
		}
	}
	
	/**
	 * Search for resource aliases.
	 * 
	 * @param session the session
	 * @param resourcePKUID the resource PKUID
	 * 
	 * @return the list
	 * 
	 * @throws PersistenceException the persistence exception
	 * @throws SQLException the SQL exception
	 */
	public List <AliasContent>	searchForResourceAliases(PersistenceSession session, Object resourcePKUID) throws PersistenceException, SQLException
	{

		if (session == null)
		{
			throw new IllegalArgumentException(logger.error(532));
		}
		Statement statement = null;
		ResultSet rs = null;
		try
		{
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append("SELECT ");
			queryBuffer.append(PersistentAliasConstants.PKUID);
			queryBuffer.append(",");
			queryBuffer.append(PersistentAliasConstants.RESOURCEALIAS);
			queryBuffer.append(",");
			queryBuffer.append(PersistentAliasConstants.DATASOURCE);
			queryBuffer.append(" FROM ");
			queryBuffer.append(PersistentAliasDescriptor.PERSISTENT_NAME);
			queryBuffer.append(" WHERE ");
			queryBuffer.append(PersistentAliasConstants.DELETED);
			// Only rows with DELETED equal to 0 count as live aliases.
			queryBuffer.append("=0 AND ");
			queryBuffer.append(PersistentAliasConstants.RESOURCEPKUID);
			queryBuffer.append("='");
			// Single quotes are doubled so the value stays inside the SQL string literal.
			queryBuffer.append(String.valueOf(resourcePKUID).replace("'", "''"));
			queryBuffer.append("'");

			String query = queryBuffer.toString().trim();
			if (logger.isDebug4On())
			{
				logger.debug4(query);
			}

			List <AliasContent> resAliases = new ArrayList <AliasContent>();
			// The statement is opened by the session, so it is reached for closing through the
			// result set.
			rs = session.find(query, false);
			while (rs.next())
			{
				AliasContent alias = new AliasContent();
				// Fields are put directly, skipping the setter checks, since the rows are already
				// stored.
				alias.put(PersistentAliasConstants.PKUID, rs.getString(1));				
				alias.put(PersistentAliasConstants.RESOURCEALIAS, rs.getString(2));	
				alias.put(PersistentAliasConstants.DATASOURCE, rs.getString(3));	
				
				resAliases.add(alias);
			}

			return resAliases;
		}
		finally
		{
			// The statement variable is never assigned here, so the result set close is what
			// releases the statement.
			close(statement);
			close(rs);
		}
	}	
	
	/**
	 * Logically deletes the aliases whose PKUID appears in the given list.
	 * The deletion is performed setting the DELETED column of the alias table to resourceDeletedValue.
	 * Nothing is done if the list is null or empty.
	 * 
	 * @param session the session, which must not be null
	 * @param connx The Connection object in order to perform logical deletes to the DB
	 * @param resourcesPKUID List with the PKUID's (or AliasContent objects) of the aliases to delete
	 * @param resourceDeletedValue New value of the DELETED column
	 * @throws PersistenceException
	 * @throws SQLException
	 */
	public void	deleteResourceAliases(PersistenceSession session, Connection connx, List resourcesPKUID, int resourceDeletedValue) throws PersistenceException, SQLException
	{
		// An empty or null list returns before the session is checked, so a null session is
		// accepted then.
		if (resourcesPKUID == null || resourcesPKUID.size() == 0)
		{
			return;
		}

		if (session == null)
		{
			throw new IllegalArgumentException(logger.error(531));
		}
		Statement statement = null;
		try
		{
			List expressions = getAliasesExpression(resourcesPKUID);
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append("UPDATE ");
			queryBuffer.append(PersistentAliasDescriptor.PERSISTENT_NAME);
			queryBuffer.append(" SET ");
			queryBuffer.append(PersistentAliasConstants.DELETED);
			queryBuffer.append("=");
			queryBuffer.append(resourceDeletedValue);
			queryBuffer.append(" WHERE ");
			queryBuffer.append(PersistentAliasConstants.PKUID);
			queryBuffer.append(" IN (");

			// Each group gets its own IN list, joined with OR; each group is already a
			// comma-separated list of quoted values.
			for (int indx = 0; indx < expressions.size(); indx++)
			{
				if (indx != 0)
				{
					queryBuffer.append(") OR ");
					queryBuffer.append(PersistentAliasConstants.PKUID);
					queryBuffer.append(" IN (");
				}
				queryBuffer.append(expressions.get(indx));
			}

			queryBuffer.append(")");

			String query = queryBuffer.toString().trim();
			if (logger.isDebug4On())
			{
				logger.debug4(query);
			}

			statement = connx.createStatement();
			statement.executeUpdate(query);
		}
		finally
		{
			close(statement);
		}
	}

	/**
	 * Takes a List of alias PKUID's (Strings) or AliasContent(s) and converts each of them to its String
	 * representation enclosed in single quotes. The values are joined with commas in groups of
	 * QueryConstants.MAX_DB_EXPRESSION elements.
	 * 
	 * @param resourcesPKUID List with the elements to convert.
	 * 
	 * @return A list with the comma separated groups of quoted values.
	 * 
	 * @exception IllegalArgumentException if the list is null, empty or has more than 2000 elements
	 */
	public List getAliasesExpression(List resourcesPKUID)
	{
		if (resourcesPKUID == null || resourcesPKUID.size() == 0)
		{
			final CTLogger category = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(category.error(547));
		}

		// More than 2000 PKUIDs are rejected outright rather than split across several statements.
		if (resourcesPKUID.size() > 2000)
		{
			final CTLogger category = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(category.error(548));
		}

		List result = new ArrayList();
		int pkuuidsSize = resourcesPKUID.size();
		StringBuffer buffer = new StringBuffer();

		for (int iter = 0; iter < pkuuidsSize; ++iter)
		{
			// A comma is added before every value except the first of each group.
			if (iter % QueryConstants.MAX_DB_EXPRESSION != 0)
			{
				buffer.append(",");
			}
			Object obj = resourcesPKUID.get(iter);
			if (obj instanceof AliasContent)
			{
				AliasContent aliasContent = (AliasContent)obj;
				buffer.append("'");
				// getPKUID is read from the content; null becomes the string "null".
				buffer.append(String.valueOf(aliasContent.getPKUID()).replace("'", "''"));
				buffer.append("'");				
			}
			else
			{
				// Any element that is not an AliasContent must be a String, otherwise
				// ClassCastException is thrown.
				String pkuid = (String)obj;
				buffer.append("'");
				buffer.append(String.valueOf(pkuid).replace("'", "''"));
				buffer.append("'");				
			}

			// Example: with MAX_DB_EXPRESSION 1000 and 2500 values, three groups hold 1000, 1000
			// and 500 values.
			if ((iter + 1) % QueryConstants.MAX_DB_EXPRESSION == 0)
			{
				result.add(buffer.toString().trim());
				buffer.delete(0, buffer.length());
			}
		}
		// Stores the last, partly filled group.
		if (buffer.length() > 0)
		{
			result.add(buffer.toString().trim());
		}
		return result;
	}

	/**
	 * Close.
	 * 
	 * @param statement the statement
	 */
	private void close(Statement statement)
	{
		if (statement == null)
		{
			return;
		}

		try
		{
			// Close errors are swallowed so they never hide the exception from the main work.
			statement.close();
		}
		catch (Exception exception)
		{
			// No error reporting.
		}

		statement = null;
	}

	/**
	 * Closes the statement that produced the given results.
	 * 
	 * @param results the results
	 */
	private void close(ResultSet results)
	{
		if (results == null)
		{
			return;
		}

		Statement statement = null;
		try
		{
			// If the owning statement cannot be obtained, the error is logged and nothing is
			// closed.
			statement = results.getStatement();
		}
		catch (SQLException exception)
		{
			logger.error(exception);
			return;
		}

		if (statement != null)
		{
			try
			{
				// Closing the statement also closes this result set under JDBC.
				statement.close();
			}
			catch (SQLException exception)
			{
				logger.error(exception);
			}
		}
		else
		{
			logger.warn(516);
		}

		statement = null;
	}
}
