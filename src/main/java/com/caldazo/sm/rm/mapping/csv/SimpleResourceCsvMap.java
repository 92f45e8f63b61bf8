package com.caldazo.sm.rm.mapping.csv;

import com.caldazo.sm.api.mapping.DataMap;

import java.util.HashMap;
import java.util.Properties;

/**
 * Resource Mapping supporting a text file with a simple CSV format separated by ",".
 * <p>This implementation behaves the same as the {@link SimpleResourcePrefixMap} but 
 * uses a direct hash instead of a prefix tree. It must be used when matching must 
 * be made to the total key length.</p>
 */
public final class SimpleResourceCsvMap extends CSVMappingBase implements DataMap {
	/**hold data*/
	private final HashMap<String, String[]> mappedData;
	
	/**
	 * Construct a mapping instance. <br/>
	 * <b>This implementation uses:</b>
	 * <ul>
	 * <li><i>com.caldazo.mapping.csv.file</i> parameter pointing to CSV file on disk.</li>
	 * <li>Optionally <i>com.caldazo.mapping.csv.number.entries</i> can be specified.</li>
	 * </ul>
	 * @param mapName CSV map instance name.
	 * @param mappingQualifiers
	 */
	public SimpleResourceCsvMap(final String mapName, final Properties configData, final String[] mappingQualifiers) {
		super(mapName, configData, mappingQualifiers);
		mappedData = new HashMap<String, String[]>(getNumberOfEntries());
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#resolveSingle(java.lang.String, int)
	 */
	public final String resolveSingle(String key, int mappingIndex){
		// Whole-key lookup; mappingIndex must be below the qualifier count or the array access
		// throws.
		final String[] entry = mappedData.get(key);
		if(entry != null){
			return entry[mappingIndex];
		}
		return null;
	}

    /**
     * {@inheritDoc}
     * 
     * @see com.caldazo.sm.rm.mapping.csv.CSVMappingBase#add(java.lang.String, java.lang.String[])
     */
    public void add(String key, String[] values) {
        // A repeated key replaces the earlier row, so the last line wins.
        mappedData.put(key, values);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.caldazo.sm.rm.mapping.csv.CSVMappingBase#clear()
     */
    public void clear() {
        mappedData.clear();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.caldazo.sm.rm.mapping.csv.CSVMappingBase#size()
     */
    public int size() {
        return mappedData.size();
    }
}
