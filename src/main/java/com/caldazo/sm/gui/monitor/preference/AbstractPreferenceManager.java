package com.caldazo.sm.gui.monitor.preference;

import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract preference.
 */
public abstract class AbstractPreferenceManager implements PreferenceListener
{
	/**
	 * The listener list is kept in registration order, and the same listener is held at most once
	 * because register checks for it first.
	 */
	private ArrayList listeners = new ArrayList();
	private Map preference = new HashMap();

	/* (non-Javadoc)
	 * @see com.caldazo.sm.gui.monitor.preference.PreferenceListener#preferenceChanged()
	 */
	public void preferenceChanged()
	{
		// Listeners are called on the caller's thread in registration order; registering or
		// unregistering from inside a callback makes the iterator throw
		// ConcurrentModificationException.
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext())
		{
			PreferenceListener listener = (PreferenceListener) iterator.next();
			listener.preferenceChanged();
		}
	}

	/**
	 * Removes a preference listener.
	 * 
	 * @param listener listener to remove
	 */
	public void unregister(PreferenceListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Adds a preference listener if not already registered.
	 * 
	 * @param listener listener to add
	 */
	public void register(PreferenceListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	/**
	 * Update the preference data
	 * 
	 * @param key pref key
	 * @param value pref value
	 */
	public void setPreference(String key, Serializable value)
	{
		//debug
		if (Trace.isDebug2On())
		{
			Trace.debug2("Set pref:" + key + " value:" + value);
		}
		// Setting a key again overwrites its value; a null value reads back as missing, so the
		// getters then return their defaults.
		preference.put(key, value);
	}

	/**
	 * Get a preference color
	 * 
	 * @param key pref key
	 * @param defaultColor return default value if not found
	 * @return the preference color
	 */
	public Color getColor(Object key, Color defaultColor)
	{
		Object tmp = preference.get(key);
		if (tmp == null)
			return defaultColor;
		// A stored value of the wrong type throws ClassCastException here; the default is used
		// only when the key is absent.
		return (Color) tmp;
	}

	/**
	 * Get a preference color
	 * 
	 * @param key pref key
	 * @return the preference color
	 */
	public Color getColor(Object key)
	{
		Object tmp = preference.get(key);
		if (tmp == null)
		{
			if (Trace.isDebug1On())
			{
				Trace.debug1("Invalid pref (color):" + key);
			}
			// A missing key falls back to black and logs at debug level 1, unlike the overload
			// that takes an explicit default.
			return Color.BLACK;
		}
		return (Color) tmp;
	}

	/**
	 * Get a preference integer
	 * 
	 * @param key pref key
	 * @param defaultInteger return default value if not found
	 * @return the preference integer
	 */
	public int getInteger(Object key, int defaultInteger)
	{
		Object tmp = preference.get(key);
		if (tmp == null)
			return defaultInteger;
		return ((Integer) tmp).intValue();
	}

	/**
	 * Get a preference integer
	 * 
	 * @param key pref key
	 * @return the preference integer
	 */
	public int getInteger(Object key)
	{
		Object tmp = preference.get(key);
		if (tmp == null)
		{
			if (Trace.isDebug1On())
			{
				Trace.debug1("Invalid pref (integer):" + key);
			}
			// A missing key yields 0, which callers cannot tell apart from a stored 0 except
			// through the debug log.
			return 0;
		}
		return ((Integer) tmp).intValue();
	}

	/**
	 * Get a preference boolean
	 * 
	 * @param key pref key
	 * @param defaultBoolean return default value if not found
	 * @return the preference boolean
	 */
	public boolean getBoolean(Object key, boolean defaultBoolean)
	{
		Object tmp = preference.get(key);
		if (tmp == null)
			return defaultBoolean;
		return ((Boolean) tmp).booleanValue();
	}

	/**
	 * Get a preference boolean
	 * 
	 * @param key pref key
	 * @return the preference boolean
	 */
	public boolean getBoolean(Object key)
	{
		Object tmp = preference.get(key);
		if (tmp == null)
		{
			if (Trace.isDebug1On())
			{
				Trace.debug1("Invalid pref (boolean):" + key);
			}
			// A missing boolean defaults to true, not false.
			return true;
		}
		return ((Boolean) tmp).booleanValue();
	}

	/**
	 * Get a preference string
	 * 
	 * @param key pref key
	 * @param defaultString return default value if not found
	 * @return the preference string
	 */
	public String getString(Object key, String defaultString)
	{
		Object tmp = preference.get(key);
		if (tmp == null)
			return defaultString;
		return (String) tmp;
	}

	/**
	 * Get a preference string
	 * 
	 * @param key
	 *            pref key
	 * @return the preference string
	 */
	public String getString(Object key)
	{
		Object tmp = preference.get(key);
		if (tmp == null)
		{
			if (Trace.isDebug1On())
			{
				Trace.debug1("Invalid pref (String):" + key);
			}
			// A missing key yields an empty string, never null.
			return "";
		}
		return (String) tmp;
	}
}
