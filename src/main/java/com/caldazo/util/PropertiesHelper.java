package com.caldazo.util;

import com.caldazo.log.NullLogger;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Useful class for parsing properties and checking
 * types.
 *
 */
public class PropertiesHelper
{

	/**
	 * Pattern used by dateFormat for getDate; "2024-01-31 13:05:00" style text, 24-hour clock.
	 */
	public static final String FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";

	/**
	 * SimpleDateFormat keeps parse state, so one helper instance must not be used by several
	 * threads at once.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(FORMAT_STRING);
	private final String context;
	private final Properties properties;
	/** Prefix of the property names, "" for none */
	private final String prefix;
	/** Set of deprecated property names */
	private final Set<String> deprecated = new HashSet<String>();
	/** Category used to log reads of properties */
	private CTLogger category;
	/** Resolver for resolving variables */
	private VariableResolver resolver;
	/**
	 * Cached Class for String, filled lazily by getEnum on first use.
	 */
	static Class stringClass;

	/**
	 * Constructor
	 *
	 * @param context Name of the context represented by
	 * 				      the properties which are used
	 * 				      to look properties up.
	 *
	 * @throws IllegalArgumentException if there are problems with the context.
	 */
	public PropertiesHelper(String context)
	{
		// Starts from an empty Properties, so every lookup misses until setValue or deprecate puts
		// values in.
		this(new Properties(), context);
	}

	/**
	 * Constructor
	 *
	 * @param properties Properties to use for looking up
	 * 		values
	 * @param context Name of the context represented by
	 * 		the properties which are used to look properties up.
	 * @throws IllegalArgumentException if there are problems with the context or properties
	 */
	public PropertiesHelper(Properties properties, String context)
	{
		this(properties, null, context);
	}

	/**
	 * Constructor
	 *
	 * @param properties Properties to use for looking up
	 * 		values
	 * @param prefix Prefix of the names of the properties looked up, e.g. "com.ibm.slo."
	 * 		(a dot is put after a prefix not ending with one); null for none
	 * @param context Name of the context represented by
	 * 		the properties which are used to look properties up.
	 * @throws IllegalArgumentException if there are problems with the context or properties
	 */
	public PropertiesHelper(Properties properties, String prefix, String context)
	{
		if (properties == null)
			throw new IllegalArgumentException("properties is null");

		if (context == null)
			throw new IllegalArgumentException("context is null");

		this.properties = properties;
		this.context = context;
		if (prefix == null || prefix.length() == 0)
			this.prefix = "";
		else
			this.prefix = prefix.endsWith(".") ? prefix : prefix + ".";

		// Reads are not logged until setTraceAccess installs another logger; the resolver below
		// shares this initial logger.
		category = new NullLogger();
		
		// Initialize variable resolver to default.
		resolver = new VariableResolver(category);
	}

	/**
	 * Sets a variable resolver.
	 *
	 * <p>The default variable resolver is {@link VariableResolver}
	 *
	 * @param resolver The variable resolver
	 */
	public void setVariableResolver(VariableResolver resolver)
	{
		this.resolver = resolver;
	}

	/**
	 * Set a category for tracing lookups.
	 *
	 * the default is a NullLogger which does nothing.
	 *
	 * @throws IllegalArgumentException if the current category is null.
	 */
	public void setTraceAccess(CTLogger category)
	{
		// The check is on the current field, not the argument, so a null argument is accepted and
		// later calls on category fail.
		if (this.category == null)
			throw new IllegalArgumentException("category is null");

		this.category = category;
	}

	/**
	 * Get a string value from the properties.
	 *
	 * If the property cannot be found an Error is thrown.
	 *
	 * @param name Name.
	 * @return The value for the property "name" from the context.
	 * @throws Error if the property has not been set with a value.
	 */
	public String getString(String name)
	{
		// Already trimmed by getProperty; throws IllegalArgumentException for a null, empty or
		// deprecated name.
		String value = getProperty(name);

		if (value == null)
			throw new Error("Property \"" + name + "\" not set in context \"" + context + "\"");
		else if (value.length() == 0)
			throw new Error("Value of property \"" + name + "\" in context \"" + context + "\" empty");

		final String expanded;
		// Never true here, because a null value has already thrown above, so the resolver always
		// runs.
		if (value == null)
			expanded = value;
		else
		{
			expanded = resolver.resolve(value);
			if (expanded == null)
				throw new Error("Problems expanding \"" + value + "\"");
		}

		if (category.isDebug1On())
		{
			StringBuffer b = new StringBuffer();
			b.append("Value of ");
			b.append(name);
			b.append("=\"");
			b.append(expanded);
			b.append("\"");
			// The raw value is added only when expansion changed it, e.g. Value of dir="/opt/x"
			// ("${HOME}/x").
			if (!expanded.equals(value))
			{
				b.append(" (\"");
				b.append(value);
				b.append("\")");
			}

			category.debug1(b.toString());
		}

		return expanded;
	}

	/**
	 * Get a string value from the properties.
	 *
	 * If the property cannot be found the default
	 * value is returned.
	 *
	 * @param name Name.
	 * @param defaultString Default value which is returned to the caller
	 * 				if the property cannot be found.
	 * @return The value for the property "name" from the context or
	 * 				the default value if it cannot be found.
	 */
	public String getString(String name, String defaultString)
	{
		String value = null;
		String problem = null;
		String expanded = null;
		try
		{
			// Swallows the IllegalArgumentException for a bad or deprecated name, which then falls
			// back to the default like an unset property.
			value = getProperty(name);
		}
		catch (Exception e)
		{
			// Suppress this so we don't have to use a throws
		}

		// An empty or blank value counts as unset, since getProperty trims it.
		if ((value == null) || (value.length() == 0))
		{
			// Property not set.
			problem = "Value of " + name + " isn't set";
		}
		else
		{
			expanded = resolver.resolve(value);
			if (expanded == null)
				problem = "Problems expanding variables";
		}

		if (problem == null)
		{
			if (category.isDebug1On())
			{
				StringBuffer b = new StringBuffer();
				b.append("Value of ");
				b.append(name);
				b.append("=\"");
				b.append(expanded);
				b.append("\"");
				if (!expanded.equals(value))
				{
					b.append(" (\"");
					b.append(value);
					b.append("\")");
				}

				// Passes the StringBuffer itself rather than its text, unlike the other debug1
				// calls.
				category.debug1(b);
			}
		}
		else
		{
			if (category.isDebug1On())
			{
				StringBuffer b = new StringBuffer();
				b.append("Using default \"");
				b.append(defaultString);
				b.append("\" for property ");
				b.append(name);
				b.append(" (");
				b.append(problem);
				b.append(")");

				category.debug1(b.toString());
			}

			value = defaultString;
		}

		// Returns the expanded value on success, otherwise the default.
		return problem == null ? expanded : value;
	}

	/**
	 * Get a long from the properties.
	 *
	 * If the property cannot be found or the value cannot
	 * be parsed to a long, an Error is thrown.
	 *
	 * @param name Name.
	 * @return The long corresponding the value for the
	 * 		property "name" from the context.
	 * @throws Error if the property has not been set with a
	 * 		parsable value.
	 */
	public long getLong(String name)
	{
		// Missing, empty or unexpandable values throw Error before any parsing.
		String value = getString(name);

		long parsed = 0;
		try
		{
			// Surrounding blanks are already trimmed, but "1,000" or "12L" still fail and become
			// an Error.
			parsed = Long.parseLong(value);
		}
		catch (NumberFormatException e)
		{
			if (category.isDebug1On())
				category.debug1("Cannot parse \"" + value + "\" as long");
			throw new Error("Bad value for " + name);
		}

		if (category.isDebug1On())
		{
			StringBuffer b = new StringBuffer();
			b.append("Value of ");
			b.append(name);
			b.append("=");
			b.append(parsed);

			category.debug1(b.toString());
		}

		return parsed;
	}

	/**
	 * Get a long from the properties.
	 *
	 * If the property cannot be found or the value cannot
	 * be parsed to a long, the default value is returned.
	 *
	 * @param name Name.
	 * @param defaultLong Default value which is returned to the caller
	 * 				if the property cannot be found.
	 * @return The long corresponding the value for the
	 * 		property "name" from the context.
	 */
	public long getLong(String name, long defaultLong)
	{
		String value = "";
		long parsed = 0;
		try
		{
			// A null default gives null for an unset property instead of an Error.
			value = getString(name, null);
			// Null means unset, empty, unexpandable or a bad name; the default is logged
			// unconditionally by debugDefault.
			if (value == null)
			{
				// Just use default without complaining because it is supposed to be optional.
				debugDefault(name, new Long(defaultLong));
				return defaultLong;
			}

			// Parses the value returned by getString(name, null), with variables already
			// expanded.
			parsed = Long.parseLong(value);

			if (category.isDebug1On())
			{
				StringBuffer b = new StringBuffer();
				b.append("Value of ");
				b.append(name);
				b.append("=");
				b.append(parsed);

				category.debug1(b.toString());
			}
		}
		catch (Exception e)
		{
			if (category.isDebug1On())
			{
				StringBuffer b = new StringBuffer();
				b.append("Using default \"");
				b.append(defaultLong);
				b.append("\" for property ");
				b.append(name);
				b.append(" (Cannot parse \"");
				b.append(value);
				b.append("\" as long)");

				category.debug1(b.toString());
			}

			parsed = defaultLong;
		}

		return parsed;
	}

	/**
	 * Get an int from the properties.
	 *
	 * If the property cannot be found or the value cannot
	 * be parsed to a int, an Error is thrown.
	 *
	 * @param name Name.
	 * @return The int corresponding the value for the
	 * 		property "name" from the context.
	 * @throws Error if the property has not been set with a
	 * 		parsable value.
	 */
	public int getInt(String name)
	{
		String value = getString(name);

		int parsed = 0;
		try
		{
			parsed = Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			if (category.isDebug1On())
				category.debug1("Cannot parse \"" + value + "\" as int");
			throw new Error("Bad value for " + name);
		}

		if (category.isDebug1On())
		{
			StringBuffer b = new StringBuffer();
			b.append("Value of ");
			b.append(name);
			b.append("=");
			b.append(parsed);

			category.debug1(b.toString());
		}

		return parsed;
	}

	/**
	 * Logs without checking isDebug1On, so the message string is always built.
	 */
	private void debugDefault(String name, Object defaultObject)
	{
		category.debug1("\"" + name + "\" property in context \"" +
			context + "\" not set. Using default: " + defaultObject);
	}

	/**
	 * Get an int from the properties.
	 *
	 * If the property cannot be found or the value cannot
	 * be parsed to an int, the default value is returned.
	 *
	 * @param name Name.
	 * @param defaultInt Default value which is returned to the caller
	 * 				if the property cannot be found.
	 * @return The int corresponding the value for the
	 * 		property "name" from the context.
	 */
	public int getInt(String name, int defaultInt)
	{
		String value = "";
		int parsed = 0;
		try
		{
			// A null default gives null for an unset property instead of an Error.
			value = getString(name, null);
			if (value == null)
			{
				// Just use default without complaining because it is supposed to be optional.
				debugDefault(name, new Integer(defaultInt));
				return defaultInt;
			}

			// Values beyond the int range, e.g. "3000000000", fail here and give the default.
			parsed = Integer.parseInt(value);

			if (category.isDebug1On())
			{
				StringBuffer b = new StringBuffer();
				b.append("Value of ");
				b.append(name);
				b.append("=");
				b.append(parsed);

				category.debug1(b.toString());
			}
		}
		catch (Exception e)
		{
			if (category.isDebug1On())
			{
				// Logs the exception itself at error level, but only when debug1 is on.
				category.error(e);
				StringBuffer b = new StringBuffer();
				b.append("Using default \"");
				b.append(defaultInt);
				b.append("\" for property ");
				b.append(name);
				b.append(" (Cannot parse \"");
				b.append(value);
				b.append("\" as int)");

				category.debug1(b.toString());
			}

			parsed = defaultInt;
		}

		return parsed;
	}

	/**
	 * Get a boolean from the properties.
	 *
	 * If the property cannot be found or if cannot
	 * be parsed to a boolean, the default value is returned.
	 *
	 * @param name The name of the property holding the boolean.
	 * @param defaultValue Default value which is returned to the caller
	 * 				if the property cannot be found.
	 * @return The boolean corresponding the value for the
	 * 		property "name" from the context.
	 */
	public boolean getBoolean(String name, boolean defaultValue)
	{
		boolean parsed = defaultValue;
		String value = "";
		boolean useDefault = false;
		try
		{
			// A null default gives null for an unset property instead of an Error.
			value = getString(name, null);
			if (value == null)
			{
				// Just use default without complaining because it is supposed to be optional.
				debugDefault(name, new Boolean(defaultValue));
				return defaultValue;
			}

			// Only "true" and "false" in any case are accepted; "yes" or "1" keep the default and
			// set useDefault.
			if (value.equalsIgnoreCase(Boolean.FALSE.toString()))
				parsed = false;
			else
			{
				if (value.equalsIgnoreCase(Boolean.TRUE.toString()))
					parsed = true;
				else
					useDefault = true;
			}
		}
		catch (Exception e)
		{
			// Suppress this: only setting useDefault matters here.
			useDefault = true;
		}
		
		if (category.isDebug1On())
		{
			StringBuffer b = new StringBuffer();
			if (useDefault)
			{				
				b.append("Using default \"");
				b.append(defaultValue);
				b.append("\" for property ");
				b.append(name);
				b.append(" (\"");
				b.append(value);
				b.append("\" not a valid boolean")  ;
				b.append(")");
			}
			else
			{

			b.append("Value of ");
			b.append(name);
			b.append("=");
			b.append(value);
			}
			category.debug1(b.toString());
		}

		// parsed starts as defaultValue, so any path that sets useDefault returns the default.
		return parsed;
	}

	/**
	 * Get a Date from the properties.
	 *
	 * If the property cannot be found or the value cannot
	 * be parsed to a Date, an Error is thrown.
	 *
	 * @param name Name.
	 * @return The Date corresponding the value for the
	 * 		property "name" from the context.
	 * @throws Error if the property has not been set with a
	 * 		parsable value.
	 * @see #FORMAT_STRING
	 */
	public Date getDate(String name)
	{
		String value = getString(name);

		Date parsed = null;
		try
		{
			// Uses FORMAT_STRING; the format is lenient by default, so "2024-13-01 00:00:00" rolls
			// into the next year rather than failing.
			parsed = dateFormat.parse(value);
		}
		catch (ParseException e)
		{
			if (category.isDebug1On())
				category.debug1("Cannot parse \"" + value + "\" as date using date format " + FORMAT_STRING);
			throw new Error("Bad value for " + name);
		}

		return parsed;
	}

	/**
	 * Get a Date from the properties.
	 *
	 * If the property cannot be found or the value cannot
	 * be parsed to a Date, the default value is returned.
	 *
	 * @param name Name.
	 * @param defaultValue Default value which is returned to the caller
	 * 				if the property cannot be found.
	 * @return The Date corresponding the value for the
	 * 		property "name" from the context.
	 */
	public Date getDate(String name, Date defaultValue)
	{
		String value = "";
		Date parsed = null;
		try
		{
			// A null default gives null for an unset property instead of an Error.
			value = getString(name, null);
			if (value == null)
			{
				// Just use default without complaining because it is supposed to be optional.
				debugDefault(name, dateFormat.format(defaultValue));
				return defaultValue;
			}

			parsed = dateFormat.parse(value);

			if (category.isDebug1On())
			{
				StringBuffer b = new StringBuffer();
				b.append("Value of ");
				b.append(name);
				b.append("=");
				b.append(parsed);

				category.debug1(b.toString());
			}
		}
		catch (Exception e)
		{
			if (category.isDebug1On())
			{
				StringBuffer b = new StringBuffer();
				b.append("Using default \"");
				b.append(defaultValue);
				b.append("\" for property ");
				b.append(name);
				b.append(" (Cannot parse \"");
				b.append(value);
				b.append("\" as long)");

				category.debug1(b.toString());
			}

			parsed = defaultValue;
		}

		return parsed;
	}

	/**
	 * Get a directory from the properties.
	 *
	 * If the property cannot be found or the directory
	 * does not exist and may not be created then an Error is thrown.
	 *
	 * @param name Name.
	 * @param mayBeCreated Whether a missing directory is created.
	 * @return The directory name identified by "name".
	 * @throws Error if the property is not set, if the
	 * 		directory does not exist and may not be created, or
	 * 		if the path is a file.
	 */
	public String getDirectory(String name, boolean mayBeCreated)
	{
		String directory = getLocalName(name);
		// A trailing separator is added only for the isDirectory test; the returned name is
		// unchanged.
		final String suffixed = directory.endsWith(File.separator) ?
			directory :
			directory + File.separator;

		File f = new File(suffixed);
		if (f.isDirectory())
			return directory;

		if (!mayBeCreated)
		{
			throw new Error("Directory \"" + directory +
				"\" specified by " + name + " from " +
				context + " does not exist");
		}

		// Reaching here means the path is not a directory, so an existing entry is a plain file.
		if (f.exists())
		{
			throw new Error("Path specified by " + name +
				" from " + context + " is a file.  " +
				"Directory expected" );
		}

		// The result of mkdirs is not checked, so a directory that could not be created is still
		// returned.
		f.mkdirs();
		return directory;
	}

	/**
	 * Gets the property value representing a filesystem path
	 * and if the os is not a Unix based system replace all
	 * occurences of '/' by the File.separatorChar.
	 *
	 * @return platform specific path name defined by property.
	 * @throws Error if property is not set.
	 */
	private String getLocalName(String name)
	{
		// Throws Error when the property is unset or empty.
		String value = getString(name);

		// On a Unix system keep simple and return the value without looping
		if (File.separatorChar == '/')
			return value;

		int length = value.length();
		char[] nonUnixValue = new char[length];
		for (int i = 0; i < length; i++)
		{
			char c = value.charAt(i);
			if (c == '/')
				nonUnixValue[i] = File.separatorChar;
			else
				nonUnixValue[i] = c;
		}

		return new String(nonUnixValue);
	}

	/**
	 * Get a filename from the properties.
	 *
	 * @param mandatory if <code>true</code> and if there
	 * 		is no file then an Error is thrown.  If false then the
	 * 		absence of the file is ignored.
	 * @return The filename identified by "name".
	 * @throws Error if the property is not set or if the
	 * 		file is not actually a file or cannot be found
	 * 		when it is mandatory.
	 */
	public String getFilename(String name, boolean mandatory)
	{
		String filename = getLocalName(name);

		File f = new File(filename);

		// A missing optional file is returned as is; only a directory of that name is rejected.
		if (mandatory && !f.exists())
		{
			throw new Error("File \"" + filename +
				"\" specified by " + name + " from " +
				context + " does not exist");
		}

		if (f.isDirectory())
		{
			throw new Error("File \"" + filename +
				"\" specified by " + name + " from " +
				context + " is actually a directory");
		}

		return filename;
	}

	/**
	 * Get an enum by passing the given name to the
	 * static method "read(String)" of the enumeration class,
	 * which returns an instance of the enum or null if it is unknown.
	 *
	 * @param name Name passed to the read method.
	 * @return The enum returned by the read method.
	 * @throws IllegalArgumentException if the class has no
	 * 		read method or the read method cannot be invoked.
	 */
	public Enum getEnum(String name, Class propClass)
	{
		String className = propClass.getName();

		Method readMethod = null;
		Object parsed;
		try
		{
			// The read method must take exactly one String; an inherited method is not found by
			// getDeclaredMethod.
			Class[] paramClasses =
				{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass};
			readMethod = propClass.getDeclaredMethod("read", paramClasses);

			parsed = null;
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException("Cannot resolve enums for class " + className);
		}

		try
		{
			Object[] params = {name};
			// Static invocation with a null target; an instance read method raises an exception
			// reported as IllegalArgumentException.
			parsed = readMethod.invoke(null, params);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(className + " class dodgy: " +
				e.getClass().getName() + " -> " + e.getMessage());
		}

		// A read method returning something other than Enum throws ClassCastException here.
		return (Enum) parsed;
	}


	/**
	 * Gets a trimmed property value, or null if it is not set.
	 * Throws exceptions if the property name is null or empty
	 * or if the property is marked deprecated.
	 */
	private String getProperty(String name)
	{
		if (name == null)
			throw new IllegalArgumentException("The name of the property is null.");

		if (name.length() == 0)
			throw new IllegalArgumentException("The name of the property is empty.");

		// Names passed to deprecate are refused from then on, including through the default-taking
		// getters, which turn this into their default.
		if (deprecated.contains(name))
		{
			throw new IllegalArgumentException("The property '" + name +
				"' is deprecated");
		}

		String value = properties.getProperty(prefix + name);
		// Trimming here means "  " counts as empty for every getter.
		return value == null ? null : value.trim();
	}

	/**
	 * Parse the string for a time offset.
	 *
	 * <p>The time offset is expected to have the following
	 * pattern:<br>
	 * <code>[&lt;int&gt;d ][&lt;int&gt;h ][&lt;int&gt;m ][&lt;int&gt;s][&lt;int&gt;ms]</code>
	 * to denote days, hours, minutes, seconds and milliseconds.
	 *
	 * <p>A single number will be interpreted as milliseconds.
	 *
	 * <p>So to interpret the following into milliseconds use:
	 * <ul>
	 * <li><i>123456</i> or <i>123456ms</i> -&gt; as just milliseconds, 123456
	 * <li><i>12s345ms</i> -&gt; 12 seconds + 345 milliseconds
	 * <li><i>12m34s56ms</i> -&gt;
	 * 		12 minutes + 34 seconds + 56 milliseconds
	 * <li><i>12h 34m 56s</i> or <i>12h34m56s</i>
	 * 		-&gt; 12 hours + 34 minutes + 56 seconds
	 * <li><i>1d 2h 3m 4s</i> or <i>1d2h3m4s</i>
	 *  -&gt 1 day + 2 hours + 3 minutes + 4 seconds
	 * </ul>
	 *
	 * @param offsetString String to parse, by definition cannot be <code>null</code>
	 * @return The offset in milliseconds.
	 * @throws NumberFormatException If the <code>offsetString</code> provided is <code>null</code>,
	 * 		empty or does not have the correct format.
	 */
	public static long parseTimeOffset(String offsetString)
		throws NumberFormatException
	{
		if (offsetString == null)
			throw new NumberFormatException("String is null");

		if (offsetString.length() == 0)
			throw new NumberFormatException("String is empty");

		// The emptiness check runs before trimming, so "   " passes it and then fails at
		// charAt(0).
		String timeString = offsetString.trim();

		long timeOffset = 0;

		// A leading minus negates the whole sum, e.g. "-1h30m" gives -5400000.
		boolean negative = (timeString.charAt(0) == '-');
		int offset = negative ? 1 : 0;

		boolean noSeparators = true;

		char separator = 'd';
		int index = timeString.indexOf(separator, offset);
		// index is never 0 because offset starts at 0 or 1 and a leading letter fails to parse
		// anyway; > 0 means found.
		if (index > 0)
		{
			String numberString = timeString.substring(offset, index).trim();
			int result = Integer.parseInt(numberString);

			// Cast to long before multiplying, e.g. 30d gives 2592000000, which would overflow
			// int.
			timeOffset += ((long) result * 24 * 3600000);

			offset = index + 1;
			noSeparators = false;
		}

		separator = 'h';
		index = timeString.indexOf(separator, offset);
		if (index > 0)
		{
			String numberString = timeString.substring(offset, index).trim();
			int result = Integer.parseInt(numberString);

			timeOffset += ((long) result * 3600000);

			offset = index + 1;
			noSeparators = false;
		}

		// Position of field "ms"
		int msIndex = timeString.indexOf("ms", offset);

		// An 'm' that starts "ms" is not a minutes separator.
		separator = 'm';
		index = timeString.indexOf(separator, offset);
		// Only the first 'm' is checked; in "56ms" with no minute field it is the ms one and is
		// skipped.
		if ((index > 0) && (index != msIndex))
		{
			String numberString = timeString.substring(offset, index).trim();
			int result = Integer.parseInt(numberString);

			// int arithmetic; minute values above about 35791 overflow before being added.
			timeOffset += (result * 60000);

			offset = index + 1;
			noSeparators = false;
		}

		// An 's' that ends "ms" is not a seconds separator.
		separator = 's';
		index = timeString.indexOf(separator, offset);
		// Skips the 's' of "ms", e.g. in "345ms" index 4 equals msIndex + 1.
		if ((index > 0) && (index != (msIndex + 1)))
		{
			String numberString = timeString.substring(offset, index).trim();
			int result = Integer.parseInt(numberString);

			// int arithmetic; second values above about 2147483 overflow before being added.
			timeOffset += (result * 1000);

			offset = index + 1;
			noSeparators = false;
		}

		if (msIndex > 0)
		{
			// Takes the text between the last consumed field and "ms", e.g. "12s345ms" gives
			// "345".
			String numberString = timeString.substring(offset, msIndex).trim();

			int result = Integer.parseInt(numberString);

			timeOffset += result;
			noSeparators = false;
		}

		// A bare number is milliseconds, e.g. "123456" gives 123456; text after the last field, as
		// in "5h30", is ignored when a field was found.
		if (noSeparators)
		{
			String numberString = timeString.substring(offset).trim();
			timeOffset = Integer.parseInt(numberString);
		}

		if (negative)
			timeOffset = -timeOffset;

		return timeOffset;
	}

	/**
	 * Gets a time offset using {@link #parseTimeOffset(String)} on
	 * the string based on the property name provided.
	 *
	 * If the property hasn't been set or the string cannot be parsed
	 * then an Error is thrown.
	 *
	 * @param name Name of the property.
	 * @return Time offset in milliseconds.
	 */
	public long getTimeOffset(String name)
	{
		// Uses getProperty directly, so the value is not variable-expanded and an unset property
		// reaches parseTimeOffset as null.
		String value = getProperty(name);

		long timeOffset = 0;
		try
		{
			timeOffset = parseTimeOffset(value);
		}
		catch (NumberFormatException e)
		{
			if (category.isDebug1On())
				category.debug1("Cannot parse \"" + value + "\" as time offset");

			// Parse failures, including null, become Error; other runtime exceptions pass through
			// unchanged.
			throw new Error("Invalid value of " +
				name + ": " + e);
		}

		return timeOffset;
	}

	/**
	 * Gets a time offset using {@link #parseTimeOffset(String)} on
	 * the string based on the property name provided.
	 *
	 * If the string cannot be parsed then the default value is returned.
	 * If the property hasn't been set then the default value is returned.
	 *
	 * @param name Name of the property.
	 * @param defaultValue Value returned if there are problems.
	 * @return Time offset in milliseconds.
	 */
	public long getTimeOffset(String name, long defaultValue)
	{
		// Unset, empty or unexpandable values all take the default path.
		String value = getString(name, null);

		if (value == null)
		{
			debugDefault(name, new Long(defaultValue));
			return defaultValue;
		}

		long timeOffset = defaultValue;
		try
		{
			timeOffset = parseTimeOffset(value);
		}
		catch (Exception e)
		{
			if (category.isDebug1On())
			{
				StringBuffer b = new StringBuffer();
				b.append("Using default \"");
				b.append(defaultValue);
				b.append("\" for property ");
				b.append(name);
				b.append(" (Cannot parse \"");
				b.append(value);
				b.append("\" as a time offset)");

				category.debug1(b.toString());
			}

			timeOffset = defaultValue;
		}

		return timeOffset;
	}

	/**
	 * Check for a deprecated parameter in order for this
	 * parameter to no longer be used.  If a value is set for 
	 * the deprecated property this will cause logging to occur.
	 * The deprecated property will then be marked so that a later
	 * read of the property will throw an exception.
	 * 
	 * @param oldParam Name of the deprecated property
	 */
	public void deprecate(String oldParam)
	{
		// Must read before adding to deprecated, since getProperty refuses the name afterwards.
		String oldVal = getProperty(oldParam);

		if (oldVal != null)
		{
			category.debug1(oldParam + " is no longer used. " +
				"Please delete all references to avoid potential confusion");
		}

		deprecated.add(oldParam);
	}

	/**
	 * Check for a deprecated parameter in favour of a new parameter
	 * to replace it.  If a value is set for the new property the
	 * deprecated value is ignored.  If no value is set for the new property then
	 * the deprecated property is substituted.
	 * The old property is marked deprecated so that a call to read the old property 
	 * will throw an exception.
	 * 
	 * @param oldParam Name of the deprecated property
	 * @param newParam Name of the new property
	 * @return The value of the deprecated property, this should
	 * 		 be null unless the client needs special handling
	 * 		of the deprecated parameter.
	 */
	public String deprecate(String oldParam, String newParam)
	{
		// Both reads come before the old name is added to deprecated below.
		String newVal = getProperty(newParam);
		String oldVal = getProperty(oldParam);

		if (oldVal != null)
		{
			// Old parameter value set.
			if (newVal == null)
			{
				// Inject old value to new parameter for backwards compatibility.
				properties.put(prefix + newParam, oldVal);
				category.debug1(newParam + " not set. " +
					"Using " + oldParam + " value '" +
					oldVal + "' for backwards compatiability.");
			}
			else
			{
				if (!oldVal.equals(newVal))
				{
					category.debug1("'" + newVal + "' for parameter " + newParam +
						" overrides '" + oldVal + "' for deprecated parameter " + oldParam);

					// Keep the oldValue around so it can be handled by client.
				}
				else
				{
					// Ignore old value.
					category.debug1(oldParam + " is deprecated in favour of " + newParam +
						". Please delete all references to " + oldParam +
						" to avoid potential confusion");

					// Equal values need no client handling, so null is returned.
					oldVal = null;
				}
			}
		}

		// Added in every case, even when the old property was never set.
		deprecated.add(oldParam);

		return oldVal;
	}

	/**
	 * Set a value
	 * 
	 * @param name The property name
	 * @param value The value
	 */
	public void setValue(String name, String value)
	{
		// Properties is a Hashtable, so a null name or value throws NullPointerException.
		properties.put(prefix + name, value);
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error and keeps the cause.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
