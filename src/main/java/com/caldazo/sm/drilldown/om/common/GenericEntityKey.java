package com.caldazo.sm.drilldown.om.common;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.EntityKeyBase;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;

/**
 * A generic implementation of the {@link EntityKey} interface.
 * 
 * An entity key may be constructed by directly invoking its constructor.
 * 
 *
 */
public class GenericEntityKey extends EntityKeyBase {
	
	/**
	 * Used in marshal function
	 */
	final static protected String DELIMITER = "?";

	/**
	 * Generic instance does nothing beyond setting the server DN.
	 *
	 */
	public GenericEntityKey() {
		serverDN = ServerDN.getServerDN();
	}

	public Object clone() {
		Object clone = null;
		try {
			// Any clone failure is swallowed and null is returned, so callers must check for null.
			clone = super.clone();
		} catch (Exception e) {
		}
		return clone;
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof EntityKey))
			return false;
		EntityKey key = (EntityKey) o;
		if (key == this)
			return true;
		try {
			// Keys are equal only when primary key, entity type and server DN all match; a key
			// whose state cannot be read counts as unequal.
			return key.getPrimaryKey().equals(this.primaryKey)
					&& key.getEntityType().equals(this.entityType)
					&& key.getServerDN().equals(this.serverDN);
		} catch (OMIllegalStateException e) {
			return false;
		}
	}

	/**
	 * Produces type?primaryKey?serverDN, e.g. "Cell?42?srv1"; unmarshal splits on the same
	 * delimiter.
	 */
	public synchronized String marshal() throws OMIllegalStateException {
		try {
			CTStringBuffer sb = new CTStringBuffer();
			sb.append(getEntityType());
			sb.append(DELIMITER);
			// A primary key containing "?" yields more than three fields, so the string would not
			// unmarshal back.
			sb.append(getPrimaryKey().toString());
			sb.append(DELIMITER);
			sb.append(getServerDN());
			return sb.toString();
		} catch (Exception e) {
			throw new OMIllegalStateException(e.getMessage());
		}
	}

	public synchronized Object unmarshal(String str)
			throws OMIllegalStateException, OMIllegalArgumentException {
		if (str == null || str.length() == 0) {
			CTLogger logger = getTraceAccess();
			throw new OMIllegalArgumentException(logger.error(312));
		}
		// Parse string and retrieve relevant attribute values.
		FastTokenizer tokenizer = new FastTokenizer(DELIMITER);
		ArrayList retVal = tokenizer.parse(str);
		// Exactly three fields are required, so a missing or extra delimiter is rejected before
		// any field is changed.
		if (retVal.size() != 3) {
			CTLogger logger = getTraceAccess();
			Object[] attr = { str };
			throw new OMIllegalStateException(logger.error(313, attr));
		}
		this.entityType = (String) retVal.get(0);
		this.primaryKey = (String) retVal.get(1);
		this.serverDN = (String) retVal.get(2);
		// Fills this instance in place and returns it rather than creating a new key.
		return this;
	}
	
	public String toString() {
		CTStringBuffer sb = new CTStringBuffer();
		sb.append("Entity Type: ");
		sb.append(entityType);
		sb.append(" Primary Key: ");
		sb.append(primaryKey);
		sb.append(" Server DN: ");
		sb.append(serverDN);
		return sb.toString();
	}
	
	/**
	 * Returns a trace logger that is more appropriate for the runtime type of the object.
	 * @return CTLogger
	 */
	protected CTLogger getTraceAccess() {
		return LoggingManager.getLogger(getClass());
	}
}
