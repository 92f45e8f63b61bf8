package com.caldazo.sm.kqims.upgrade.cc231;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A named bag of properties whose keys are upper-cased, so lookups ignore the case of the name.
 */
public class OldComputationParameter implements Serializable {

	private static final long	serialVersionUID	= 6627099200539512831L;

	HashMap properties;
	String	name;

	public OldComputationParameter (String name) {
		super();
		// A null name becomes "default".
		this.name = (name == null ? "default" : name);
		properties = new HashMap();
	}

	public void removeProperty (String name) {
		// Null names map to the "" key in every accessor, matching putProperty and getProperty.
		if (name == null) {
			properties.remove("");
		}
		else {
			// Upper-casing uses the default locale, the same as in putProperty and getProperty, so
			// keys stay consistent.
			properties.remove(name.toUpperCase());
		}
	}
	/**
	 * Stores a property value under the upper-cased name ("" for a null name).
	 * @param name the property name
	 * @param value the property value
	 */
	public void putProperty (String name, Object value) {
		if (name == null) {
			properties.put("", value);
		}
		else {
			properties.put(name.toUpperCase(), value);
		}
	}

	public Object getProperty (String name) {
		if (name == null) {
			return(properties.get(""));
		} else {
			return(properties.get(name.toUpperCase()));
		}
	}

	/**
	 * remove all objects in the internal properties map.
	 */
	public void removeAll () {
		properties.clear();
	}

	public String getName () {
		return (this.name);
	}

}
