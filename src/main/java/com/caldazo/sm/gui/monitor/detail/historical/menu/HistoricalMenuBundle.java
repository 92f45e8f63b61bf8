package com.caldazo.sm.gui.monitor.detail.historical.menu;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Historical Menu Bundle.
 * 
 */
public class HistoricalMenuBundle extends CTGenericUIBundle {

	/** singleton. */
	private static HistoricalMenuBundle bundle = new HistoricalMenuBundle();

	/** resource. */
	public static final String RESOURCE = "gui/monitor/detail/historical/menu";

	/**
	 * HistoricalMenuBundle constructor.
	 */
	public HistoricalMenuBundle() {
		super(RESOURCE);
	}

	/**
	 * Returns the UILocalResource.
	 * 
	 *
	 * @return the UILocalResource
	 */
	public static CTUILocalResource getUILocalResource() {
		return bundle;
	}

	/**
	 * Returns the string for the specified key.
	 * 
	 *
	 * @param key the key whose string is requested
	 * @return the string for the specified key
	 */
	public static String getString(String key) {
		return getUILocalResource().loadString(key);
	}

	/**
	 * Returns a list of string for the specified key.
	 * 
	 *
	 * @param key the key whose strings are requested
	 * @return a list of string for the specified key
	 */
	public static List getStrings(String key) {
		// Reads the bundle directly, with a resources/ prefix, instead of going through the
		// local-resource loader. The value is split on whitespace, so "a b  c" gives three keys
		// and a blank value gives an empty list. A missing key throws MissingResourceException.
		ResourceBundle bd = ResourceBundle.getBundle("resources/" + RESOURCE);
		String items = bd.getString(key);
		StringTokenizer tokens = new StringTokenizer(items);

		List result = new ArrayList();
		while (tokens.hasMoreTokens()) {
			result.add(tokens.nextToken());
		}
		return result;
	}
}
