/*
 * Turns rows of a JDBC result set into IndicatorDRLDRecord values for remote callers, a batch at a
 * time. The caller first supplies the result set, the pooled connection and the fixed fields
 * through the setters. It then calls getNext, which returns fewer than howMany values, or none,
 * once the rows run out, and finally calls release, which closes the statement and releases the
 * connection. Which columns getNext reads depends on shared state: a null start means each row
 * carries its own start and end times, a null model name means each row carries model name, rollup
 * id and indicator type, and numberOfResources fixes how many name and id pairs end each row.
 */
package com.caldazo.sm.drilldown.dom;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

/**
 * The UnicastRemoteObject constructor exports the object, so clients reach getNext and release
 * through RMI while the open result set stays in this process.
 */
public class DrilldownValueIterator extends UnicastRemoteObject implements EntityValueIterator {
    private String parentPKUID;
    private String modelName;
    /**
     * Boxed so that rollupId and indicatorType can stay null; getNext copies them into records
     * only when modelName is non-null.
     */
    private Integer rollupId;
    /**
     * getNext always writes slot 0 of arrays of this size, so a value of 0 makes any call that
     * reaches a row fail with a RemoteException.
     */
    private int numberOfResources;
    /**
     * When non-null, start and end replace the two per-row timestamp columns, and end is used as
     * given even if it is null.
     */
    private Date start;
    private Date end;
    private Integer indicatorType;

    private ResultSet rs;
    private GenericPoolConnection connection;

    private final static CTLogger trace = LoggingManager.getLogger(DrilldownValueIterator.class);

    public DrilldownValueIterator() throws RemoteException {
	super();
    }

    /**
     * @param rs
     *            The rs to set.
     */
    public void setResultSet(ResultSet rs) {
	this.rs = rs;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValueIterator#getNext(int)
     */
    public EntityValue[] getNext(int howMany) throws RemoteException, OMIllegalStateException,
					     OMIllegalArgumentException {
       
	try {
	    // A negative howMany makes this constructor throw, which the catch below turns into a
	    // RemoteException.
	    ArrayList<IndicatorDRLDNodeValue> ret = new ArrayList<IndicatorDRLDNodeValue>(howMany);
	    
	    // The count is tested before rs.next(), so no row beyond howMany is consumed, and a
	    // howMany of 0 returns an empty array without moving the cursor.
	    for (int i = 0; i < howMany && rs.next(); i++) {
		IndicatorDRLDRecord node = new IndicatorDRLDRecord();
		node.setParent_SnapshotKey(parentPKUID);
		// Columns are read strictly left to right through ndx, so the optional groups shift every
		// later index: with start and modelName both set, calculation time is column 2 and the
		// first resource name column 7, while with both null they are columns 7 and 12.
		int ndx = 1;
		node.setSnapshotKey(rs.getString(ndx++));
		IndicatorDRLDNodeKey entityKey = new IndicatorDRLDNodeKey();
		entityKey.setPrimaryKey(node.getSnapshotKey());
		node.setEntityKey(entityKey);

		if (start == null) {
		    node.setStartTime(rs.getTimestamp(ndx++));
		    node.setEndTime(rs.getTimestamp(ndx++));
		} else {
		    node.setStartTime(start);
		    node.setEndTime(end);
		}

		if (modelName == null) {
		    node.setModelName(rs.getString(ndx++));
		    // getInt yields 0 for an SQL NULL, so a missing rollup id or indicator type becomes 0
		    // rather than null.
		    node.setRollupid(rs.getInt(ndx++));
		    node.setIndicatorType(rs.getInt(ndx++));
		} else {
		    node.setModelName(modelName);
		    node.setRollupid(rollupId);
		    node.setIndicatorType(indicatorType);
		}

		node.setCalculationTime(rs.getTimestamp(ndx++));
		node.setValue(rs.getDouble(ndx++));
		node.setWeight(rs.getDouble(ndx++));
		// wasNull refers to the weight column just read; a NULL weight becomes 1 instead of the 0
		// that getDouble returns.
		if (rs.wasNull()) {
		    node.setWeight(new Double(1));
		}
		node.setAccuracy(rs.getFloat(ndx++));
		int tz = rs.getInt(ndx++);
		// A NULL timezone leaves the record's timezone null, which writeExternal later sends as
		// its unset marker.
		if (!rs.wasNull()) {
		    node.setTimezone(tz);
		}
		Integer ids[] = new Integer[numberOfResources];
		String names[] = new String[numberOfResources];
		// The first name and id pair is read whatever numberOfResources says.
		names[0] = rs.getString(ndx++);
		ids[0] = new Integer(rs.getInt(ndx++));
		// A null name ends the list: both arrays are cut to the pairs read so far and later
		// columns are not read, so with 3 resources and a null second name both arrays end up with
		// length 1.
		switch (numberOfResources) {
		case 1:
		    break;
		case 2:
		    names[1] = rs.getString(ndx++);
		    if (names[1] == null) {
			names = new String[] { names[0] };
			ids = new Integer[] { ids[0] };
			break;
		    }
		    ids[1] = new Integer(rs.getInt(ndx++));
		    break;
		case 3:
		    names[1] = rs.getString(ndx++);
		    if (names[1] == null) {
			names = new String[] { names[0] };
			ids = new Integer[] { ids[0] };
			break;
		    }
		    ids[1] = new Integer(rs.getInt(ndx++));
		    names[2] = rs.getString(ndx++);
		    if (names[2] == null) {
			names = new String[] { names[0], names[1] };
			ids = new Integer[] { ids[0], ids[1] };
			break;
		    }
		    ids[2] = new Integer(rs.getInt(ndx++));
		    break;
		case 4:
		    names[1] = rs.getString(ndx++);
		    if (names[1] == null) {
			names = new String[] { names[0] };
			ids = new Integer[] { ids[0] };
			break;
		    }
		    ids[1] = new Integer(rs.getInt(ndx++));
		    names[2] = rs.getString(ndx++);
		    if (names[2] == null) {
			names = new String[] { names[0], names[1] };
			ids = new Integer[] { ids[0], ids[1] };
			break;
		    }
		    ids[2] = new Integer(rs.getInt(ndx++));
		    names[3] = rs.getString(ndx++);
		    if (names[3] == null) {
			names = new String[] { names[0], names[1], names[2] };
			ids = new Integer[] { ids[0], ids[1], ids[2] };
			break;
		    }
		    ids[3] = new Integer(rs.getInt(ndx++));
		    break;
		// Counts above 4 read only the first pair and leave the other slots null.
		default:
		}
		node.setResourceIds(ids);
		node.setResourceNames(names);
		ret.add(node);
	    }
	    // Any exception, including a closed result set, is logged and passed to the caller as a
	    // RemoteException.
	    return ret.toArray(new IndicatorDRLDNodeValue[ret.size()]);

	} catch (Exception ex) {
	    trace.error(ex);
	    throw new RemoteException("Unable to read drilldown records", ex);
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValueIterator#release()
     */
    public void release() throws RemoteException {
	// The statement behind the result set is closed. rs and connection are set to null even when
	// closing fails, so a second call does nothing, and a failure in one step is logged without
	// stopping the other.
	if (rs != null) {
	    try {
		rs.getStatement().close();
	    } catch (Exception ex) {
		trace.error(ex);
	    }
	    rs = null;
	}
	if (connection != null) {
	    try {
		connection.release();
	    } catch (Exception ex) {
		trace.error(ex);
	    }
	    connection = null;
	}
    }

    
    
    public void setParentPKUID(String parentPKUID) {
        this.parentPKUID = parentPKUID;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
    
    /**
     * The int and Integer overloads of setRollupId and setIndicatorType write the same boxed
     * fields.
     */
    public void setRollupId(int rollupId) {
	this.rollupId = rollupId;
    }

    public void setNumberOfResources(int numberOfResources) {
        this.numberOfResources = numberOfResources;
    }

    
    public void setStart(Date start) {
        this.start = start;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    
    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
    }

    public GenericPoolConnection getConnection() {
        return connection;
    }

    /**
     * getNext never touches the connection; it is held so that release can call its release
     * method.
     */
    public void setConnection(GenericPoolConnection connection) {
        this.connection = connection;
    }

    
    
    public Integer getRollupId() {
        return rollupId;
    }

    public void setRollupId(Integer rollupId) {
        this.rollupId = rollupId;
    }
    
    public Integer getIndicatorType() {
        return indicatorType;
    }

    public void setIndicatorType(Integer indicatorType) {
        this.indicatorType = indicatorType;
    }
    
    

    public String getParentPKUID() {
        return parentPKUID;
    }

    
    
    public String getModelName() {
        return modelName;
    }

    
    public int getNumberOfResources() {
	return numberOfResources;
    }

    public Date getStart() {
        return start;
    }

    
    public Date getEnd() {
        return end;
    }
    
    
}// end of DrilldownValueIterator
