package com.caldazo.util;

import com.caldazo.log.NullLogger;
import com.caldazo.log.spi.CTLogger;

import java.util.Enumeration;
import java.util.Properties;

public class VariableResolver {
	private final Properties variables;
	/** Logs the variables left unresolved */
	private final CTLogger category;

	public VariableResolver() {
		this((Properties) null);
	}

	public VariableResolver(Properties variables) {
		// Without a given set, lookups read the live system properties.
		if (variables == null) {
			variables = System.getProperties();
		}
		this.variables = variables;
		this.category = new NullLogger();
	}

	/**
	 * A resolver on the system properties, logging the variables it can't resolve.
	 *
	 * @param category the logger, null for none
	 */
	public VariableResolver(CTLogger category) {
		this.variables = System.getProperties();
		this.category = category == null ? new NullLogger() : category;
	}

	/**
	 * swap ${var} patterns in the given string by the value associated with the given variable name and returns the result. If the variable is not in the set, the pattern is left intact.
	 * 
	 * @param input the input string 
	 * @return the manipulated string with ${var} replaced from the variables map.
	 */
	public String resolve(String input) {
		StringBuilder output = new StringBuilder();
		int ndx = 0; 
		while (true) {
			int start = input.indexOf("${", ndx);
			if (start < 0) {
				output.append(input.substring(ndx));
				break;
			} else {
				int end = input.indexOf("}", start);
				// An unclosed "${" stops substitution and the rest is copied unchanged.
				if (end >= 0) {
					String name = input.substring(start + 2, end);
					String value = (String) variables.get(name);
					if (value == null && category.isDebug1On())
						category.debug1("Variable \"" + name + "\" not set in \"" + input + "\"");
					// An unknown name keeps the whole "${name}" text; values are not resolved
					// again, so nested references stay as is.
					output.append(value == null ? input.substring(ndx, end + 1) : input.substring(ndx, start) + value);
					ndx = end + 1;
				} else {
					output.append(input.substring(ndx));
					break;
				}
			}
		}
		return output.toString();
	}
	
	public Properties resolve(Properties properties) {
		Properties output = new Properties();
		for (Enumeration<?> en = properties.keys(); en.hasMoreElements();) {
			String property = (String) en.nextElement();
			String original = properties.getProperty(property);
			String translated = resolve(original);
			// Each value is resolved on its own, and keys only in defaults are not visited.
			if (translated != null) {
				output.put(property, translated);
			}
		}
		return output;
	}
}
