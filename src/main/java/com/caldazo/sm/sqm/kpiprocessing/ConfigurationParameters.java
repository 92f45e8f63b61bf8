package com.caldazo.sm.sqm.kpiprocessing;

import java.util.Date;
import java.util.Properties;

/**
 * Generic access to configuration parameters.
 * 
 * Common type of access to parameters which is potentially independent of the
 * particular underlying implementation mechanism. These may be defined, for
 * example, by Proeprties files, XML, ...
 * 
 * The notion is that each entry is a container for a set of name/value pairs.
 * Thus each "entry" is labelled (name) and gatekept by a particular type.
 */
public interface ConfigurationParameters {

	/**
	 * @return The name of this parameter set.
	 */
	public String getId();

	/**
	 * @return The type of this configuration parameter set. As an example this
	 *         might be "Datasource", "Publisher", ...
	 * 
	 */

	public String getType();

	/**
	 * Returns the String value identified by the given name. Retrieval is
	 * mandatory: it will fail if the requested parameter cannot be found.
	 * 
	 * @param name
	 *            The parameter name.
	 * 
	 * @return The String value identified by the given name. Never null;
	 * 
	 * @throws IllegalStateException
	 *             If the parameter does not exist or does not have a value.
	 */

	public String getString(String name);

	/**
	 * Returns the String value identified by the given name. Retrieval is
	 * optional: it returns the given default if the requested parameter cannot
	 * be found.
	 * 
	 * @param name
	 *            The parameter name.
	 * @param defaultString
	 *            The default value to be returned if the parameter do not
	 *            exist.
	 * @return The String value identified by the given name or the default
	 *         value if the parameter is not defined.
	 */
	public String getString(String name, String defaultString);

	/**
	 * Returns the boolean value identified by the given name. Retrieval is
	 * optional: it returns the given default if the requested parameter cannot
	 * be found.
	 * 
	 * @param name
	 *            The parameter name.
	 * @param defaultBoolean
	 *            The default value to be returned if the parameter do not
	 *            exist or cannot be interpreted as a boolean.
	 * @return The boolean value identified by the given name or the default
	 *         value if the parameter is not defined.
	 */

	public boolean getBoolean(String name, boolean defaultBoolean);

	/**
	 * Returns the int value identified by the given name. Retrieval is optional:
	 * it returns the zero if the requested parameter cannot be found.
	 * 
	 * @param name
	 *            The parameter name.
	 * @return The int value identified by the given name or zero if the
	 *         parameter is not defined.
	 */

	public int getInt(String name);

	/**
	 * Returns the int value identified by the given name. Retrieval is optional:
	 * it returns the given default if the requested parameter cannot be found.
	 * 
	 * @param name
	 *            The parameter name.
	 * @param defaultInt
	 *            The default value to be returned if the parameter do not
	 *            exist
	 * @return The int value identified by the given name or the default value
	 *         if the parameter is not defined.
	 */

	public int getInt(String name, int defaultInt);

	/**
	 * Returns the long value identified by the given name. Retrieval is
	 * optional: It returns zero if the requested parameter cannot be found
	 * 
	 * @param name
	 *            The parameter name.
	 * @return The long value identified by the given name or zero if the
	 *         parameter is not defined.
	 */

	public long getLong(String name);

	/**
	 * Returns the long value identified by the given name. Retrieval is
	 * optional: It returns the given default if the requested parameter cannot
	 * be found.
	 * 
	 * @param name
	 *            The parameter name.
	 * @param defaultLong
	 *            The default value to be returned if the parameter do not
	 *            exist
	 * @return The long value identified by the given name or the default value
	 *         if the parameter is not defined.
	 */

	public long getLong(String name, long defaultLong);

	/**
	 * Returns the date value identified by the given name. Retrieval is
	 * optional: It returns null if the requested parameter cannot be found or
	 * if the parameter is not a date value
	 * 
	 * 
	 * @param name
	 *            The parameter name. A Date value to identify the time-slice in
	 *            the format "yyyy-MM-dd'T'HH:mm:ss"
	 * 
	 * @return The time-slice value identified by the given parameter name or
	 *         null if the parameter is not defined.
	 */

	public Date getDate(String name);

	/**
	 * Returns the date value identified by the given name. Retrieval is
	 * optional: It returns the given default if the requested parameter cannot
	 * be found or if the parameter is not a date value
	 * 
	 * 
	 * @param name
	 *            The parameter name. A Date value to identify the time-slice in
	 *            the format "yyyy-MM-dd'T'HH:mm:ss"
	 * @param defaultDate
	 *            The default value to be returned if the parameter do not
	 *            exist
	 * 
	 * @return The date value identified by the given parameter name or the
	 *         default if the parameter is not defined.
	 */

	public Date getDate(String name, Date defaultDate);

	

	/**
	 * Returns the filename value identified by the given name.
	 * 
	 * @param name
	 *            The parameter name. A filename value which may contain JINI-
	 *            style symbolic filenames (<code>$(name)</code> format)
	 * @param mustExist
	 *            True if the file must already exist.
	 * 
	 * @return The absolute filename identified by the given parameter name
	 *         where all symbolic names have been resolved.
	 * 
	 * @throws IllegalStateException
	 *             If the parameter does not exist or has no value, or which the
	 *             named file does not exist (if <code>mustExist</code>).
	 */
	public String getFilename(String name, boolean mustExist);

	/**
	 * Returns the directory value identified by the given name.
	 * 
	 * @param name
	 *            The parameter name. A directory value which may contain JINI-
	 *            style symbolic filenames (<code>$(name)</code> format)
	 * @param autoCreate
	 *            True if the directory must be auto-created as necessary.
	 * 
	 * @return The absolute directory identified by the given parameter name
	 *         where all symbolic names have been resolved and a trailing "/"
	 *         added if necessary.
	 * 
	 * @throws IllegalStateException
	 *             If the parameter does not exist or has no value, or which the
	 *             named directory does not exist (if autoCreate == false).
	 */

	public String getDirectory(String name, boolean autoCreate);

	/**
	 * Returns a LINK parameter set identified by the given name.
	 * 
	 * @param type
	 *            The type of the linked parameter set.
	 * @param name
	 *            The parameter name. A name identifying a parameter set
	 *            belonging to the same <code>type</code>.
	 * 
	 * @return A configuration parameter set corresponding to the named
	 *         parameter set.
	 * 
	 * @throws IllegalStateException
	 *             If such a parameter set cannot be identified.
	 */

	public ConfigurationParameters getLink(String type, String name);

	/**
	 * Returns the java enumeration object identified by the given name. For
	 * this to work, <code>name</code> must identify a parameter which
	 * corresponds to one of the string values returned by
	 * {@link Enum#toString ()}.
	 * 
	 * @param name
	 *            The parameter name.
	 * @param enumClass
	 *            The java class of the Enum.
	 * 
	 * @return The java enumeration object corresponding to the named parameter.
	 * 
	 * @throws IllegalStateException
	 *             If the parameter does not exist or its value does not
	 *             correspond to one of values supported by the enumeration.
	 */

	public com.caldazo.util.Enum getEnum(String name, Class enumClass);

	/**
	 * Returns the named parameter value, interpreted as a (date) time offset
	 * from one day in the past. This is intended to allow batch start times to
	 * be restricted to particular times of the day. Offset is in milliseconds.
	 * 
	 * @param name
	 *            The parameter name.
	 * 
	 * @return The time (long) value identified by the given name or zero if the
	 *         parameter is not defined.
	 */
	public long getTimeOffset(String name);

	/**
	 * Returns the named parameter value, interpreted as a (date) time offset
	 * from one day in the past. This is intended to allow batch start times to
	 * be restricted to particular times of the day. Offset is in milliseconds.
	 * 
	 * @param name
	 *            The parameter name.
	 * @param defaultValue
	 *            The default value to be returned if the parameter do not exist.
	 * 
	 * @return The time (long) value identified by the given name or the default
	 *         value if the parameter is not defined.
	 */
	public long getTimeOffset(String name, long defaultValue);

	/**
	 * Return the set of configuration parameters as a generic
	 * {@link java.util.Properties}.
	 * 
	 * This is a very poor mechanism for accessing configuration data in that it
	 * effectively bypasses the typed Parameter access methods above. However,
	 * this method does exist to allow disparate configuration strategies to be
	 * made available to mediation (or SQM) layer components which base
	 * themselves on generic Properties for this.
	 * 
	 * Don't use it unless you have to.
	 * 
	 * @return A Properties containing all of the defined parameters and values.
	 * 
	 */
	public Properties getProperties();

}
