package com.caldazo.sm.mediation.configuration;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;
import com.caldazo.sm.sqm.kpiprocessing.NullConfigurationParameters;
import com.caldazo.util.PropertiesHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads component-scoped settings whose keys are built by getFullParam from the component prefix
 * and the parameter name.
 */
public class MediationConfigurationItem implements
	ConfigurationItem {

	protected final CTLogger category;

	private static final String SEP = ".";

	private static final String PARAMETER_PREFIX = "com.caldazo.sm.adapter.";

	private static Map categories = new HashMap();

	private final ConfigurationParameters parameters;

	private final PropertiesHelper helper;

	private final String prefix;

	private final String component;

	private String[] cmdLineargs = null;

	/**
	 * Empty item with a no-op logger and no properties, for use where no configuration is given.
	 */
	protected MediationConfigurationItem() {
		this.category = new NullLogger();
		this.parameters = NullConfigurationParameters.theInstance;
		this.component = "null";
		this.helper = new PropertiesHelper(new Properties(),component);
		// Unlike the public constructor, this prefix leaves out PARAMETER_PREFIX and gives
		// "null.".
		this.prefix = component + SEP;
	}

	/**
	 *
	 * @param params ConfigurationParameters
	 * @param component String
	 * @param args String[]
	 */
	public MediationConfigurationItem(ConfigurationParameters
									  params,String component, String[] args) {
		this.parameters = params;
		this.component = component;

		// For component "ftp" this gives "com.caldazo.sm.adapter.ftp", and keys resolve as
		// "com.caldazo.sm.adapter.ftp.<param>".
		String compPrefix = PARAMETER_PREFIX + component;

		this.prefix = compPrefix + SEP;
		Properties properties = parameters.getProperties();

		this.category = getTraceAccess(component);
		this.helper = new PropertiesHelper(properties, component);
		this.helper.setTraceAccess(category);

		if (args == null) {
			return;
		}

		// The copy is handed on unchanged to child items made by getConfigurationItem.
		cmdLineargs = new String[args.length];
		System.arraycopy(args,0, cmdLineargs, 0, args.length);

		CTStringBuffer buffer = new CTStringBuffer();

		for (int indx=0; indx<args.length; indx++) {

			String param = args[indx];

			// This is a substring test, so component "ftp" also matches arguments meant for "ftp2"
			// and arguments with the prefix anywhere in the text.
			if (param.indexOf(compPrefix) == -1)
				continue;

			// Values that contain "=" split into more than two parts and are skipped as invalid.
			String[] parts = args[indx].split("=");

			if (parts.length != 2) {

				if (category.isDebug1On()) {
					category.debug1(param + " is an invalid parameter.");
				}
				continue;
			}

			String paramName = parts[0].trim();
			String paramVal = parts[1].trim();

			if (category.isDebug1On()) {
				buffer.clear();
				buffer.append("Overwrite property: ");
				buffer.append(paramName);
				buffer.append(", with command line argument value: ");
				buffer.append(paramVal);
				category.debug1(buffer.toString());
			}
			// Command-line values override the loaded properties under the full key given on the
			// command line.
			helper.setValue(paramName,paramVal);
		}
	}

	/**
	 *
	 * @return String
	 */
	public String getId() {
		return parameters.getId();
	}

	/**
	 *
	 * @param param String
	 * @param defaultValue boolean
	 * @return boolean
	 */
	public boolean getBoolean(String param, boolean defaultValue) {
		return helper.getBoolean(getFullParam(param), defaultValue);
	}

	/**
	 *
	 * @param param String
	 * @param autoCreate boolean
	 * @return String
	 */
	public String getDirectory(String param, boolean autoCreate) {
		return helper.getDirectory(getFullParam(param), autoCreate);
	}

	/**
	 *
	 * @param param String
	 * @param mustExist boolean
	 * @return String
	 */
	public String getFilename(String param, boolean mustExist) {
		return helper.getFilename(getFullParam(param), mustExist);
	}

	/**
	 *
	 * @param param String
	 * @return int
	 */
	public int getInt(String param) {
		return helper.getInt(getFullParam(param));
	}

	/**
	 *
	 * @param param String
	 * @param defaultValue int
	 * @return int
	 */
	public int getInt(String param, int defaultValue) {
		return helper.getInt(getFullParam(param), defaultValue);
	}

	/**
	 *
	 * @param param String
	 * @return long
	 */
	public long getLong(String param) {
		return helper.getLong(getFullParam(param));
	}

	/**
	 *
	 * @param param String
	 * @param defaultValue long
	 * @return long
	 */
	public long getLong(String param, long defaultValue) {
		return helper.getLong(getFullParam(param), defaultValue);
	}

	/**
	 *
	 * @param param String
	 * @param defaultValue Double
	 * @return Double
	 */
	public Double getDouble(String param, Double defaultValue) {
		String value = getString(param, null);
		return value == null ? defaultValue : Double.valueOf(value.trim());
	}

	/**
	 *
	 * @param param String
	 * @return long
	 */
	public long getTimeOffset(String param) {
		return helper.getTimeOffset(getFullParam(param));
	}

	/**
	 *
	 * @param param String
	 * @param defaultValue long
	 * @return long
	 */
	public long getTimeOffset(String param, long defaultValue) {
		return helper.getTimeOffset(getFullParam(param), defaultValue);
	}

	/**
	 *
	 * @param param String
	 * @return String
	 */
	public String getString(String param) {
		return helper.getString(getFullParam(param));
	}

	/**
	 *
	 * @param param String
	 * @param defaultValue String
	 * @return String
	 */
	public String getString(String param, String defaultValue) {
		return helper.getString(getFullParam(param), defaultValue);
	}

	/**
	 *
	 * @param param String
	 * @return Date
	 */
	public Date getDate(String param) {
		return helper.getDate(getFullParam(param));
	}

	/**
	 *
	 * @param param String
	 * @param defaultValue Date
	 * @return Date
	 */
	public Date getDate(String param, Date defaultValue) {
		return helper.getDate(getFullParam(param), defaultValue);
	}

	/**
	 *
	 * @param param String
	 * @return String
	 */
	String getFullParam(String param) {
		return prefix + param;
	}

	/**
	 *
	 * @param prefix String
	 * @return ConfigurationItem
	 */
	public ConfigurationItem getConfigurationItem(String prefix) {
		// The child component is "<component>.<prefix>" and applies the same command-line
		// arguments again under its own prefix.
		return new MediationConfigurationItem(this.parameters,
					this.component + SEP + prefix, cmdLineargs);
	}

	protected final void deprecate(String oldParam) {
		helper.deprecate(getFullParam(oldParam));
	}

	protected final String deprecate(String oldParam, String newParam) {
		return helper.deprecate(getFullParam(oldParam), getFullParam(newParam));
	}

	/**
	 * The component name is not used; every item shares the logger of this class.
	 */
	private static CTLogger getTraceAccess(String component) {

		CTLogger logger = LoggingManager.getLogger(MediationConfigurationItem.class);

		return logger;
	}

	/**
	 * Gives the same key prefix that the public constructor builds for a component.
	 */
	static String getPrefix(String component) {
		return PARAMETER_PREFIX + component + SEP;
	}

}
