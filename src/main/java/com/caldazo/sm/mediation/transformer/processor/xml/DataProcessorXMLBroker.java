/*
 * Builds a table of header descriptions from an XML data description while the constructor parses
 * it. Each registered element handler calls the matching start or end method as its tag is
 * reached, so these methods depend on document order. startHeader creates a HeaderDescription and
 * makes it current. startKey then adds a KeyDescription to that header and makes it current, and
 * the column, default, no-value and format methods fill in that key. endKey fills in missing
 * defaults and checks that the key is complete. The getters look headers up by name only when a
 * headers element was seen.
 */
package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.transformer.processor.format.DataFormat;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Generic class used to generate a wrapper for the XML access
 *
 */ 
public final class DataProcessorXMLBroker extends GenericSAXBroker {

    /**
     * Header descriptions keyed by uppercased name; a header without a name is stored under the
     * empty string.
     */
    private Map headerList = new HashMap();
    /// used to know if process open/close is needed
    private boolean headers = false;
    /** Creates the broker and parses the data description
     *
     * @param xmlFile string containing the configuration file
     * @param category CTLogger object
     * @exception ParsingException error in parsing the config file
     */
	public DataProcessorXMLBroker(String xmlFile, CTLogger category)
		throws ParsingException {
		// The logger is stored first because the trace call below and the handler methods reached
		// during parsing all log through it.
		this.category = category;
		this.category.trace(1);
		// Handlers are registered before the parse call below so that it can dispatch each tag to
		// its start and end methods.
		addGenericSAXElement(new XMLHeaders());
		addGenericSAXElement(new XMLHeader());
		addGenericSAXElement(new XMLKey());
		addGenericSAXElement(new XMLDefColumn()); 
		addGenericSAXElement(new XMLColumnName());
		addGenericSAXElement(new XMLDefaultValue());
        // Kept in a local variable because the nested value element, registered last, is obtained
        // from this same instance.
        XMLNoValue elementNoValue = new XMLNoValue();
		addGenericSAXElement(elementNoValue);
        addGenericSAXElement(new XMLFormat());
		addGenericSAXElement(elementNoValue.getXMLValue());
        
        // parser starts parsing
		DataProcessorXMLReader.parse(xmlFile, this);
		this.category.trace(44);
	}
    
    /**
     * Settings gathered while one key element is parsed and read later through the getters; as an
     * inner class, each instance belongs to this broker.
     */
    public final class KeyDescription {
        /// Base name space for format conversions
        public final static String BASE = "com.caldazo.sm.mediation.transformer.processor.format.";
        
        /**
         * Uppercased key name, which is also its entry key in the header's keyList.
         */
        String name;
        /**
         * Name of the input column; endKey copies the key name here when no column-name element
         * has set it.
         */
        String columnName;
        /**
         * If no position is given, endKey sets it to the keyList size. A value of -1 means the key
         * has no input position, and it then needs a default value or a reference.
         */
        Integer defaultColumn;  // this always is a number and is the position
        /**
         * Literal default; startDefValue makes it mutually exclusive with defaultValueKey.
         */
        String defaultValue;
        String defaultValueKey;  // this is the name of the key used as default
        /**
         * Strings that mean "no value": the list starts with the empty string, and each no-value
         * element appends one more.
         */
        ArrayList noValues;    
        // format conversion object
        com.caldazo.sm.mediation.transformer.processor.format.DataFormat format;     
        // for automatic format
        boolean autoFormat;
        /**
         * Input pattern kept only when startFormat had no class name; it goes together with
         * autoFormat.
         */
        String iFormat; // if fomat is null this is the input format

        KeyDescription(String name) {
            this.name = name;
            // by default always look for an void string
            noValues= new ArrayList(5);
            // Seeding the empty string means a blank field counts as no value even when the
            // description has no no-value element.
            noValues.add("");
        }

        public String getColumnName() {
                return this.columnName;
        }
        
        public Integer getDefaultColumn() {
                return this.defaultColumn;
        }

        public String getDefaultValue() {
                return this.defaultValue;
        }
        
        public String getDefaultValueKey() {
                return this.defaultValueKey;
        }
  
        public com.caldazo.sm.mediation.transformer.processor.format.DataFormat getFormat() {
                return this.format;
        }

        public String getName() {
                return this.name;
        }

        /**
         * Returns the list itself, so changes a caller makes are seen by this key.
         */
        public ArrayList getNoValue() {
                return this.noValues;
        }
        
        /**
         * @return whether the data type has been automatically set by a relation
         */
        public boolean isAutoFormat() {
            return autoFormat;
        }

        public String getIFormat() {
            return iFormat;
    }
    } // KeyDescription

    /**
     * One header block: the flags derived from its mode, an optional trigger name and the keys
     * declared inside it.
     */
    public final class HeaderDescription {
        String name;
        /**
         * headerPresent is false only for a null, "0" or "no" mode; headerIgnore is true only for
         * "2" or "ignore", which leave headerPresent true.
         */
        boolean headerPresent, headerIgnore;
        String trigger;
        
        HeaderDescription(String name) {
            this.name = name;
            headerIgnore = false;
            headerPresent = false;
            trigger = null;
        }

        /**
         * Keys by uppercased name; its size also supplies the position of a key that has none.
         */
        Map keyList = new HashMap();

        /**
         * The key the element methods are filling. It is set only by startKey, so a null value
         * lets endHeader reject a header that has no keys.
         */
        private KeyDescription currentKey = null;

        public Map getKeyList() {
            return keyList;
        }
    } // HeaderDescription

    /**
     * The header most recently started. It is null until startHeader runs, and the getters use it
     * directly when no headers element was seen.
     */
    private HeaderDescription currentHeader = null;
    
    
    /**
     * Without a headers element the name is ignored and the current header answers; with one, an
     * unknown name gives false.
     */
    public boolean getProcessHeader(String name) {
    	if (!headers)
    		return currentHeader.headerPresent;
    	HeaderDescription headerDesc = (HeaderDescription)headerList.get(name);
    	return headerDesc == null? false:headerDesc.headerPresent;
    }
    
    /**
     * Follows the same name rule as getProcessHeader, but an unknown name gives null.
     */
    public String getTrigger(String name) {
        if (!headers)
            return currentHeader.trigger;
        HeaderDescription headerDesc = (HeaderDescription)headerList.get(name);
        return headerDesc == null ? null : headerDesc.trigger;
    }
    
    /**
     * Follows the same name rule as getProcessHeader; an unknown name counts as not ignored.
     */
    public boolean getIgnoreHeader(String name) {
    	if (!headers)
    		return currentHeader.headerIgnore;
    	HeaderDescription headerDesc = (HeaderDescription)headerList.get(name);
    	return headerDesc == null? false:headerDesc.headerIgnore;
    }
    
    /**
     * Without a headers element this returns the first stored description, and if none was stored,
     * iterator().next() throws NoSuchElementException. With the element, an unknown name returns
     * null.
     */
    public HeaderDescription getHeaderDescription(String name) {
        if (!headers)
            return (HeaderDescription)headerList.values().iterator().next();
        return (HeaderDescription)headerList.get(name);
    }
    
    /**
     * Iterates over the stored names in uppercase; an unnamed header appears as the empty string.
     */
    public Iterator getHeaderNames() {
        return headerList.keySet().iterator();
    }
    
    /// starts headers list reading
	public void startHeaders() throws ParsingException {
        // A headers element must come before any header, so a non-empty list here means it was
        // misplaced. Passing this check turns on name-based lookup.
        if (!headerList.isEmpty())
            throw new ParsingException("CSV definition file format invalid - headers token inside of other elements");
        headers = true;
	}

	/**
	 * Registers a new header, makes it current and derives its flags from mode: for example, "yes"
	 * gives present, "ignore" gives present and ignored, and "no" gives neither.
	 */
	public void startHeader(String name, String mode, String trigger) throws ParsingException {
        Object[] list = { name };

        if (name != null)
            name = name.toUpperCase();
        else
            name = "";
        try {
        	
        	// The duplicate's ParsingException is caught by the catch below and rethrown wrapped,
        	// so a duplicate logs error 9 and then trace 11.
        	if (this.headerList.get(name) != null) {
        		this.category.error(9,list);
        		throw new ParsingException("Duplicate header description: "+ name);
        	}
            currentHeader = new HeaderDescription(name);
            headerList.put(name,currentHeader);
            this.category.trace(10, list);
        } catch (Exception e) {
        	this.category.trace(11, list);
        	throw new ParsingException("Cant create header description " + 
        				name + ": " + e);
        }

        if (mode==null || mode.compareTo("0") == 0 || mode.compareToIgnoreCase("no") == 0) {
            currentHeader.headerPresent = false;
		} else {
    		currentHeader.headerPresent = true;
        }
        
        // Mode is tested again on its own, so "2" or "ignore" keep the headerPresent value of true
        // set above.
        if (mode != null) {
			if		(mode.compareTo("2") == 0 || mode.compareToIgnoreCase("ignore") == 0)
		    	currentHeader.headerIgnore = true;
        }
        
        if (trigger != null) {
			currentHeader.trigger=trigger;
        }
	} // startHeader

	/**
	 * A header that closes without any key element is rejected here.
	 */
	public void endHeader() throws ParsingException {
		if	(currentHeader.currentKey == null) {
			Object[]list = { currentHeader.name };
			this.category.error(12, list);
			throw new ParsingException("No key defined for header: " +
                        currentHeader.name);
        }
	} // endHeader

	/**
	 * Needs a current header. The name is uppercased before the duplicate check, so "Id" and "ID"
	 * collide and are rejected.
	 */
	public void startKey(String name) throws ParsingException {
		Object[] list = {
			name
		};

        if (name == null) {
            this.category.error(13);
            throw new ParsingException("No key name defined");
        }
        
        name = name.toUpperCase();
        try {
        	if (currentHeader.keyList.get(name) != null) {
        		this.category.error(14, list);
            	throw new ParsingException("Duplicate key description: " + name);
        	}
            // The new key becomes current before it is stored, so the elements that follow fill
            // this key.
            currentHeader.currentKey = new KeyDescription(name);
            currentHeader.keyList.put(
                    currentHeader.currentKey.name,
                    currentHeader.currentKey);
            this.category.trace(15, list);
        } catch (Exception e) {
        	this.category.error(16, list);
            throw new ParsingException("Cant create key description " +
                        name + ": " + e);
        } // catch
	} // startKey

	/**
	 * Fills in defaults and then validates. Without a position, the key gets the keyList size,
	 * which already counts this key; the third such key gets 3, and startDefColumn rejects it if
	 * another key already has 3.
	 */
	public void endKey() throws ParsingException {
		if (currentHeader.currentKey.columnName == null) {  // Columnname is optional
			currentHeader.currentKey.columnName = currentHeader.currentKey.name;  // assigned the key name
		}
		if (currentHeader.currentKey.defaultColumn == null) { // default column is now optional 
			startDefColumn(Integer.toString(currentHeader.keyList.size()));
		}
		// Only an explicit -1 can reach this test, because a filled-in position is always at least
		// 1; such a key needs a literal or referenced default.
		if ((currentHeader.currentKey.defaultColumn.intValue() == -1)&&
			(currentHeader.currentKey.defaultValue == null)&&
			(currentHeader.currentKey.defaultValueKey == null)) { 
			Object[] obj = { currentHeader.currentKey.name };
			this.category.error(63, obj);
            throw new ParsingException("Default value or reference not defined for column: " + obj[0]);
		}
    } // endKey

	/**
	 * Parses the position text. Non-numeric text makes new Integer throw NumberFormatException,
	 * which the catch wraps in a ParsingException.
	 */
	public void startDefColumn(String posS) throws ParsingException {
		Object[] list = { posS };

        if (posS == null) {
            this.category.error(18, list);
            throw new ParsingException("No column order number defined");
        }
        try {
            Integer pos = new Integer(posS);
            // Uniqueness is checked only once the header has more than one key. Positions of -1
            // may repeat, and keys without a position are skipped.
            if (currentHeader.keyList.size() > 1) {
                Collection vals = currentHeader.keyList.values();
                for (Iterator it = vals.iterator(); it.hasNext();) {
                	KeyDescription k = (KeyDescription) it.next();
	                	if ((k != currentHeader.currentKey) && // avoid comparison with current
	                		(pos.intValue() != -1) && // avoid problem with first default = -1 
	                		(k.defaultColumn != null) && // it is possible not to have a default column
	                		(k.defaultColumn.compareTo(pos) == 0)) { // with equal value
	                        this.category.error(19, list);
	                        throw new ParsingException("Default column number: " +
                        	                           posS + " already defined");
	                    }
                    }
                // This check sits inside the multi-key branch, so it applies only from the second
                // key of a header on.
                if (currentHeader.currentKey.defaultColumn != null) {
                	this.category.error(20, list);
                    throw new ParsingException(
                            "Duplicate default column number description: " + posS);
                }
            }
            currentHeader.currentKey.defaultColumn = pos;
            this.category.trace(21, list);
        } catch (Exception e) {
        	this.category.error(22, list);
            throw new ParsingException("Can't create default column description "+
                		posS + ": " + e);
        } // catch
    } // start DefColumn

	public void endDefColumn() {
	} // endDefColumn

	/**
	 * Uppercases the name and allows one per key; if it is absent, endKey uses the key name.
	 */
	public void startColumnName(String name) throws ParsingException {
		Object[] list = { name };

        if (name == null) {
            this.category.error(23, list);
            throw new ParsingException("No column name defined");
        }

        name = name.toUpperCase();
        try {
        	if (currentHeader.currentKey.columnName != null) {
        		this.category.error(24, list);
            	throw new ParsingException("Duplicate column name description: " + name);
        	}
            currentHeader.currentKey.columnName = name;
            this.category.trace(25, list);
        } catch (Exception e) {
        	this.category.error(26, list);
            throw new ParsingException("Can't create default column name " +
                        name + ": " + e);
        } // catch
    } //startColumnName

	public void endColumnName() {
	} // endColumnName

	/**
	 * Exactly one of value or key must be given. For example, value "0" stores a literal, while
	 * key "total" stores "TOTAL" as a reference to another key.
	 */
	public void startDefValue(String value, String key) throws ParsingException {
		Object[] list = { value, key };

        if ((value == null)&&(key == null)) {
            this.category.error(28,list);
            throw new ParsingException("Invalid default value parameters");
        }
        if ((value != null)&&(key != null)) {
            this.category.error(28,list);
            throw new ParsingException("Invalid default value parameters");
        }
        // The self-reference test runs before the key is uppercased, so it compares without regard
        // to case.
        if ((key != null)&&(key.compareToIgnoreCase(currentHeader.currentKey.name) == 0)) {
            this.category.error(28,list);
            throw new ParsingException("Invalid default value parameters");
        }
        if (key !=null)
            key=key.toUpperCase();
        
        try {
            // A key gets one default, whether literal or reference, so a second one of either kind
            // is rejected.
            if ((currentHeader.currentKey.defaultValue != null)||
                (currentHeader.currentKey.defaultValueKey != null)) {
            	this.category.error(29, list);
                throw new ParsingException("Duplicate default value description: " + value);
            }
            if (value != null) {
                currentHeader.currentKey.defaultValue = value;
                this.category.trace(30, list);
            }
            else {
                currentHeader.currentKey.defaultValueKey = key;
                this.category.trace(58, list);
            }
        } catch (Exception e) {
        	this.category.error(31, list);
            throw new ParsingException("Cant create default value " +
                        value + ": " +
                        e);
        } // catch

    } // startDefValue

	public void endDefValue() {
	} // endDefValue

	/**
	 * Appends to the list seeded with the empty string; no check is made for repeated values.
	 */
	public void startNoValue(String value) throws ParsingException {
		Object[] list = {
			value
		};

		if (value == null) {
			this.category.error(32);
			throw new ParsingException("No default NO value defined");
		}
		try {
            currentHeader.currentKey.noValues.add(value);
			this.category.trace(34, list);
		} catch (Exception e) {
			this.category.error(35, list);
			throw new ParsingException(
				"Cant create NO default value " + value + ": " + e);
		} // catch

	} // startNoValue

	public void endNoValue() {
	} // endNoValue
    
    /** Starts a new data entry input format
     * <br>Input Format can be bsed on automatic recognition of the relation 
     * field type or an explicit fomat
     * @param formatName name of the format class (full name, or simple name within the format package) or NULL for a generic format recognized by the relation
     * @param iformat input format data
     * @param oformat output format i needed
     * @throws ParsingException problems with creating the new format object
     */
	public void
        startFormat(String formatName, String iformat, String oformat)
		throws ParsingException {
		Object list[] = {
			formatName
		};
        // An input pattern is always required, even for automatic formats whose class and output
        // pattern come later from the relation column type.
        if ( iformat == null) {
			this.category.error(36);
			throw new ParsingException("Parameters not valid");
		}
		
		// One format per key; a second format element is rejected.
		if (currentHeader.currentKey.format != null) {
			this.category.error(37);
			throw new ParsingException("Duplicate format description: ");
		}

        if (formatName != null) {
            try {
                // A name without a dot is treated as a simple class name in the format package, so
                // "TimeFormat" becomes BASE plus "TimeFormat". The class needs an accessible
                // no-argument constructor for newInstance.
                int t = formatName.indexOf( '.');
                if (t == -1) {
                    formatName = KeyDescription.BASE + formatName;
                }
                Class c = Class.forName(formatName);
                currentHeader.currentKey.format = (DataFormat) c.newInstance();
                currentHeader.currentKey.format.defineFormat(iformat, oformat);
            } catch (Exception e) {
                // A missing class, a failed instantiation or a class that is not a DataFormat all
                // end up here and are rethrown as a ParsingException.
                this.category.error(38, list);
                throw new ParsingException("Can't create data type " +
                    formatName + ": " + e);
            }
        } else { // automatic formatiting input needed
            // With no class name, format stays null and only the input pattern is kept.
            currentHeader.currentKey.autoFormat = true;
            currentHeader.currentKey.iFormat = new String(iformat);
        }
		
	} // startFormat

	public void endFormat() {
	} // endFormat

} // DataProcessorXMLBroker
