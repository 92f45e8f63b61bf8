package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.log.NullLogger;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.PropertiesHelper;
import com.caldazo.util.VariableResolver;

import java.util.Date;
import java.util.Properties;

/**
 * Base class for the construction of {@link ConfigurationParameters}
 * Implementations.
 */

public abstract class GenericConfigurationParameters implements
		ConfigurationParameters {

	/**
	 * Predefined symbolic variable identifying the "home" directory for this
	 * application.
	 */
	private static final String SAROOT = "SAROOT";

	
	/**
	 * The property containing the home directory.
	 */

	private static final String SAROOT_PROPERTY = "application.root";

	/**
	 * System logger specialised for class.
	 */
	protected final CTLogger category;

	/**
	 * The described type of this component.
	 */
	protected final String type;

	/**
	 * The identifier (name) of this parameter set.
	 */
	protected final String name;

	/**
	 * Descriptive context (type + name). This string uniquely identifies this
	 * set of parameters.
	 */
	protected final String context;

	/**
	 * The PropertiesHelper container for the raw parameter values.
	 */
	protected final PropertiesHelper helper;

	/**
	 * Construct a new GenericConfigurationParameters.
	 * 
	 * @param type
	 *            Descriptive type of this set of parameters. (used for
	 *            diagnostic purposes and also provides the first qualifier in
	 *            the default property name). There is no implied type
	 *            hierarchy, it is merely a textual label.
	 * 
	 * @param name
	 *            The name of this set of parameters.
	 */

	public GenericConfigurationParameters(String type, String name) {
		this(type, name, null);
	}

	/**
	 * Construct a new set of Parameters using a specific {@link CTLogger}.
	 * 
	 * @param type
	 *            Descriptive type of this set of parameters. (used for
	 *            diagnostic purposes and also provides the first qualifier in
	 *            the default property name).
	 * 
	 * @param name
	 *            The name of this set of parameters.
	 * 
	 * @param category
	 *            The logging component to be used. A NullLogger is used if null
	 *            is specified.
	 */

	public GenericConfigurationParameters(String type, String name,
			CTLogger category) {

		super();

		// Only type is checked here; a null name passes and yields a context ending in "/null".
		if (type == null) {
			throw new IllegalArgumentException("type is null");
		}
		if (type == null) {
			throw new IllegalArgumentException("name is null");
		}

		this.type = type;
		this.name = name;
		// Example: type "Publisher" and name "db" give the context "Publisher/db", used to prefix
		// diagnostics.
		this.context = type + "/" + name;

		if (category == null) {
			this.category = new NullLogger();
		} else {
			this.category = category;
		}

		// getProperties is abstract and runs during construction, so subclass overrides execute
		// before subclass fields are initialised.
		Properties config = this.getProperties();
		// The resolver is constructed but not kept or used further here.
		new VariableResolver(this.category);

		// All typed getters below delegate to this helper, so their missing-value and default
		// behaviour is the helper's.
		this.helper = new PropertiesHelper(config, this.context);
		this.helper.setTraceAccess(this.category);

	}

	/**
	 * @return The name of this parameter set.
	 */
	public String getId() {
		return this.name;
	}

	/**
	 * @return The type of this configuration parameter set.
	 */

	public String getType() {
		return this.type;
	}

	public String getString(String property) {
		return this.helper.getString(property);
	}

	public String getString(String property, String defaultString) {
		return this.helper.getString(property, defaultString);
	}

	public long getLong(String property) {
		return this.helper.getLong(property);
	}

	public long getLong(String property, long defaultLong) {
		return this.helper.getLong(property, defaultLong);
	}

	public int getInt(String property) {
		return this.helper.getInt(property);
	}

	public int getInt(String property, int defaultInt) {
		return this.helper.getInt(property, defaultInt);
	}

	public boolean getBoolean(String property, boolean defaultValue) {
		return this.helper.getBoolean(property, defaultValue);
	}

	public Date getDate(String property) {
		return this.helper.getDate(property);
	}

	public Date getDate(String property, Date defaultValue) {
		return this.helper.getDate(property, defaultValue);
	}

	public String getDirectory(String param, boolean autoCreate) {
		return this.helper.getDirectory(param, autoCreate);
	}

	public String getFilename(String param, boolean mustExist) {
		return this.helper.getFilename(param, mustExist);
	}

	public com.caldazo.util.Enum getEnum(String param, Class clazz) {
		return this.helper.getEnum(param, clazz);
	}

	public long getTimeOffset(String param) {
		return this.helper.getTimeOffset(param);
	}

	public long getTimeOffset(String param, long defaultValue) {
		return this.helper.getTimeOffset(param, defaultValue);
	}

	abstract public Properties getProperties();

	public String toString() {
		return this.context;
	}

}
