package com.caldazo.sm.mediation.transformer.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.transformer.processor.format.DataFormat;
import com.caldazo.sm.mediation.transformer.processor.xml.DataProcessorXMLBroker;

import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class FileFormatRelationConnector {
    /// Automatic formatting tables
    static final class AutomaticFormat {
        int type;
        String className;
        String oFormat;
        AutomaticFormat(int t, String c, String f) {
            type = t;
            className = c;
            oFormat = f;
        }
        /**
         * Maps a java.sql.Types code to the format class name within KeyDescription.BASE and its
         * output pattern; types not listed cannot use automatic format.
         */
        static final AutomaticFormat[] defaultFormats = {
            new AutomaticFormat(Types.DATE, "TimeFormat", "yyyy-MM-dd"),
			new AutomaticFormat(Types.TIME, "TimeFormat", "HH:mm:ss"),
			new AutomaticFormat(Types.TIMESTAMP, "TimeFormat", "yyyy-MM-dd HH:mm:ss")
        };                  
    }
    
    /** Conects a description from a CSV file with a relation
     * <br>It also creates the necessary objects to process the data an prepares
     * it to be inserted in the relation
     * @param csvInfo description of the file data
     * @param info description of the relation
     * @throws IllegalArgumentException
     * @return an array of objects describing the relation between the two structures
     */
    public static ColumnMatching[] getColumnMatching(FileFormatDescription csvInfo, 
                                RelationDefinition info) throws IllegalArgumentException {
        Map colMatching = new HashMap();
        ColumnMatching[] fColMatching = null;

        DataProcessorXMLBroker.HeaderDescription headInfo = csvInfo.getHeaderDescription();

        if ((headInfo == null)||(info == null))
            return fColMatching;
        
        Collection keys = headInfo.getKeyList().values();
        Iterator keyIter = keys.iterator();
        
        // When a key from header desc is found, a false value is set in collectorInfo
        boolean collectorInfo[] = info.getMandatoryFields();
        // The loop ends only when next() throws NoSuchElementException, which the empty catch
        // below swallows; an empty key list therefore yields an empty array.
        try {
            while (true) {
                DataProcessorXMLBroker.KeyDescription keyEl = (DataProcessorXMLBroker.KeyDescription)keyIter.next();
                /* column name in collector structure and name from header description are the same in this case
                 */
                int lIndex = info.lookupIndex(keyEl.getName()); 
                if (lIndex != -1) {
                    collectorInfo[lIndex] = false; // mandatory key is present
                }
                ColumnMatching colEl = new ColumnMatching();
                // parse column information
                colEl.collectorColumn = lIndex;
                colEl.noValue = keyEl.getNoValue();
                colEl.format = keyEl.getFormat();
                // this is for automatic format
                if ((colEl.format == null)&&(keyEl.isAutoFormat())) {
                    // An automatic format needs the relation column's SQL type, so a key not found
                    // in the relation (index -1) cannot use it.
                    if (lIndex == -1) {
                        throw new IllegalArgumentException( "Can not assign an automatic type for key " + keyEl.getName());
                    }
                    int type = info.getType(lIndex);
                    int i;
                    for (i=0; i < AutomaticFormat.defaultFormats.length;++i) {
                        if (type == AutomaticFormat.defaultFormats[i].type)
                            break;
                    }
                    // if type not found i == DefaultFormats.length
                    if (i == AutomaticFormat.defaultFormats.length)
                        throw new IllegalArgumentException(
                                "Automatic Format conversion for key: "+ 
                                keyEl.getName() + " not possible");
                    String className = 
                        DataProcessorXMLBroker.KeyDescription.BASE +
                        AutomaticFormat.defaultFormats[i].className;
                    try {
                        Class c = Class.forName(className);
                        colEl.format = (DataFormat)c.newInstance();
                    }
                    catch (Exception e) {
                        throw new IllegalArgumentException("Can't create data type " +
                                className + ": " + e);
                    }
                    // The input pattern comes from the key description and the output pattern from
                    // the table, e.g. a Types.DATE column gets output "yyyy-MM-dd".
                    colEl.format.defineFormat(keyEl.getIFormat(), 
                                              AutomaticFormat.defaultFormats[i].oFormat);
                }
                colEl.csvName = keyEl.getColumnName();
                colEl.collectorName = keyEl.getName();
                if (keyEl.getDefaultValue() != null) {
                    Object obj;
                    try {
                        // Only keys mapped to a relation column are formatted and converted to the
                        // column type; unmapped keys keep the raw default string.
                        if (colEl.collectorColumn != -1) {
                            if (colEl.format == null)
                                obj = keyEl.getDefaultValue();
                            else
                                obj =  colEl.format.format(keyEl.getDefaultValue());
                            colEl.defValue = info.convert(colEl.collectorColumn, obj);
                        }
                        else
                            colEl.defValue = keyEl.getDefaultValue();
                    } catch (Exception e) {
                        Object[] list = { e.getMessage() };
                        LoggingManager.getLogger(FileFormatRelationConnector.class).error(7,list);
                        // A default value that cannot be formatted or converted is logged and
                        // makes the whole matching return null rather than throw.
                        return null;
                    }
                }
                if (keyEl.getDefaultColumn() != null) {
                    // this is to force processing the header if specified and not ignore
                    if ((csvInfo.isProcessHeader())&&(!csvInfo.isIgnoreHeader())) {
                            colEl.csvColumn = 0;
                    }
                    else
                        colEl.csvColumn = keyEl.getDefaultColumn().intValue(); // this is the number not the string   
                }
                // column info is added
                colMatching.put(colEl.collectorName, colEl);
            } // end while
        } catch (NoSuchElementException e) {
        }
        // check if any mandatory information is missing
        for (int i= 0; i < collectorInfo.length;++i) {
        	if (collectorInfo[i]) {
        		throw new IllegalArgumentException(
        		"Mandatory relation field: "+ Integer.toString(i) +"is missing.");
        	}           
        }
        // column info is created from map
        Object[] array = colMatching.values().toArray();
        fColMatching = new ColumnMatching[array.length];
        for (int i = 0; i < fColMatching.length;++i) {
            fColMatching[i] = (ColumnMatching)array[i];
            DataProcessorXMLBroker.KeyDescription keyEl = 
            		(DataProcessorXMLBroker.KeyDescription)(headInfo.getKeyList()).get(fColMatching[i].collectorName);
            // this is the column reference
            if (keyEl.getDefaultValueKey() != null) {
            	// Resolved only after every key is in the map, because a reference may name a key
            	// that appears later in the description.
            	fColMatching[i].defColReference = (ColumnMatching)colMatching.get(keyEl.getDefaultValueKey());
            	if (fColMatching[i].defColReference == null)
            		throw new IllegalArgumentException(
            			"Referenced column \"" + keyEl.getDefaultValueKey() + "\" not found in format description");
            	// The type check is skipped when either side is not a relation column, since there
            	// is no relation type to compare.
            	if ((fColMatching[i].defColReference.collectorColumn != -1)&&
            		( fColMatching[i].collectorColumn != -1)&&
            		(info.getType(fColMatching[i].defColReference.collectorColumn) != 
            		info.getType(fColMatching[i].collectorColumn)))
            		throw new IllegalArgumentException(
                        "Reference default value for key \"" + 
                        fColMatching[i].collectorName + 
                         "\" has a different data type");
            }
        }

        return fColMatching;
    }
}
