package com.caldazo.sm.rm.mapping.csv;

import com.caldazo.csv.CSVReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.api.mapping.DataMap;
import com.caldazo.util.PropertiesHelper;
import com.ibm.icu.charset.CharsetICU;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Loads key-to-values records from one CSV file or every file in a directory; subclasses supply
 * the storage through add, clear and size.
 */
public abstract class CSVMappingBase implements DataMap {
	
	private static final CTLogger category = LoggingManager.getLogger(CSVMappingBase.class);
	public static final int CSV_DEFAULT_NB_ENTRIES = 100;
	public static final String CSVMAPPINGS_FILE_NAME_FIELD = "com.caldazo.mapping.csv.file";
	public static final String CSVMAPPINGS_DIR_NAME_FIELD = "com.caldazo.mapping.csv.dir";
	
	public static final String CSVMAPPINGS_EXPECTED_NB_FIELD = "com.caldazo.mapping.csv.number.entries";
	public static final String CSVMAPPINGS_ENCODING = "com.caldazo.mapping.csv.encoding";
	private static final String CSVMAPPINGS_ENCODING_DEFAULT = "UTF8";
	public static final char CSVFIELD_SEPARATOR = ',';
	
	protected final String name;
	protected final PropertiesHelper configInformation;
	protected final String[] mappingQualifiers;
	private String encoding = null;
	private static String NO_DIRECTORY_PARAM = "NoDir";
	private Map<String, Long> csvFileNameModificationDateMap = new HashMap<String, Long>();
	

	/**
	 * Construct a mapping instance. <br/>
	 * <b>This implementation uses:</b>
	 * <ul>
	 * <li><i>com.caldazo.mapping.csv.file</i> parameter pointing to CSV file on disk,
	 * or <i>com.caldazo.mapping.csv.dir</i> pointing to a directory of CSV files.</li>
	 * <li>Optionally <i>com.caldazo.mapping.csv.number.entries</i> can be specified.</li>
	 * </ul>
	 * @param mapName CSV map instance name.
	 */
	CSVMappingBase(final String mapName, final Properties configData, final String[] mappingQualifiers){
		// Configuration is mandatory, so only the three argument constructor form applies to
		// subclasses.
		if (configData == null) {
			throw new RuntimeException(
				category.fatal(4,
					new Object[] {mapName}));
			
		}
			
		name = mapName;
		configInformation = new PropertiesHelper(configData, name);
		this.mappingQualifiers = mappingQualifiers;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#getMappingQualifiers()
	 */
	public String[] getMappingQualifiers(){
		return mappingQualifiers;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#getName()
	 */
	public String getName(){
		return name;
	}
	
	/**
     * Always ready for updates.
     * 
     * @return true
     */
    public final boolean prepareForUpdates() {
        return true;
    }
    
    /**
     * Add a record to the mapping.
     * <p> 
     * The array may be of any size, but unmatched values (comparing to the qualifier names) will be discarded. 
     *
     * @param key identification of the entry.
     * @param values the values for the qualifier fields.
     */
    public abstract void add(String key, String[] values);

    /**
     * Remove all records from the mapping.
     */
    public abstract void clear();

    /**
     * Get the current number of records in the mapping.
     * 
     * @return the current number of records in the mapping.
     */
    public abstract int size();

	public int getNumberOfEntries(){
		if(configInformation == null) return CSV_DEFAULT_NB_ENTRIES;
		
		// Expected entry count used for initial sizing, 100 when not configured.
		return configInformation.getInt(CSVMAPPINGS_EXPECTED_NB_FIELD, CSV_DEFAULT_NB_ENTRIES);	
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#reload()
	 */
	public boolean reload(){
		
		String dirFileName = null;
		String csvFileName = null;
		
		// The directory setting takes precedence; the sentinel default means it was not configured
		// and the single file setting is used.
		dirFileName = configInformation.getString(CSVMAPPINGS_DIR_NAME_FIELD, NO_DIRECTORY_PARAM);
				
		if (dirFileName != null && !dirFileName.equals(NO_DIRECTORY_PARAM)) {
			File directory = new File(dirFileName);
			if (!directory.isDirectory() || !directory.exists()) {
				throw new RuntimeException(
						category.error(15,
								new Object[] {directory.getAbsolutePath()}));
			}
			
			File[] files = directory.listFiles();
			// An empty directory is logged but still reported as a successful load.
			if (files.length == 0) {
				category.error(16,
						new Object[] {directory.getAbsolutePath()});
				
				return true; 
			}
			
			/* if no file has been changed since the previous load, then don't reload */
			if (checkFileTimeStamp(files)) {
				clear();
				try {
					for (int i = 0; i < files.length; i++) {
						reload(files[i]);
					}
				} catch (RuntimeException ex) {
					// a failed load is not recorded, so the next reload tries the files again
					csvFileNameModificationDateMap.clear();
					throw ex;
				}
			}
			
			return true;
		} else {
		
			// Without a directory the file setting is required.
			csvFileName = configInformation.getString(CSVMAPPINGS_FILE_NAME_FIELD);
			File f = new File(csvFileName);
			if (!f.exists()) {
				category.error(14,
					new Object[] {f.getAbsolutePath()});
				
				return false;
			}
			
			/* if the file has not been changed since the previous load, then don't reload it */
			if (checkFileTimeStamp(new File[] { f })) {
				clear();
				try {
					return reload(new File(csvFileName));
				} catch (RuntimeException ex) {
					csvFileNameModificationDateMap.clear();
					throw ex;
				}
			}
			
			// An unchanged file returns false, so a reload with nothing new reads the same as a
			// failed one to callers.
			return false;
		}
	}
	
	/**
	 * Returns true if any file is new or its modification time differs from the last check, and
	 * records the new times. Files are keyed by name only, so two directories' files of the same
	 * name would share one entry.
	 */
	private boolean checkFileTimeStamp(File[] csvFiles) {
		boolean returnFlag = false;
		List<String> currentNames = new ArrayList<String>();
		
		for (int i = 0; i < csvFiles.length; i++) {
			File f = csvFiles[i];
			currentNames.add(f.getName());
			long currentCsvFileNameLastModifiedTimestamp = f.lastModified();
			
			if (csvFileNameModificationDateMap.containsKey(f.getName())) {
				long lastModifiedTimestamp = csvFileNameModificationDateMap.get(f.getName()).longValue();
				if (lastModifiedTimestamp != currentCsvFileNameLastModifiedTimestamp) {
					// timestamp has changed
					csvFileNameModificationDateMap.put(f.getName(), currentCsvFileNameLastModifiedTimestamp);
					returnFlag = true;
				}
			} else {
				// reload, put into list and timestamp file
				csvFileNameModificationDateMap.put(f.getName(), currentCsvFileNameLastModifiedTimestamp);
				returnFlag = true;
			}
		}

		// files no longer present also count as a change
		if (csvFileNameModificationDateMap.keySet().retainAll(currentNames)) {
			returnFlag = true;
		}

		return returnFlag;
	}
	
	private boolean reload(final File csvFile) {
		
		int nbLines = 0;
		
		// Encoding is resolved once per instance; an unsupported name is reset to the default but
		// still aborts this load.
		if(encoding == null) {
			encoding = configInformation.getString(CSVMAPPINGS_ENCODING, CSVMAPPINGS_ENCODING_DEFAULT);
			if(CSVMAPPINGS_ENCODING_DEFAULT.equals(encoding))
				category.trace(8, new Object[] {name});
			
			try {
				if (!CharsetICU.isSupported(encoding)) {
					encoding = CSVMAPPINGS_ENCODING_DEFAULT;
					throw new RuntimeException(category.fatal(9,
						new Object[] {name}));
				}
			} catch (IllegalCharsetNameException ichne) {
				encoding = CSVMAPPINGS_ENCODING_DEFAULT;
				throw new RuntimeException(category.fatal(9,
						new Object[] {name}));
			}
		}
		
		// Without qualifiers each record carries one value.
		int nbFields =  mappingQualifiers == null ? 1 : mappingQualifiers.length;

		BufferedReader fileReader = null;
		try {
			fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(csvFile), CharsetICU.forName(encoding).newDecoder()));

			final CSVReader reader = new CSVReader(fileReader);
			final List<String> record = new ArrayList<String>(nbFields + 1);

			while (reader.readRecord(record) == true) {
				nbLines++;
				// The first column is the key; empty keys and key-only records are skipped.
				final String key = record.get(0);

				if(key.length() == 0) {
					if(category.isDebug4On()) {
						category.debug4(csvFile.getName() + ":" + nbLines + ": Skipping empty line");
					}
					continue;
				}
				
				if(record.size() == 1) {
				    continue;
				}
				
				final String[] fields = new String[nbFields];
				
				boolean hasValues = false;
				
				// Extra columns are dropped and missing ones stay null, e.g. two qualifiers with a
				// row "k,x" give fields {"x", null}.
				int sz = fields.length;
				if(record.size() - 1 < sz){
					sz = record.size() - 1;
				}
				
				for(int i = 0; i < sz; i++){
					final String value = record.get(i + 1);
					if(value.length() != 0){
						hasValues = true;
						fields[i] = value.intern();
					}
				}
				
				if(hasValues == false){
					if(category.isDebug4On()){
						category.debug4(csvFile.getName() + ":" + nbLines + ": Skipping empty line");
					}
					continue;
				}
				
				add(key, fields);
			}
			
			final Object[] resultParsing = {csvFile.getName(), nbLines, size()};

			// A load leaving the map empty is fatal, even after lines were read.
			if(size() == 0) {
				throw new RuntimeException(category.fatal(7, resultParsing));
			}
			
			category.trace(7, resultParsing);
			
			return true;
			
		} catch (FileNotFoundException ex) {
			category.error(14, new Object[] {csvFile.getAbsolutePath()});
			
			return true;
			
		} catch (IOException ex) {
			category.error(ex);
			Object[] params = {csvFile.getName(), name};
			
			throw new RuntimeException(category.fatal(6, params));
		
		}finally{
			if(fileReader != null){
				try {
					fileReader.close();
					fileReader = null;
				} catch (IOException ex) {
					category.fatal(ex);
					throw new RuntimeException(category.fatal(6,
							new Object[] {csvFile.getName(), name}));
				}
			}
		}
	}
}
