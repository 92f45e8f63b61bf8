/*
 * Builds polling table definitions in two steps. It loads a MIB with the Mibble loader, then
 * parses an XML definition file whose table, measure, resolver and derived elements go to the
 * inner readers. All readers share one broker: measures, derived names and OIDs pile up while a
 * table element is open. The table's end handler then numbers them into CSV columns, stores the
 * finished MibTable and clears the buffers for the next table. Symbol names in the XML are looked
 * up in the loaded MIB, so the constructor loads the MIB before it parses the XML.
 */
package com.caldazo.sm.agent.blackberry.snmp;

import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibLoaderLog;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibValue;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.value.ObjectIdentifierValue;

import org.snmp4j.smi.OID;
import org.xml.sax.Attributes;

public class MibPollerDefinition {
	
	Mib mib;
	
	/**
	 * Created with the instance, so the readers it registers exist before the constructor parses
	 * the XML; they reach the mib field through the enclosing instance.
	 */
	MibPollerDefinitionBroker broker = new MibPollerDefinitionBroker(this);
	
	public MibPollerDefinition(String initFilename, String mibFileName) throws ParsingException {
		
		// Load the MIB file.
        File mibFile = new File(mibFileName);
        MibLoader loader = new MibLoader();
        // Adding the MIB's own directory lets the loader find MIBs that this one imports from the
        // same folder.
        loader.addDir(mibFile.getParentFile());
        try {
            mib = loader.load(mibFile);
        } catch (MibLoaderException ex) {
            // A parsing error occured
            MibLoaderLog log = ex.getLog();
            // Each loader log entry is logged as an error before the exception is wrapped, so the
            // individual MIB problems are visible and not only the summary.
            Iterator it = log.entries();
            while(it.hasNext()) {
            	MibLoaderLog.LogEntry entry = (MibLoaderLog.LogEntry)it.next();
            	BESLogger.error(entry.getMessage());
            }
            throw new ParsingException(ex);
        } catch(FileNotFoundException ex) {
        	throw new ParsingException(ex);
        } catch (IOException ioe) {
        	throw new ParsingException(ioe);
        }
		

		try {
			XMLReader.parse(initFilename, broker);
		} catch (FileNotFoundException ex) {
			// A missing definition file is reported with its file name instead of the original
			// exception.
			throw new ParsingException("File not found: "+initFilename);
		}
		
	}
	
	/**
	 * Copies the tables into a new list, so callers can change the list without touching the
	 * broker's Vector; the MibTable objects themselves are shared.
	 */
	public ArrayList getTables() {
		ArrayList mibTables = new ArrayList();
		int numTables = broker.tables.size();
		for (int i=0; i<numTables; i++) {
			mibTables.add(broker.tables.get(i));
		}
		return mibTables;
	}
	
	/**
	 * Holds the parse state the readers share; the table end clears measures, derived names and
	 * OIDs but never resolvers or tables, so named resolvers stay visible to later tables.
	 */
	class MibPollerDefinitionBroker extends GenericSAXBroker {
		
		MibPollerDefinition pollerDef;
		
		MibTable currentTable;
		Vector tables = new Vector();
		Map resolvers = new HashMap();
		Vector measures = new Vector();
		Vector derived = new Vector();
		Measure currentMeasure;
		/**
		 * OIDs to poll for the open table: each measure OID once, plus each resolver value OID.
		 */
		Vector oids = new Vector();
		
		MibPollerDefinitionBroker(MibPollerDefinition pollerDef) throws ParsingException {
			this.pollerDef = pollerDef;
			// One reader per element name, each writing into this broker's fields.
			super.addGenericSAXElement(new TableReader(this));
			super.addGenericSAXElement(new MeasureReader(this));
			super.addGenericSAXElement(new ResolverReader(this));
			super.addGenericSAXElement(new DerivedReader(this));
		}
	}
	
	class TableReader extends GenericSAXElement {
		
		MibPollerDefinitionBroker broker;
		
		TableReader(MibPollerDefinitionBroker broker) throws ParsingException {
			super("table");
			this.broker = broker;
		}

		public void handleStart(GenericSAXBroker saxBroker, Attributes attr)
				throws ParsingException {
			// Opens a new MibTable from the root symbol; the measures, resolvers and derived names
			// that follow are collected until handleEnd.
			String name = attr.getValue("name");
			String root = attr.getValue("root");
			String csvSuffix = attr.getValue("csvSuffix");
			MibSymbol sym = mib.getSymbol(root);
	        if (sym == null) {
	        	throw new ParsingException("Root not found: "+root);
	        }
	        ObjectIdentifierValue value = extractOid(sym);
	        OID rootOid = new OID(value.toString());
	        if (rootOid == null) {
	        	throw new ParsingException("Root not found: "+root);
	        }
	        broker.currentTable = new MibTable(name, rootOid, csvSuffix);
		}

		public void handleEnd(GenericSAXBroker saxBroker, String text)
				throws ParsingException {
			// csvIdx numbers the columns: measures first in the order they were read, then derived
			// names, continuing the same counter.
			int csvIdx = 0;
			broker.currentTable.measureArr = new Measure[broker.measures.size()];
			BESLogger.debug("Num measures: "+broker.measures.size());
			for (Iterator it = broker.measures.iterator(); it.hasNext();) {
				Measure meas = (Measure)it.next();
				meas.csvIdx = csvIdx;
				broker.currentTable.measureArr[csvIdx] = meas;
				csvIdx++;
				BESLogger.debug("Putting key <"+meas.measType+"> "+"value <"+meas.measTypStr+"> into MeasureMap");
				// measureMap groups measures by the last arc of their OID, so several measures on
				// the same MIB object, e.g. with different resolvers or delta settings, all
				// receive each polled value.
				ArrayList arr = (ArrayList)broker.currentTable.measureMap.get(new Integer(meas.measType));
				if (arr == null) {
					arr = new ArrayList();
					broker.currentTable.measureMap.put(new Integer(meas.measType), arr);
				}
				arr.add(meas);
				BESLogger.debug("Putting key <"+meas.measTypStr+"> "+"value <"+meas.csvIdx+"> into KeyMap");
				// keyMap maps column name to column index; when two measures share a name, the
				// later index replaces the earlier one.
				broker.currentTable.keyMap.put(meas.measTypStr, new Integer(meas.csvIdx));
			}
            broker.currentTable.oids = broker.oids.toArray(new OID[broker.oids.size()]);
            ArrayList header = new ArrayList(broker.currentTable.measureArr.length+broker.derived.size());
            for (int i=0; i<broker.currentTable.measureArr.length; i++) {
            	// csvIdx equals i here, so each name is appended in order.
            	header.add(broker.currentTable.measureArr[i].csvIdx, broker.currentTable.measureArr[i].measTypStr);
            }
            for (Iterator it = broker.derived.iterator(); it.hasNext();) {
            	String der = (String)it.next();
            	BESLogger.debug("Putting derived key <"+der+"> "+"value <"+csvIdx+"> into KeyMap");
            	// With three measures and two derived names, the derived columns get indices 3 and
            	// 4 and csvRowLen becomes 5.
            	broker.currentTable.keyMap.put(der, new Integer(csvIdx));
            	header.add(csvIdx, der);
            	csvIdx++;
            }
            broker.currentTable.header = header;
            // csvRowLen sizes each row array in MibTable.process, so derived columns are present
            // as null slots.
            broker.currentTable.csvRowLen = csvIdx;
			broker.tables.add(broker.currentTable);
			// Clearing the buffers keeps one table's measures, derived names and OIDs out of the
			// next table.
			broker.currentTable = null;
			broker.measures.clear();
			broker.derived.clear();
			broker.oids.clear();
		}
	}
	
	class MeasureReader extends GenericSAXElement {

		MibPollerDefinitionBroker broker;
		
		MeasureReader(MibPollerDefinitionBroker broker) throws ParsingException {
			super("measure");
			this.broker = broker;
		}

		public void handleStart(GenericSAXBroker saxBroker, Attributes attr)
				throws ParsingException {
			// Builds the pending Measure from the element's attributes; its OID comes from the
			// element text in handleEnd.
			String resolver = attr.getValue("resolver");
			String delta = attr.getValue("delta");
			String kpiName = attr.getValue("kpiname");
			if (kpiName != null)
				BESLogger.debug("Reading measure and found name: " + kpiName);
			
			broker.currentMeasure = new Measure();
			// Delta is on only for a case-insensitive "true"; the deltas map then keeps the
			// previous value for each row index.
			if (delta != null && delta.compareToIgnoreCase("true")==0) {
				broker.currentMeasure.delta = true;
				broker.currentMeasure.deltas = new HashMap();
			}
			// The resolver is looked up by name now, so it must be declared earlier in the
			// document.
			if (resolver != null) {
				Resolver res = (Resolver)broker.resolvers.get(resolver);
				if (res == null) {
					throw new ParsingException("Invalid resolver " + resolver);
				} else {
					broker.currentMeasure.resolver = res;
				}
			}
			if (kpiName != null) {
				broker.currentMeasure.measTypStr = kpiName;
				BESLogger.debug("Set measure kpiName to " + broker.currentMeasure.measTypStr);
			}
		}

		public void handleEnd(GenericSAXBroker saxBroker, String text)
				throws ParsingException {
            // The element text is a MIB symbol name.
            MibSymbol sym = mib.getSymbol(text);
            if (sym == null) {
            	throw new ParsingException("Measure OID not found: "+text);
            }
            ObjectIdentifierValue value = extractOid(sym);
            OID oid = new OID(value.toString());
            if (oid == null) {
            	throw new ParsingException("Measure OID not found: "+text);
            }
            int[] data = oid.getValue();
            broker.currentMeasure.measType = data[data.length-1];         
            if (broker.currentMeasure.measTypStr == null)
            	broker.currentMeasure.measTypStr = new String(text);
            broker.currentMeasure.oid = oid;
            // Comparing by OID value lists each polled OID once, even when several measures use
            // it.
            if (!broker.oids.contains(oid)) {
            	broker.oids.add(oid);
            }
			BESLogger.debug("Create measure with measTypeStr <"+broker.currentMeasure.measTypStr+"> and id <"+broker.currentMeasure.measType+">");
 			broker.measures.add(broker.currentMeasure);
			broker.currentMeasure = null;
		}
	}
	
	class DerivedReader extends GenericSAXElement {

		MibPollerDefinitionBroker broker;
		
		DerivedReader(MibPollerDefinitionBroker broker) throws ParsingException {
			super("derived");
			this.broker = broker;
		}

		/**
		 * Only the element text is used; it becomes a column name placed after all measure columns
		 * of the open table.
		 */
		public void handleEnd(GenericSAXBroker saxBroker, String text)
				throws ParsingException {
			BESLogger.debug("Adding derived measure <"+text+">");
			broker.derived.add(text);
		}
	}
	
    class ResolverReader extends GenericSAXElement {
    	
    	MibPollerDefinitionBroker broker;
        
        ResolverReader(MibPollerDefinitionBroker broker) throws ParsingException {
        	super("resolver");
        	this.broker = broker;
        }
        
		public void handleStart(GenericSAXBroker saxBroker, Attributes attr)
				throws ParsingException {
			// Both the name and value attributes are required; value names the MIB object whose
			// polled values fill the lookup.
			String name = attr.getValue("name");
			if (name == null) {
				throw new ParsingException("Resolver with no name");
			}
			String value = attr.getValue("value");
			if (value == null) {
				throw new ParsingException("Resolver with no value : "+name);
			}
			MibSymbol sym = mib.getSymbol(value);
	        if (sym == null) {
	        	throw new ParsingException("Resolver OID not found: "+value);
	        }
	        ObjectIdentifierValue oidValue = extractOid(sym);
	        OID valueOid = new OID(oidValue.toString());
	        if (valueOid == null) {
	        	throw new ParsingException("Resolver value OID not found: "+value);
	        }
	        int[] data = valueOid.getValue();
	        // As with measures, the last arc keys the resolver in the table, so MibTable.process
	        // feeds each polled value of that column into it under the row index.
	        long measType = data[data.length-1];	
			
			Resolver resolver = new Resolver(name);
			// The name map serves later measure elements, while the table map is used during
			// polling; this needs an open table, since it writes to currentTable.
			broker.resolvers.put(name, resolver);
			broker.currentTable.resolvers.put(new Integer((int)measType), resolver);
			// The value OID is polled with the table's measures so that the lookup gets filled.
			broker.oids.add(valueOid);
		}

    }
	
    /**
     * Returns the OID value of a value symbol, or null for any other kind of symbol or value.
     */
    public ObjectIdentifierValue extractOid(MibSymbol symbol) {
        if (symbol instanceof MibValueSymbol) {
            MibValue value = ((MibValueSymbol) symbol).getValue();
            if (value instanceof ObjectIdentifierValue) {
            	return (ObjectIdentifierValue) value;
            }
        }
        return null;
    }

    /**
     * Returns the declared type of a value symbol, or null for other symbols.
     */
    public MibType extractType(MibSymbol symbol) {
        if (symbol instanceof MibValueSymbol) {
            MibType type = ((MibValueSymbol) symbol).getType();
            return type;
        }
        return null;
    }
	
}
