package com.caldazo.sm.mediation.simple.bootstrap.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.ResourceStreamLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Utility class to load files as resources.
 *
 *
 */
public class ResourceLoader
{
	/** Class trace utility.  */
	private static final CTLogger	trace = LoggingManager.getLogger(ResourceLoader.class);


	/**
	 * Empty constructor.
	 */
	public ResourceLoader()
	{}


	/**
	 * Loads the specified resource, does not fail in case it cannot be found.
	 *
	 * @param fileName	resource to load
	 *
	 * @return	a list including the resource's lines, {@code null} if the resource cannot be found
	 */
	public ArrayList<String> loadOptional(String fileName)
	{
		// Null is returned only when the resource is missing; an empty resource still throws.
		return load(fileName, true);
	}

	/**
	 * Loads the specified resource.
	 *
	 * @param fileName	resource to load
	 *
	 * @return	a list including the resource's lines
	 */
	public ArrayList<String> load(String fileName)
	{
		return load(fileName, false);
	}

	/**
	 * Loads the specified resource.
	 *
	 * @param fileName	resource to load
	 * @param optional	whether the resource is optional
	 *
	 * @return	a list including the resource's lines
	 */
	private ArrayList<String> load(
			String fileName,
			boolean optional)
	{
		ResourceStreamLoader resourceStreamLoader = new ResourceStreamLoader();
		InputStream stream = resourceStreamLoader.getResourceAsStream(fileName);

		if (stream == null) {
			if (optional) {
				return null;
			}
			throw new RuntimeException(trace.error(34, new Object[] {fileName}));
		}

		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		ArrayList<String> ret = new ArrayList<String>();

		try {
			String line;

			while ((line = reader.readLine()) != null) {
				//skip comment
				if (line.startsWith("#")) {
					continue;
				}
				// Trimming turns whitespace-only lines into empty strings, which ChainAdapter
				// treats as the section separator.
				ret.add(line.trim());
			}
		} catch (IOException ex) {
			throw new RuntimeException(trace.error(35, new Object[] {fileName, ex.getMessage()}, ex));
		} finally {
			try {
				reader.close();
			} catch (Exception ex) {
			}
		}

		// A file holding only comments counts as empty and throws even when it is optional.
		if (ret.size() == 0) {
			throw new RuntimeException(trace.error(49, new Object[] {fileName}));
		}

		return ret;
	}
}
