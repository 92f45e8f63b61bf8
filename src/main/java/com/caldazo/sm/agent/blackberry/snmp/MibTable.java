/*
 * Collects polled SNMP values for one MIB table into rows keyed by instance index and hands them
 * to a TableHandler. MibPollerDefinition fills the layout fields (measures, column map, OIDs,
 * header and row length), and setHandler passes the header and column map on to the handler. Each
 * process call decodes one variable binding and splits its OID into the column arc after the root
 * and the row index after that. It then updates any resolver on that column and writes the value
 * into each interested measure's cell, resolved or turned into a delta. endOfTable sends all rows
 * to the handler between startPoll and stopPoll and then drops them, while reset clears the stored
 * previous values used for deltas.
 */
package com.caldazo.sm.agent.blackberry.snmp;

import com.caldazo.sm.agent.blackberry.generic.BESLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class MibTable {

	public String name;
	ArrayList header;
	OID root;
	/**
	 * The root's arcs; their count marks where the column arc sits in each polled OID.
	 */
	int[] rootData;
	Measure[] measureArr;
	Object[] oids;
	Map measureMap = new HashMap();
	Map keyMap = new HashMap(); // makes the connection between MibTable fields and the header
	String csvSuffix = null;
	/**
	 * Maps a row index string to its Object array of csvRowLen cells for the current poll.
	 */
	Map rowMap = new HashMap();
	/**
	 * Resolvers keyed by the column arc whose values they store.
	 */
	Map resolvers = new HashMap();
	int csvRowLen;
	
	TableHandler handler;
	
	public MibTable(String name, OID root) {
        this(name, root, null);
	}

	public MibTable(String name, OID root, String csvSuffix) {
		this.name = name;
		this.root = root;
		this.csvSuffix = csvSuffix;
		rootData = this.root.getValue();
	}

	public ArrayList getHeader() {
		return header;
	}
	
	/**
	 * @param newHandler the handler to set
	 */
	public void setHandler(TableHandler newHandler) {
		handler = newHandler;
		if (newHandler != null) {
			// The handler gets the header and column map right away, so the header should already
			// be set by MibPollerDefinition.
			newHandler.setHeader(header);
			newHandler.setMap(keyMap);
		}
	}

	/**  
	 * Clears the buffered deltas
	 */
	public void reset() {
		// After a reset, the next poll of each delta measure only records a baseline and reports
		// nothing.
		for (int i=0; i<measureArr.length; i++) { // clear the reported delta measures
			if (measureArr[i].deltas != null)
				measureArr[i].deltas.clear();
		}
	}
	
	
	
	/**
	 * Processes a given VariableBinding
	 * @param var the VariableBinding containing the data
	 */
	public void process(VariableBinding var) {
		OID oid = var.getOid();
		Variable res = var.getVariable();
		int[] data = oid.getValue();
		// For a root of 1.2.3 and an OID of 1.2.3.5.10.2, measType is 5, increment is 6-(3+1)=2,
		// idxs is {10, 2} and idx is "10.2".
		long measType = data[rootData.length];
		int increment = data.length-(rootData.length+1); 
		long[] idxs = new long[increment];
		for (int i=0; i<increment; i++)
			idxs[i] = data[rootData.length+1+i];
		StringBuffer idxStrBuf = new StringBuffer();
		for (int i=0; i<idxs.length; i++) {
			if (i!=0)
				idxStrBuf.append(".");
			idxStrBuf.append(idxs[i]);
		}
		String idx = idxStrBuf.toString();
		
        BESLogger.debug("oid <" + oid + "> measType <" + measType + "> index <" + idx + ">");

		Object val = extractVariable(res);
        // A null from extractVariable (no such object, or an unhandled syntax) skips the binding
        // entirely, resolver update included.
        if (val == null) {
    		BESLogger.debug("Null value received for oid <"+oid+">");
            return;
        }
        Resolver resolver = (Resolver)resolvers.get(new Integer((int)measType));
        if (resolver != null) {
        	BESLogger.debug("Updating resolver <"+resolver.name+"> with pair <"+idx+","+val+">");
        	// The resolver stores this column's value under the row index; lookups by measures
        	// return null for indexes not stored yet.
        	resolver.update(idx, val);
        }
        
        ArrayList arr = (ArrayList)measureMap.get(new Integer((int)measType));
        if (arr == null) {
        	BESLogger.debug("Not interested in measure "+measType);
        	return;
        }
        Object rawVal = val;
        for (int i=0; i<arr.size(); i++) {
        	Measure measure = (Measure)arr.get(i);
        	val = rawVal;
        	if (measure.resolver != null) {
        		Object oldval = val;
        		// val is reassigned here, but each measure starts again from the raw
        		// value. An unknown key resolves to null.
        		val = measure.resolver.resolve(val.toString());
        		BESLogger.debug("Resolved <"+oldval+"> to <"+val+">");
        	}
        	// One row array per index is shared by all measures of the poll, so each binding fills
        	// only its own measures' cells.
        	Object[] row = (Object[])rowMap.get(idx);
        	if (row == null) {
        		row = new Object[csvRowLen];
        		rowMap.put(idx, row);
        	}
        	if (measure.delta) {
        		BESLogger.debug("Computing delta for index "+idx);
        		// The first value seen for an index is stored as a baseline and leaves the cell
        		// null; later polls report the difference from the stored value.
        		Object oldVal = measure.deltas.get(idx);
    			if (oldVal == null) {
    				measure.deltas.put(idx, val);
    				BESLogger.debug("No previous value for oid <"+oid+"> so discarding");
    				val = null;
    			} else {
    				// The new value is stored before the result is checked, so even a failed delta
    				// moves the baseline.
    				Integer delta = getDelta(res, oldVal);
					measure.deltas.put(idx, val);
    				if (delta == null) {
    	        		BESLogger.debug("Null delta for oid <"+oid+">");
    					val = null;
    				} else if (delta.longValue() < 0) {
    	        		BESLogger.debug("Negative delta for oid <"+oid+"> <"+delta+">");
    					val = new Integer(0);
    				} else {
    	        		BESLogger.debug("Delta for oid <"+oid+"> is <"+delta+">");
    					val = delta;
    				}
    			}
        	}
			row[measure.csvIdx] = val;
        }
        return;
	
	}
	
	/**
	 * Call this method when all rows for this table have been processed
	 */
	public void endOfTable(Date date) {
		// Without a handler the rows are still dropped below, so that poll's values go nowhere.
		if (handler != null) {
			handler.startPoll(name, date);
			for (Iterator it=rowMap.values().iterator(); it.hasNext(); ) {
				Object[] row = (Object[])it.next();
				handler.process(row);
			}
			handler.stopPoll();
		}
		// Each poll starts with no rows; delta baselines survive because they live in the
		// measures.
		rowMap.clear();		
	}
	
    /**
     * Extracts a Java value from the SNMP Variable data structure
     * @param variable the SNMP Variable holding the value
     * @return an Object with the value of this Variable; null is it was invalid
     */
    Object extractVariable(Variable variable) {
        // Integers become Integer, 32-bit unsigned syntaxes and 64-bit counters become Long, and
        // string-like syntaxes become text via toASCII('.').
        switch(variable.getSyntax()) {
        case SMIConstants.SYNTAX_INTEGER:
            Integer32 iv = (Integer32)variable;
            return new Integer(iv.getValue());
        case SMIConstants.SYNTAX_OCTET_STRING:
        case SMIConstants.SYNTAX_IPADDRESS:
        case SMIConstants.SYNTAX_OPAQUE:
            OctetString sv = (OctetString)variable;
            return sv.toASCII('.');
        case SMIConstants.SYNTAX_COUNTER32:
        case SMIConstants.SYNTAX_GAUGE32:
        case SMIConstants.SYNTAX_TIMETICKS:
            UnsignedInteger32 lv = (UnsignedInteger32)variable;
            return new Long(lv.getValue());
        case SMIConstants.SYNTAX_COUNTER64:
            Counter64 llv = (Counter64)variable;
            return new Long(llv.getValue());
        case SMIConstants.EXCEPTION_NO_SUCH_OBJECT:
        	return null;
        default:
            BESLogger.debug("Invalid value type: "+AbstractVariable.getSyntaxString(variable.getSyntax()));
            break;
        }
        return null;
    }
    
    /**
     * Calculates the delta for two values of datatypes Variable and Object
     * @param newObj, the new data as Variable
     * @param oldObj, the old data as Object
     * @return the difference between the new and the old value; null if it cannot be computed
     */
    Integer getDelta(Variable newObj, Object oldObj) {
        // Switches on the new variable's syntax and casts oldObj to the type extractVariable
        // produces for that syntax.
        switch(newObj.getSyntax()) {
        case SMIConstants.SYNTAX_INTEGER:
            Integer32 iv = (Integer32)newObj;
            return new Integer(iv.getValue() - ((Integer)oldObj).intValue());
        case SMIConstants.SYNTAX_OCTET_STRING:
            OctetString sv = (OctetString)newObj;
            String newDateStr = sv.toASCII('.');
            String oldDateStr = oldObj.toString();
            try {
            	long newErrorTime = 0;
            	long oldErrorTime = 0;
            	// An empty date string counts as time 0; the result is in whole seconds, so dates
            	// 90 seconds apart give 90.
            	if (newDateStr.length() > 0) {
            		BESLogger.debug("New date is " + newDateStr);
            		// Date parsing is delegated to the handler, so a handler must be set for
            		// string deltas.
            		newErrorTime = handler.parseDate(newDateStr).getTime();
            	}
            	if (oldDateStr.length() > 0) {
            		BESLogger.debug("Old date is " + oldDateStr);
            		oldErrorTime = handler.parseDate(oldDateStr).getTime();
            	}
            	BESLogger.debug("Computing date delta between "+newErrorTime+" and "+oldErrorTime);
    			Long diff = new Long((newErrorTime-oldErrorTime)/1000);
    			return new Integer(diff.intValue());
            } catch (ParseException ex) {
            	BESLogger.error("Inconsistent dates : old <"+oldDateStr+"> new <"+newDateStr+">");
            	return null;
            }
        case SMIConstants.SYNTAX_COUNTER32:
        case SMIConstants.SYNTAX_GAUGE32:
        case SMIConstants.SYNTAX_TIMETICKS:
            UnsignedInteger32 lv = (UnsignedInteger32)newObj;
            // Both values are narrowed to int before subtracting, e.g. 150 after 100 gives 50.
            return new Integer(new Long(lv.getValue()).intValue() - ((Long)oldObj).intValue());
        case SMIConstants.SYNTAX_COUNTER64:
            Counter64 llv = (Counter64)newObj;
            // The subtraction is done in long, then narrowed to int.
            return new Integer(new Long(llv.getValue() - ((Long)oldObj).longValue()).intValue());
        case SMIConstants.EXCEPTION_NO_SUCH_OBJECT:
            return null;
        default:
            BESLogger.debug("Invalid value type for delta : "+AbstractVariable.getSyntaxString(newObj.getSyntax()));
            break;
        }
        return null;	
    }
    
    public void shutDown() {
    	// Passes shutdown to the handler, which must be set.
    	handler.shutdown();
    }
}
