package com.caldazo.sm.rm.sync.adapter.util;

/**
 * Command-line option strings recognised by the sync adapter.
 */
public class SyncAdapterConstants
{
	/** Initialise option */
	public static final String INITIALIZE_OPTION = "-i";

	/** Sync Adapter option */
	public static final String SYNC_OPTION = "-l";

	/** Option to switch on append mode */
	public static final String APPEND_OPTION = "-a";

	/** Option to dump metadata */
	public static final String DUMP_OPTION = "-d";

	/** Help option */
	public static final String HELP_OPTION = "-h";

	/** Resource tags option */
	public static final String TAGS_OPTION = "-tag";

	/** Aliases option */
	public static final String ALIASES_OPTION = "-alias";


}
