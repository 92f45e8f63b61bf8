package com.caldazo.sm.rm.dom.resource.tags;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.sm.rm.persist.PersistenceSession;
import com.caldazo.sm.rm.util.Dependency;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Resource tag helper for rm<br/>
 *
 */
public class ResourceTagHelper {
    
    private CTLogger logger = null;

    /** 
     * Creates a new Helper object.
     */    
    public ResourceTagHelper() {
        super();
        logger = LoggingManager.getLogger(getClass());
    } // end of Constructor
    
    /** 
     * Creates resource tag content objects
	 * @param resourceTagNames list of resource tag names
	 * @param resourceID resource ID 
	 * @param resourceTypeID resource type ID
	 * @return list of resource tag content objects ; null if nothing
     */    
    public List<TagContent> makeResourceTags(final List<String> resourceTagNames, final Object resourceID, final Object resourceTypeID, final ResourceTagType type) {
		// Returns null, not an empty list, for null or empty input; callers must handle null.
		if (resourceTagNames == null || resourceTagNames.size()==0)
			return null;
		ArrayList<TagContent> resourceTags = new ArrayList<TagContent>();
		TagContent resourceTag;
		int size = resourceTagNames.size();
		for(int i=0; i < size; i++) {
			resourceTag = new TagContent();
			resourceTag.setName(resourceTagNames.get(i));
			resourceTag.setType(type);
			// The casts throw ClassCastException unless the resource id is an Integer and the type
			// id a String.
			resourceTag.setResourceID((Integer) resourceID);
			resourceTag.setResourceTypeID((String) resourceTypeID);
			resourceTags.add(resourceTag);
		}
		return resourceTags;
    }
    
    /** 
     * Creates resource tag persistent objects<br/>
	 * @param session session of persistent engine
	 * @param resourceTags list of resource tag content objects
     */    
    public void createResourceTags(final PersistenceSession session, final List resourceTags) throws PersistenceException {
		// Nothing to create is not an error, even when the session is null.
		if (resourceTags == null || resourceTags.size()==0)
			return;
		if (session == null) {
			throw new IllegalArgumentException(this.logger.error(517));
		}
		//PERSISTENT CREATION
		int size = resourceTags.size();
		TagContent resourceTag = null;
		for(int i=0; i < size; i++) {
			resourceTag = (TagContent) resourceTags.get(i);
			session.create(PersistentTagDescriptor.PERSISTENT_NAME, resourceTag);
		}
    }
    /** 
     * Deletes all resource tag persistent objects
	 * @param connx sql connection
	 * @param resourceId resource ID
     */
    public void deleteAllResourceTags(final Connection connx, final Object resourceId) throws PersistenceException, SQLException {
		// Soft-deletes every tag of the resource, whatever its scope; rows stay in the table with
		// DELETED set.
		PreparedStatement stmt = null;
		try {
			StringBuffer query = new StringBuffer();
			query.append("UPDATE ").append(PersistentTagDescriptor.RELATION_NAME)
				.append(" SET ").append(PersistentTagConstants.DELETED).append("=").append(PersistentTagConstants.DELETED_INT)
				.append(" WHERE ").append(PersistentTagConstants.RESOURCEID).append("=?");
			final String sql = query.toString().trim();
			if (this.logger.isDebug4On()) {
				this.logger.debug4(sql);
			}
			stmt = connx.prepareStatement(sql);
			stmt.setObject(1, resourceId);
			stmt.executeUpdate();
		}
		finally {
			this.close(stmt);
		}
    }
    /** 
     * Deletes resource tag persistent objects
	 * @param connx sql connection
	 * @param resourceID resource ID
	 * @param type resource scope
     */
    public void deleteResourceTags(final Connection connx, final Object resourceID, final ResourceTagType type) throws PersistenceException, SQLException {
		// Soft-deletes only the tags of the given scope; a null type throws NullPointerException
		// when the query is built.
		if (connx == null) {
			throw new IllegalArgumentException(this.logger.error(517));
		}
		PreparedStatement stmt = null;
        try {
    		StringBuffer query = new StringBuffer();
    		query.append("UPDATE ").append(PersistentTagDescriptor.RELATION_NAME)
    			.append(" SET ").append(PersistentTagConstants.DELETED).append("=").append(PersistentTagConstants.DELETED_INT)
    			.append(" WHERE ").append(PersistentTagConstants.RESOURCEID).append("=?")
    			.append(" AND ").append(PersistentTagConstants.TYPE).append("=").append(type.getOrdinal());
    		final String sql = query.toString().trim();
    		if (this.logger.isDebug4On()) {
    			this.logger.debug4(sql);
    		}
    		stmt = connx.prepareStatement(sql);
    		stmt.setObject(1, resourceID);
    		stmt.executeUpdate();
		}
		finally {
			this.close(stmt);
		}
    	
    }
    /** 
     * Deletes resource tag persistent objects
	 * @param connx sql connection
	 * @param resourceID resource ID
	 * @param resourceTagNames list of resource tag names
	 * @param type resource tag scope
     */
    private void deleteResourceTags(final Connection connx, final Object resourceID, final List resourceTagNames, final ResourceTagType type) throws PersistenceException, SQLException {
		// An empty name list would produce "IN()", which is invalid SQL, so return before building
		// it.
		if (resourceTagNames == null || resourceTagNames.size()==0) {
			return;
		}
		if (connx == null) {
			throw new IllegalArgumentException(this.logger.error(517));
		}
		PreparedStatement stmt = null;
        try {
    		StringBuffer query = new StringBuffer();
    		query.append("UPDATE ").append(PersistentTagDescriptor.RELATION_NAME)
    		.append(" SET ").append(PersistentTagConstants.DELETED).append("=").append(PersistentTagConstants.DELETED_INT)
    		.append(" WHERE ").append(PersistentTagConstants.RESOURCEID).append("=?")
    		.append(" AND ").append(PersistentTagConstants.TYPE).append("=").append(type.getOrdinal())
    		.append(" AND ").append(PersistentTagConstants.NAME).append(" IN(");
    		int size = resourceTagNames.size();
    		int indexToExclude = size-1;
    		// Writes one placeholder per name, with commas only between them; three names give
    		// "IN(?,?,?)".
    		for(int i=0; i < size; i++) {
    			query.append("?");
    			if (i!=indexToExclude) {
    				query.append(",");
    			}
    		}
			query.append(")");
			final String sql = query.toString().trim();
			if (this.logger.isDebug4On()) {
				this.logger.debug4(sql);
			}
			
			stmt = connx.prepareStatement(sql);
			// Parameter 1 is the resource id, so names are bound from index 2 onward.
			stmt.setObject(1, resourceID);
			for(int i=0; i < size; i++) {
				stmt.setObject(i + 2, resourceTagNames.get(i));
			}
			stmt.executeUpdate();
        }
        finally {
        	this.close(stmt);
        }
    }
    
    /** 
     * Sets a new set of resource tag persistent objects
	 * @param session session of persistent engine
	 * @param connx sql connection
	 * @param resourceID resource ID
     * @param resourceTypeID resource type id
	 * @param resourceTagNames list of resource tag names
	 * @param scope resource tag scope
     */    
    public void modifyResourceTags(
    		final PersistenceSession session, final Connection connx, final Object resourceID, final Object resourceTypeID, final List<String> resourceTagNames, final ResourceTagType scope) 
    		throws PersistenceException, SQLException {
		// A null list means leave the tags unchanged, while an empty list removes all tags of the
		// scope.
		if (resourceTagNames == null) {
			return;
		}
		if (connx == null) {
			throw new IllegalArgumentException(this.logger.error(517));
		}

		int size = resourceTagNames.size();
		if (size == 0) {
			this.deleteResourceTags(connx, resourceID, scope);
			return;
		}
		// Only names that differ are touched: stored names missing from the new list are
		// soft-deleted, and new names not yet stored are created.
		List<String> persistedResourceTagNames = this.searchForResourceTags(session, resourceID, scope);
		if (persistedResourceTagNames.size() == 0) {
			List resourceTagsToAdd = this.makeResourceTags(resourceTagNames, resourceID, resourceTypeID, scope);
			this.createResourceTags(session, resourceTagsToAdd);
			return;
		}
		// Matching is case-sensitive and exact, so "Cpu" and "cpu" count as different tags.
		List<String> deleteResourceTagNames = this.compareResourceTags(persistedResourceTagNames, resourceTagNames);
		List<String> createResourceTagNames = this.compareResourceTags(resourceTagNames, persistedResourceTagNames);
		this.deleteResourceTags(connx, resourceID, deleteResourceTagNames, scope);
		List<TagContent> resourceTagsToAdd = this.makeResourceTags(createResourceTagNames, resourceID, resourceTypeID, scope);
		this.createResourceTags(session, resourceTagsToAdd);
    }

    /** 
     * Searches for resource tag names linked to type of resources and specified scope
	 * @param session session of persistent engine
     * @param resourceTypeID resource type id
	 * @param type scope of tag
     */    
    public List<String> searchForResourceTagsByType(final PersistenceSession session, final Object resourceTypeID, final ResourceTagType type) throws PersistenceException, SQLException {
		if (session == null) {
			throw new IllegalArgumentException(this.logger.error(517));
		}
		ArrayList<String> resourceTagNames = new ArrayList<String>();
		ResultSet rs = null;
		StringBuffer query = new StringBuffer();
		// DISTINCT removes duplicate names shared by several resources of the same type.
		query.append("SELECT DISTINCT ").append(PersistentTagConstants.NAME).append(" FROM ").append(
			PersistentTagDescriptor.RELATION_NAME).append(" WHERE ").append(PersistentTagConstants.DELETED)
			.append("=").append(
				PersistentTagConstants.NOT_DELETED_INT)
			.append(" AND ").append(PersistentTagConstants.TYPE).append("=")
			.append(type.getOrdinal())
			.append(" AND ").append(PersistentTagConstants.RESOURCETYPEID).append("='")
			.append(escapeLiteral(resourceTypeID))
				.append("'");
				final String sql = query.toString().trim();
				if (this.logger.isDebug4On()) {
			this.logger.debug4(sql);
		}
		try {
			rs = session.find(sql, false);
			while(rs.next())
				resourceTagNames.add(rs.getString(1));
		}
		finally {
			this.close(rs);
		}
		return resourceTagNames;
    }

    /** 
     * Searches for resource tag names linked to a specified resource and specified scope
	 * @param session session of persistent engine
	 * @param resourceID resource ID
	 * @param type scope of tag
     */    
    public List<String> searchForResourceTags(final PersistenceSession session, final Object resourceID, final ResourceTagType type) throws PersistenceException, SQLException {
		if (session == null) {
			throw new IllegalArgumentException(this.logger.error(517));
		}
		ArrayList<String> resourceTagNames = new ArrayList<String>();
		ResultSet rs = null;
		StringBuffer query = new StringBuffer();
		query.append("SELECT ").append(PersistentTagConstants.NAME).append(" FROM ").append(
			PersistentTagDescriptor.RELATION_NAME).append(" WHERE ").append(PersistentTagConstants.DELETED)
			.append("=").append(
				PersistentTagConstants.NOT_DELETED_INT)
			.append(" AND ").append(PersistentTagConstants.TYPE).append("=")
				.append(type.getOrdinal())
			.append(" AND ").append(PersistentTagConstants.RESOURCEID).append("='")
				.append(escapeLiteral(resourceID))
				.append("'");
				final String sql = query.toString().trim();
				if (this.logger.isDebug4On()) {
			this.logger.debug4(sql);
		}
		try {
			rs = session.find(sql, false);
			while(rs.next())
				resourceTagNames.add(rs.getString(1));
		}
		finally {
			this.close(rs);
		}
		return resourceTagNames;
    }
    
    /** 
     * Searches for resource tag names linked to resources and type of resource
	 * @param session session of persistent engine
	 * @param resourcePKUIDs resource IDs (at most 1000)
	 * @param type scope of tag
     */    
    public Dependency<Integer, String> searchForResourceTags(final PersistenceSession session, final List<Integer> resourcePKUIDs, final ResourceTagType type) throws PersistenceException, SQLException {
		if (session == null) {
			throw new IllegalArgumentException(this.logger.error(517));
		}
		// Caps the IN list at 1000 ids; an empty list fails at get(0) with
		// IndexOutOfBoundsException.
		if (resourcePKUIDs == null || resourcePKUIDs.size() > 1000) {
			throw new IllegalArgumentException(this.logger.error(524));
		}
		Dependency<Integer, String> resourceDynamicAttributes = new Dependency<Integer, String>();
		ResultSet rs = null;
		final StringBuilder query = new StringBuilder();
		query.append("SELECT ").append(PersistentTagConstants.RESOURCEID).append(",").append(PersistentTagConstants.NAME).append(" FROM ").append(
			PersistentTagDescriptor.RELATION_NAME).append(" WHERE ").append(PersistentTagConstants.DELETED)
			.append("=").append(
				PersistentTagConstants.NOT_DELETED_INT)
			.append(" AND ").append(PersistentTagConstants.TYPE).append("=")
				.append(type.getOrdinal())
			.append(" AND ").append(PersistentTagConstants.RESOURCEID).append(" IN (");
		//resources
		query.append(resourcePKUIDs.get(0));
		// The ids are Integers and are appended as numbers, without quoting.
		for(int i=1;i<resourcePKUIDs.size(); ++i) {
			query.append(",").append(resourcePKUIDs.get(i));
		}
		//end resource
		query.append(")");
		final String sql = query.toString().trim();
		if (this.logger.isDebug4On()) {
			this.logger.debug4(sql);
		}
		try {
			rs = session.find(sql, false);
			while(rs.next())
				resourceDynamicAttributes.add(rs.getInt(1), rs.getString(2));
		}
		finally {
			this.close(rs);
		}
		return resourceDynamicAttributes;
    }
    
    /**
     * Returns the text of a value for use inside a quoted SQL literal.
     */
    private static String escapeLiteral(final Object value) {
    	// Example: O'Brien becomes O''Brien; null becomes the text "null".
    	return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the names of the first list which are not in the second one.
     */
    private List<String> compareResourceTags(final List<String> l1, final List<String> l2) {
    	// Linear search per item, which costs O(n*m); this is only fine for small tag lists.
    	int s1 = l1.size();
    	List<String> result = new ArrayList<String>();
    	String name;
    	for(int i=0; i < s1; ++i) {
    		name = l1.get(i);
    		if (l2.indexOf(name)<0) {
    			result.add(name);
    		}
    	}
    	return result;
    }
    
    /**
     * Closes a statement<br/>
     */
    private void close(final Statement stmt) {
    	// Close failures are ignored so they do not hide an exception already thrown in the try
    	// block.
    	if (stmt == null)
    		return;
		try {
			stmt.close();
		} catch(Exception e) {
			;
		}
		return;
    }
    
    /**
     * Closes a recordset<br/>
     * closes the statement able to create the result set
     */
    private void close(final ResultSet rs) {
    	// Closing the statement also closes the result set made from it.
    	if (rs == null) {
    		return;
    	}
		Statement stmt = null;
		try {
			stmt = rs.getStatement();
		} catch(SQLException sqe) {
			this.logger.error(sqe);
			return;
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch(SQLException sqe) {
				this.logger.error(sqe);
			}
		}
		else {
			this.logger.warn(516);
		}
		return;
    }
} // End of ResourceTagHelper
