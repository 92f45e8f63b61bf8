/*
 * Records where a KQI's data is stored: a table name, a context name, a context column name and an
 * hmdl type string. It converts to and from a single pipe-separated string. marshal writes the
 * four fields in a fixed order with null written as empty, and unmarshal reads them back by
 * position. The fourth field is optional, so three-field strings still parse. Whether the KQI is
 * persisted is worked out from the table name, not stored.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.util.FastTokenizer;

import java.io.Serializable;
import java.util.ArrayList;

public class PersistenceInfo implements Serializable, StringMarshallable {

    private static final long serialVersionUID = -5494031970784832365L;

    /**
     * No field value may contain this character, or unmarshal would shift the later fields into
     * the wrong positions.
     */
    private final String SEPARATOR = "|";

    private static final String EMPTY_STRING = "";

    private String tableName = null;

    private String contextName = null;

    private String contextColumnName = null;

    private String hmdlType = null;

    public PersistenceInfo() {
        super();
    }

    /**
     * @return value for tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param value tableName value
     */
    public void setTableName(String value) {
        this.tableName = value;
    }

    /**
     * @return value for contextName
     */
    public String getContextName() {
        return contextName;
    }

    /**
     * @param value contextName value
     */
    public void setContextName(String value) {
        this.contextName = value;
    }

    /**
     * @return Returns the contextColumnName.
     */
    public String getContextColumnName() {
        return contextColumnName;
    }

    /**
     * @param value The contextColumnName to set.
     */
    public void setContextColumnName(String value) {
        this.contextColumnName = value;
    }

    /**
     * True only for a non-null, non-empty table name; for example "" gives false.
     */
    public boolean getIsPersisted() {
        return tableName != null ? tableName.length() != 0 : false;
    }

    /**
     * The persisted flag is derived from tableName, so this setter has no effect on it.
     */
    public void setIsPersisted(boolean value) {
    }

    /**
     * @see com.caldazo.om.common.marshal.StringMarshallable#marshal()
     */
    public String marshal() throws OMIllegalStateException {
        // For example, table "T", context null, column "C" and hmdl type null produce "T||C|".
        StringBuffer buf = new StringBuffer();
        buf.append(tableName == null ? EMPTY_STRING : tableName);
        buf.append(SEPARATOR);
        buf.append(contextName == null ? EMPTY_STRING : contextName);
        buf.append(SEPARATOR);
        buf.append(contextColumnName == null ? EMPTY_STRING : contextColumnName);
        buf.append(SEPARATOR);
        buf.append(hmdlType == null ? EMPTY_STRING : hmdlType);
        return buf.toString();
    }

    /**
     * @see com.caldazo.om.common.marshal.StringMarshallable#unmarshal(java.lang.String)
     */
    public Object unmarshal(String state) throws OMIllegalStateException, OMIllegalArgumentException {
        if (state == null) {
            throw new OMIllegalArgumentException(
                "Unable to unmarshal object. Invalid parameter passed in.");
        }
        try {
            FastTokenizer tokenizer = new FastTokenizer(SEPARATOR);
            // If the parsed list has fewer than three entries, list.get throws
            // IndexOutOfBoundsException, which passes through because only NumberFormatException
            // is caught.
            ArrayList list = tokenizer.parse(state);
            tableName = (String) list.get(0);
            contextName = (String) list.get(1);
            contextColumnName = (String) list.get(2);
            
            // For a three-field string, hmdlType keeps whatever value it held before instead of
            // being reset.
            if(list.size()>3)
            	hmdlType = (String) list.get(3);

        } catch (NumberFormatException nfException) {
            throw new OMIllegalArgumentException(
                "Unable to unmarshal object. Caught exception - "
                    + nfException.getMessage());
        }
        // Fills this instance in place and returns it.
        return this;
    }

	public String getHmdlType() {
		return hmdlType;
	}

	public void setHmdlType(String hmdlType) {
		this.hmdlType = hmdlType;
	}
}
