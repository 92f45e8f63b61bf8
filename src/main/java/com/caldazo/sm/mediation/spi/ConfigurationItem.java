/*
 * Interface that reads one component's parameters by name as booleans, numbers, time offsets,
 * strings, dates, directories or file names, most of them with an overload that takes a default.
 * getId identifies the item, and getConfigurationItem returns another item for a prefix.
 */
package com.caldazo.sm.mediation.spi;

import java.util.Date;

/**
 * Typed access to the parameters of one mediation component.
 */
public interface ConfigurationItem {

	String getId();

	boolean getBoolean(String param, boolean defaultValue);

	String getDirectory(String param, boolean autoCreate);

	String getFilename(String param, boolean mustExist);

	int getInt(String param);

	int getInt(String param, int defaultValue);

	long getLong(String param);

	long getLong(String param, long defaultValue);

	Double getDouble(String param, Double defaultValue);

	long getTimeOffset(String param);

	long getTimeOffset(String param, long defaultValue);

	String getString(String param);

	String getString(String param, String defaultValue);

	Date getDate(String param);

	Date getDate(String param, Date defaultValue);

	ConfigurationItem getConfigurationItem(String prefix);
}
