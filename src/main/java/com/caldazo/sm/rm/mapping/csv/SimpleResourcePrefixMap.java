package com.caldazo.sm.rm.mapping.csv;

import com.caldazo.sm.api.mapping.DataMap;
import com.caldazo.util.PrefixPhonyTree;

import java.util.Properties;

/**
 * Resource Mapping supporting a text file with a simple CSV format separated by ",".
 * <p>First field is the <b>key</b> prefix used to search, and the following fields are 
 * the <b>values</b> returned for the qualifiers.</p>
 * <p>
 * If no match occurs, null is returned.</p>
 * 
 * Mapping file example:
 * <pre>
 * HF0010,EMEA
 * EC0746,Americas
 * B9,EMEA
 * B7721,Americas
 * </pre>
 * 
 * @see com.caldazo.sm.api.mapping.DataMap
 */
public final class SimpleResourcePrefixMap extends CSVMappingBase implements DataMap {
	
    /**prefix tree to hold mapping data*/
    private final PrefixPhonyTree<String[]> tree;

    /**
     * Construct a mapping instance. <br/>
     * <b>This implementation uses:</b>
     * <ul>
     * <li><i>com.caldazo.mapping.csv.file</i> parameter containing path to CSV file.</li>
     * <li>Optionally <i>com.caldazo.mapping.csv.number.entries</i> can be specified.</li>
     * </ul>
     * @param mapName CSV map instance name.
     * @param mappingQualifiers
     */
    public SimpleResourcePrefixMap(final String mapName, final Properties configData, final String[] mappingQualifiers) {
    	super(mapName, configData, mappingQualifiers);
    	
    	tree = new PrefixPhonyTree<String[]>();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.caldazo.sm.api.mapping.DataMap#resolveSingle(java.lang.String, int)
     */
    public String resolveSingle(final String key, final int mappingIndex) {
        // Lookup goes through the prefix tree rather than an exact match; mappingIndex must be
        // below the qualifier count when a match is found.
        final String[] values = tree.find(key);

        if (values != null) {
            return values[mappingIndex];
        }

        return null;
    }

	/**
     * {@inheritDoc}
     * 
     * @see com.caldazo.sm.rm.mapping.csv.CSVMappingBase#add(java.lang.String, java.lang.String[])
     */
    public void add(String key, String[] values) {
        tree.add(key, values);
    }

	/**
     * {@inheritDoc}
     * 
     * @see com.caldazo.sm.rm.mapping.csv.CSVMappingBase#clear()
     */
    public void clear() {
        tree.clean();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.caldazo.sm.rm.mapping.csv.CSVMappingBase#size()
     */
    public int size() {
        return tree.size();
    }
}
