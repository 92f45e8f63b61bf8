package com.caldazo.sm.rm.dom.group.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.group.ResourceGroupConstants;

import java.util.List;

/**
 * Builds raw SQL for the group and link keys of every non-deleted link whose resource key is in a
 * given set.
 */
public class QueryForGroupPKUIDInResourceSet {
	
	/**
     * Resource primary keys that are going to be used as filter for the
     * query
     */
	protected String resourcePKUIDs = null;
	
	/**
     * Returns the SQL string that queries for all resource group primary keys
     * in the received set of resources.
     */
	public String format() {
		StringBuffer buff = new StringBuffer();
		buff.append("SELECT ");
		buff.append("RGPKUID");
		buff.append(",");
		buff.append("PKUID");
		buff.append(" FROM ");
		buff.append("SA_RES_RESGROUP");
		buff.append(" WHERE ");
		buff.append("DELETED");
		buff.append("=");
		// NOT_DELETED is written straight into the SQL text, so its string form must be a valid
		// SQL value.
		buff.append(ResourceGroupConstants.NOT_DELETED);
		buff.append(" AND ");
		buff.append("RPKUID");
		buff.append(" IN (");
		buff.append(this.resourcePKUIDs);
		buff.append(")");
		return buff.toString().trim();
	}

	/**
	 * Sets the list of resource primary keys that are going to be used as filter 
	 */
	public void setResourcePKUIDs(List list) {
		
		// An empty list is rejected here, because "IN ()" is not valid SQL.
		if (list == null || list.size() == 0) {
			CTLogger myTrace = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(myTrace
					.error(555));
		}
		
		// Verify that we are not surpassing the WHERE IN list limit
		if (list.size() > 1000) {
			CTLogger myTrace = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(myTrace
				.error(556));
		}
		// Then we use the number of elements in the list without
		// iterating over the list with an iterator
		int length = list.size();
		String primaryKey = null;
		StringBuffer stringList = new StringBuffer();
		for (int i=0; i < length; i++) {
			// Each element must be a String, or the cast throws ClassCastException; a null element
			// is written as the literal 'null'.
			primaryKey = (String) list.get(i);
			if (i!=0) {
				stringList.append(",");
			}
			stringList.append("'");
			// Double single quotes so a key cannot end the SQL literal
			stringList.append(String.valueOf(primaryKey).replace("'", "''"));
			stringList.append("'");
		}
		this.resourcePKUIDs = stringList.toString().trim();
	}
}
