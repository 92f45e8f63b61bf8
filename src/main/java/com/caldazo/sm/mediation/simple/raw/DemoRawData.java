/*
 * Treats the id as a local file path, opening it on each request while always reporting itself
 * available.
 */
package com.caldazo.sm.mediation.simple.raw;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DemoRawData
	extends LabelRawData {

	private static final long serialVersionUID = 4954172652894432681L;

	public DemoRawData() {
		super();
	}

	public InputStream getInputStream()
		throws IOException {
		
		// A missing file shows up only here, as an IOException.
		return new FileInputStream(id);
	
	} //getInputStream

	public boolean isAvailable() {
		return true;
	}

}
