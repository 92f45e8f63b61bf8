package com.caldazo.sm.mediation.transformer;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.relation.TypeException;
import com.caldazo.sm.mediation.spi.transformer.AbstractTransformer;
import com.caldazo.sm.mediation.spi.transformer.RelationTransformer;
import com.caldazo.sm.mediation.spi.transformer.RelationTransformerConfiguration;
import com.caldazo.sm.mediation.transformer.processor.ColumnAccess;
import com.caldazo.sm.mediation.transformer.processor.ColumnMatching;
import com.caldazo.sm.mediation.transformer.processor.ContextChanger;
import com.caldazo.sm.mediation.transformer.processor.DataProcessorException;
import com.caldazo.sm.mediation.transformer.processor.FileFormatDescription;
import com.caldazo.sm.mediation.transformer.processor.FileFormatManager;
import com.caldazo.sm.mediation.transformer.processor.FileFormatRelationConnector;
import com.caldazo.sm.mediation.transformer.processor.Trigger;
import com.caldazo.sm.mediation.utilities.relation.RelationDefinitionBuilder;
import com.caldazo.sm.shared.incident.AdapterContext;
import com.caldazo.sm.shared.incident.AdapterIncidentManager;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentException;
import com.caldazo.sm.sqm.incidents.CorruptDataIncident;
import com.caldazo.xml.common.ParsingException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * This Class implements transformation of rows of columns, as described by a file format
 * configuration, into data rows of a relation.
 *
 * <br>Columns in the CSV files start at 1!
 * <br>Collector columns start at 0!
 */
public class DataProcessor extends AbstractTransformer
	implements ContextChanger, RelationTransformer
{
	/**
	 * Caches one ColumnAccess per distinct header plus relation name, so a header seen again
	 * reuses its column matching instead of rebuilding it.
	 */
	class ColumnAccessManager
	{
		HashMap entries = null;

		ColumnAccessManager()
		{
			entries = new HashMap ();
		}

		/**
		 * Supply ColumnAccess from a cache if available, else create one
		 *
		 * @param obj	- header array
		 * @return		- new or cached instance
		 */
		ColumnAccess getColumnAccess ( Object[] obj )
		{
			// Without a relation there is no format to look up and nothing to match, so callers
			// see null and processHeader reports a parsing error.
			if ( relation == null ) {
				return null;
			}

			ColumnAccess    newAccess = null;
			// A new header may change which columns are missing, so the missing-default warning in
			// processTrigger is re-armed.
			checkDefs = true;
			CTStringBuffer	key       = new CTStringBuffer ();
			FileFormatDescription	description = null;

			try {
				description = FileFormatManager.getFormat ( relation.getName(), config, this.toString() );
			} catch ( ParsingException ex ) {
				// A format that cannot be parsed yields null rather than an exception;
				// processHeader turns that into a DataProcessorException.
				return null;
			}
			if ( obj != null )
			{
				// The cache key is the header titles concatenated in order, then the relation
				// name; with no header (null) the key is the relation name alone.
				for ( int i = 0; i < obj.length; i++ )
				{
					if ( obj[i] instanceof String ) {
						key.append(   ( String ) obj[i] );
					}
					else
					{
						key.append ( obj[i] );
					}

				}
			}

			key.append ( relation.getName() );

			if ( ( newAccess = (ColumnAccess) entries.get ( key.toString() ) ) == null )
			{
				ColumnMatching[] matching = FileFormatRelationConnector.getColumnMatching ( description, relation );
				// With a real header, configured positions are discarded and columns are found by
				// name, ignoring case. Names absent from the header stay at 0, meaning not
				// present, so they take their default.
				if ( !ignoreHeader && obj != null )
				{
					int i;
					for ( i = 0; i < matching.length; i++ ) {
						matching[i].csvColumn = 0;
					}
					for ( i = 0; i < obj.length; i++ )
					{
						for ( int j = 0; j < matching.length; j++ )
						{
							if ( matching[j].csvName != null && matching[j].csvName.equalsIgnoreCase ( obj[i].toString() ) )
							{
								// CSV columns are numbered from 1, so header index 0 maps to
								// csvColumn 1; a title listed twice keeps its last position.
								matching[j].csvColumn = i+1;
							}
						}
					}
				}
				// The matching array is stored in the cache, so later calls to setDefaultValue on
				// this access are kept for the same header.
				newAccess = new ColumnAccess ( matching , relation );
				entries.put ( key.toString(), newAccess );
			}

			return newAccess;
		}
	}

	private boolean             processHeader = false;
	private boolean             ignoreHeader  = false;
	private int                 lineNumber    = -1;
	private Trigger             trigger       = null;
	private String              config        = null;
	private ColumnAccess        access        = null;
	private RelationDefinition  relation      = null;
	private boolean[]           mandatoryFields;
	private ColumnAccessManager accessManager = new ColumnAccessManager();
	private boolean             checkDefs     = true;

	protected static final int CONTINUE = 1;
	protected static final int BREAK = 2;
	protected static final int PROCESS = 3;
	protected static final int ERROR = 4;

	private final CTLogger  trace           = LoggingManager.getLogger ( DataProcessor.class );
	private int             maxNdx = 0;

	public DataProcessor ( MediationComponents mediation )
	{
		RelationTransformerConfiguration tmpConfig =
            mediation.getConfigurationItems().getTransformerConfigurationItems().getRelationTransformerConfiguration();
		config = tmpConfig.getInputDescription();
	}

	/**
	 * This constructor creates a DataProcessor.
	 *
	 * Input has to be in the format described by the file defined in config.
	 *
	 * @param theConfig	- Configuration for the transformer.
	 */
	public DataProcessor ( RelationTransformerConfiguration theConfig )
	{
		config = theConfig.getInputDescription();
	}

	public DataProcessor ( ConfigurationItem cfg )
	{
		config = cfg.getFilename("csvconfig",false);

		String relationName = cfg.getFilename("inputdescr", false);
		RelationDefinition rel = RelationDefinitionBuilder.getRelationDefinition(relationName);
		setRelation (rel);
	}

	public DataProcessor ( String conf )
	{
		config = conf;
	}

	public DataProcessor ( RelationDefinition rel, String conf )
	{
		config = conf;
		setRelation(rel);
	}

	/**
	 * The first entry is used as configuration, every entry is registered
	 * as an available file format.
	 *
	 * @param	configArray		- collector config files
	 * @throws DataProcessorException
	 */
	public DataProcessor ( String[] configArray ) throws DataProcessorException
	{
		relation = null;

		if ( configArray != null )
		{
			config  = configArray[0];

			for ( int i = 0; i < configArray.length; i++ ) {
				FileFormatManager.availableFormats( configArray[i] );
			}
		}
	}

	/**
	 * Process a line of columns according to the matching
	 * created by a call to processHeader
	 * @param	objectList		- parameter to determine the contents of the datarow
	 * @return	-  the data row data type must match the relation!
	 * @throws DataProcessorException
	 */
	Object[] processLine(Object[] objectList)
		throws DataProcessorException
	{
		Object   obj      = null;
		// The row is sized by the relation and filled by collector column (0-based); fields no
		// column targets stay null.
		Object[] dataItems = new Object[relation.size()];  // must match the relation!

		for ( int i = 0; i < access.getWantedColumns().length; i++ )
		{
			ColumnMatching col = access.getWantedColumns()[i];
			if ( col.collectorColumn != -1 )
			{
				int cn = col.csvColumn;
				// A csvColumn of 0 or less means the column is not in the input, so the configured
				// default is used.
				if ( cn > 0 )
				{
					// For example, csvColumn 5 on a 4-column line fails here rather than with an
					// array index error.
					checkLineLength ( cn, objectList );
					obj = objectList[cn-1].toString();

					ArrayList noValue = col.noValue;
					boolean found = false;
					// Input matching one of the configured no-value strings exactly
					// (case-sensitive) takes the default and skips formatting and conversion.
					for ( int j=0; j < noValue.size(); j++ ) {
						if ( obj.toString().compareTo((String) noValue.get(j)) == 0 ) {
							dataItems[col.collectorColumn] = col.defValue;
							found = true;
							break;
						}
					}

					if ( ! found ) {

						if ( col.format != null )
						{
							try {
								obj = col.format.format( obj );
							}
							catch ( ParseException ex ) {
								Object[] msg = {
									new Integer (lineNumber),
									col.collectorName,
									ex.getMessage() };
								String message = trace.error ( 61, msg, ex );
								reassess ( message );
								throw new DataProcessorException ( message );
							}
						}

						try {
							dataItems[col.collectorColumn] =
								relation.convert(col.collectorColumn, obj.toString());
						}
						catch ( TypeException ex ) {
							Object[] list = {
								new Integer (lineNumber),
								col.collectorName,
								obj.toString(),
								ex.getMessage() };
							String message = trace.error(47, list, ex);
							reassess ( "Data type is not match " + message );
							throw new DataProcessorException ( message );
						}
					}
				}
				else {
					dataItems[col.collectorColumn] = col.defValue;
				}
			}
		}

		// Second pass: fields still null take their value from a referenced column. It runs after
		// the first pass so a reference to another collector column sees that column's final
		// value.
		for ( int i = 0; i < access.getWantedColumns().length; i++ )
		{
			ColumnMatching col = access.getWantedColumns()[i];
			if ( col.collectorColumn != -1 )
			{
				ColumnMatching ref = col.defColReference;
				if ( dataItems[col.collectorColumn] == null && ref != null )
				{
					// A reference that is itself a collector column copies the already converted
					// value, which may still be null.
					if ( ref.collectorColumn != -1 ) {
						dataItems[col.collectorColumn] = dataItems[ref.collectorColumn];
					}
					else {
						if ( ref.csvColumn > 0 ) {
							// As in the first pass, a line too short for the referenced column is
							// rejected.
							checkLineLength ( ref.csvColumn, objectList );
							obj = objectList[ref.csvColumn-1].toString();

							ArrayList noValue = ref.noValue;
							boolean found = false;
							for ( int j=0; j < noValue.size(); j++ ) {
								if ( obj.toString().compareTo((String) noValue.get(j)) == 0 ) {
									try {
										// A no-value match converts the referenced column's
										// default using this field's type.
										dataItems[col.collectorColumn] =
											relation.convert(col.collectorColumn, ref.defValue);
									}
									catch ( TypeException ex ) {
										Object[] list = {
											new Integer (lineNumber),
											col.collectorName,
											obj.toString(),
											ex.getMessage() };
										String message = trace.error(47, list, ex);
										reassess ( "Data type is not match " + message );
										throw new DataProcessorException ( message );
									}
									found = true;
									break;
								}
							}

							if ( ! found ) {
								// The referencing field's format is applied, not the referenced
								// column's.
								if ( col.format != null )
								{
									try {
										obj = col.format.format( obj );
									}
									catch ( ParseException ex ) {
										Object[] msg = {
											new Integer (lineNumber),
											col.collectorName,
											ex.getMessage() };
										String message = trace.error ( 61, msg, ex );
										reassess ( message );
										throw new DataProcessorException ( message );
									}
								}

								try {
									dataItems[col.collectorColumn] =
										relation.convert(col.collectorColumn, obj.toString());
								}
								catch ( TypeException ex ) {
									Object[] list = {
										new Integer (lineNumber),
										col.collectorName,
										obj.toString(),
										ex.getMessage() };
									String message = trace.error(47, list, ex);
									reassess ( "Data type is not match " + message );
									throw new DataProcessorException ( message );
								}
							}
						}
						else {
							dataItems[col.collectorColumn] = ref.defValue;
						}
					}
				}
			}
		}

		// A mandatory field still null after both passes rejects the line with a warning; no
		// incident is reassessed here.
		for ( int i = 0; i < mandatoryFields.length; i++ )
		{
			if ( mandatoryFields[i] && dataItems[i] == null )
			{
				if ( trace.isDebug4On() ) {
					trace.debug4 ( "Mandatory field is not present: " + lineNumber + ":" +
						relation.getFieldName(i) );
				}
				Object[] list = {
					new Integer ( lineNumber ),
					relation.getFieldName(i) };
				String msg = trace.warn ( 59, list );
				throw new DataProcessorException( msg );
			}
		}
		return dataItems;
	}

	/**
	 * Process the header and setup the matching, this is done for each header detected.
	 * This routine can be called more than once.
	 * @param	obj		- the column titles to match.
	 * @throws DataProcessorException
	 */
	void processHeader ( Object[] obj )
		throws DataProcessorException
	{
		access = accessManager.getColumnAccess ( obj );

		if ( access == null ) {
			throw new DataProcessorException("Parsing error");
		}

		// maxNdx is the highest input column in use; zero means no wanted column maps to the
		// input, which is treated as a configuration error.
		maxNdx = 0;
		for ( int j = 0; j < access.getWantedColumns().length; j++ ) {
			if ( access.getWantedColumns()[j].csvColumn != 0 ) {
				if ( maxNdx < access.getWantedColumns()[j].csvColumn ) {
					maxNdx = access.getWantedColumns()[j].csvColumn;
				}
			}
		}

		if ( maxNdx > 0 ) {
			return;
		}

		trace.error( 53 );
		throw new DataProcessorException("No column matching");
	}

	/**
	 * Parsing the config file performed here:
	 * @throws DataProcessorException
	 */
	void readConfig()
		throws DataProcessorException
	{
		FileFormatDescription description = null;
		try {
			// "DUMMY" lets the format load before a relation is set, as in the String[]
			// constructor.
			description = FileFormatManager.getFormat ( relation == null ? "DUMMY" : relation.getName(), config, toString() );
		} catch ( ParsingException ex ) {
			throw new DataProcessorException(ex.getMessage());
		}
		processHeader = description.isProcessHeader();
		ignoreHeader  = description.isIgnoreHeader();
		trigger       = description.getTrigger();
	}

	int processTrigger( Object[] obj )
		throws DataProcessorException
	{
		if ( trigger != null )
		{
			// Trigger codes: 0 error, 1 skip line, 2 stop, 3 process, 4 header line (rebuild the
			// matching, then skip).
			int state = trigger.trigger ( obj, this );
			switch ( state ) {
			case 0:
				throw new DataProcessorException("Trigger class reported error");
			case 1:
				return CONTINUE;
			case 2:
				return BREAK;
			case 3:
				break;
			case 4:
				// the trigger detected a header line
				processHeader(obj);
				return CONTINUE;
			default:
				throw new DataProcessorException ( "Trigger class returned unexpected data" );
			}
		}

		// Warns once per matching about fields that have no input column, default value or default
		// reference; such fields stay null unless set later.
		if ( checkDefs && access != null )
		{
			for ( int i = 0; i < access.getWantedColumns().length; i++ )
			{
				if ( access.getWantedColumns()[i].csvColumn <= 0 &&
						access.getWantedColumns()[i].collectorColumn != -1 ) {
					if ( access.getWantedColumns()[i].defValue == null
						&& access.getWantedColumns()[i].defColReference == null )
					{
						Object[] list = { access.getWantedColumns()[i].collectorName };
						trace.warn ( 55, list );
					}
				}
			}
			checkDefs = false;
		}
		return PROCESS;
	}

	/**
	 * This method processes a line of columns. The first line sets up the header matching;
	 * every following line is converted to a data row and passed to the output.
	 *
	 * @param	objectList	- the columns of the line
	 */
	public void process(Object[] objectList)
	{
		// lineNumber starts at -1 (see open), so the first line is number 0 and data lines count
		// from 1 when a header is consumed.
		lineNumber++;

		if ( lineNumber == 0 )
		{
			try
			{
				// When the format has a header, line 0 is used only for setup and is not output;
				// with ignoreHeader the configured positions are used instead of its titles.
				if ( processHeader )
				{
					processHeader ( ignoreHeader ? null : objectList );
					return;
				}
				else {
					// Without a header the matching is built from configuration, and line 0 is
					// then processed as data.
					processHeader( null );
				}
			}
			catch ( DataProcessorException e )
			{
			    trace.error ( e );
				reassess ( "Header setup problem: " + e.getMessage() );
				// Header failures abort the stream; failures on data lines below only drop that
				// line.
				throw new RuntimeException ( "Can't parse header: " + e.getMessage() );
			}
		}

		Object[] resList = null;

		try
		{
			int status = processTrigger ( objectList );
			// ERROR is never returned by processTrigger; non-PROCESS states skip the line.
			if ( status == CONTINUE || status == BREAK || status == ERROR ) {
				return;
			}
			if ( access == null ) {
				trace.error ( 49 );
				return;
			}
			resList = processLine ( objectList );
		}
		catch ( DataProcessorException e )
		{
			trace.warn ( 48 );
			return;
		}

		if ( resList == null ) {
			trace.warn ( 48 );
		    return;
		}

		// A relation with no fields gives an empty row, which is not forwarded.
		if ( resList.length > 0 ) {
			if ( output == null ) {
				trace.error ( 60 );
				return;
			}
            output.process ( resList );
		}
	}

	/**
	 *	----------------------------------
	 *	NOT IMPLEMENTED
	 *	----------------------------------
	 *	The DataProcessor does not support internal contexts.
	 *
	 * @param	newContext	- the name of context to change to
	 * @throws DataProcessorException - Thrown because changeContext is not implmented
	 */
	public void changeContext( String newContext )
		throws DataProcessorException
	{
		throw new DataProcessorException ( "changeContext not implmented" );
	}

	/**
	 *	Return the ColumnAccess class.
	 *	@return ColumnAccess. The access class results from a combination of the config file + relationship file
	 */
	public ColumnAccess getColumnAccess()
	{
		return access;
	}

	/**
	 * Set the relationship
	 *
	 * @param	relation	- the relation that defines the interface of this DataProcessor.
	 *	@see	ColumnAccess
	 */
	public void setRelation(RelationDefinition relation)
	{
		this.relation = relation;
		try
		{
		    readConfig();
			// readConfig runs before the null relation is dereferenced, so a null relation ends in
			// a NullPointerException, not the IllegalStateException.
			mandatoryFields = this.relation.getMandatoryFields();
		}
		catch ( DataProcessorException e ) {
			throw new IllegalStateException ( "Invalid configuration : " + e.toString() );
		}
	}

	/**
	 * This method allows to override a default value for a collector field.
	 *
	 * @param fieldName - column name that we want to override default value
	 * @param value - value used as default for this column
	 */
	public void setDefaultValue ( String fieldName, Object value )
	{
		// Defaults can only be overridden after a header has built the access; before that the
		// call does nothing.
		if ( access != null ) {
			access.setDefValue(fieldName, value);
		}
	}

	/**
	 * This method allows to override a default value for a collector field.
	 *
	 * @param fieldName - column name that we want to override default value
	 * @param refField - column name used as default for this column
	 */
	public void setDefaultValue ( String fieldName, String refField )
	{
		if ( access != null ) {
			access.setDefValue(fieldName, refField);
		}
	}

	/**
	 * This method allows to get the actual default value for a collector field.
	 *
	 * @param fieldName - column name that we want to read
	 */
	public Object getDefaultValue ( String fieldName )
	{
		Object obj = null;
		if ( access != null ) {
            obj = access.getDefValue(fieldName);
		}
		return obj;
	}

	/**
	 * Opens the transformer and resets the line counter.
	 */
	public void open()
	{
		super.open();
		// Resetting to -1 makes the next line be treated as the header line again.
		lineNumber = -1;
	}

	/**
	 * returns true if the associated input document has a header
	 */
	public boolean hasHeader()
	{
		return processHeader;
	}

	/**
	 * returns true if the header is ignored by the associated stream iterator
	 */
	public boolean ignoresHeader()
	{
		return ignoreHeader;
	}

	/**
	 * Rejects a line too short for the given 1-based column.
	 */
	private void checkLineLength ( int csvColumn, Object[] objectList )
		throws DataProcessorException
	{
		if ( objectList.length < csvColumn )
		{
			Object[] er = {
				new Integer (lineNumber),
				new Integer ( csvColumn ),
				new Integer ( objectList.length ) };
			trace.error ( 62, er );
			reassess ( "Input line is too short" );
			throw new DataProcessorException( "Input line is too short" );
		}
	}

	/**
	 * Reassesses the corrupt data incident with the given details.
	 */
	private void reassess( String msg )
	{
		// Each reassessment carries the current time and the error text as details; failure to
		// report is only logged, so the caller's exception still propagates.
		AdapterContext context = new AdapterContext(new Date());
		context.setDetails(msg);
		try {
			AdapterIncidentManager.getInstance().reasses(CorruptDataIncident.KEY, context);
		} catch (IncidentException e) {
			trace.error(e);
		}
	}
}
