/*
 * Turns the rows of a JDBC result set into resource alias records. The constructor looks up the
 * SA_RES_RESALIAS relation and caches the result set's metadata. getDependencies reads every
 * remaining row into an AliasContent keyed by RESOURCEPKUID. release closes the owning statement
 * and nulls the fields, so call it only after getDependencies.
 */
package com.caldazo.sm.rm.dom.resource;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.om.common.DependencyResolver;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sm.rm.util.Dependency;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Description: Clase que se encarga de recuperar los alias de un resource
 *
 */
public class ResourceAliasResolver implements DependencyResolver<Integer, AliasContent>
{
	
	protected ResultSetMetaData metadata = null;
	protected ResultSet results = null;
	protected int columns = 0;
	protected Relation relation = null;
	
	/**
	 * Rejects a null result set before touching persistence; any failure in the lookup or metadata
	 * read becomes an OMIllegalStateException with the original message.
	 */
	public ResourceAliasResolver(ResultSet results) throws OMIllegalArgumentException, OMIllegalStateException
	{
		if ( results == null )
			throw new OMIllegalArgumentException();
		
		try
		{
			PersistenceManager persistence = PersistenceManager.getPersistenceManager();
			this.relation = persistence.lookupRelation("SA_RES_RESALIAS");
			this.results = results;
			this.metadata = results.getMetaData();
			this.columns = metadata.getColumnCount();
		}
		catch( Exception e )
		{
			throw new OMIllegalStateException(e.getMessage());
		}
	}
	
	
	public Dependency<Integer,AliasContent> getDependencies() throws OMIllegalStateException
	{
		Dependency<Integer,AliasContent> aliases = new Dependency<Integer,AliasContent>();
		try
		{
			// Consumes the cursor, so a second call sees only unread rows; after release the null
			// result set throws, surfacing as OMIllegalStateException.
			while( results.next() )
			{
				AliasContent attributes = new AliasContent();
				String name;
				FieldDescriptor field;
				
				// JDBC columns are 1-based, so three columns read labels 1 to 3; labels the
				// relation does not resolve are left out.
				for(int i = 1; i <= columns; i++ )
				{
					name = metadata.getColumnLabel(i);
					field = relation.lookup(name);
					
					if( field != null )
					{
						attributes.put(name,field.getTypedResult(results) );	
					}
				}
				// A RESOURCEPKUID value that is not an Integer fails the cast and is reported
				// through the catch below.
				aliases.addNoUniqueCheck((Integer)attributes.get("RESOURCEPKUID"),attributes);
		
			}
			return( aliases );
		}
		catch( Exception e )
		{
			throw( new OMIllegalStateException(e.getMessage()) );
		}
	}
	
	public void release()
	{
		if( results == null )
			return;
		
		Statement statement = null;
		
		try
		{
			// If the statement cannot be obtained, the method returns early with every field still
			// set.
			statement = results.getStatement();
		}
		catch( SQLException e )
		{
			CTLogger logger = LoggingManager.getLogger(getClass());
			logger.error(e);
			// Catstrophic recover .. just forget this resource..
			return;
		}
		
		if( statement != null )
		{
			try
			{
				statement.close();
			}
			catch( SQLException e )
			{
				CTLogger logger = LoggingManager.getLogger(getClass());
				logger.error(e);
				// Soft error.. 
			}
		}
		else
		{
			CTLogger logger = LoggingManager.getLogger(getClass());
			logger.warn(516);
		}
		
		statement = null;
		metadata = null;
		relation = null;
		results = null;
	}
	
	
	
}
