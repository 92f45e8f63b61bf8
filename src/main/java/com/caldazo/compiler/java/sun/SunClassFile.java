package com.caldazo.compiler.java.sun;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import sun.tools.java.ClassFile;

/**
 * Adapter for the sun.tools.java.ClassFile class
 *
 */
final class SunClassFile extends ClassFile {
	private String name;
	private InputStream stream;
	
	public SunClassFile(String name, InputStream stream) {
		super(new File(name));
		// The name reported to the compiler always ends in ".java", for example "Calc" becomes
		// "Calc.java", while the File keeps the name as passed.
		if(!name.endsWith(".java")) {
			this.name = name + ".java";
		}
		else {
			this.name = name;
		}
		
		this.stream = stream;
	}
	
	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#isDirectory()
	 */
	public boolean isDirectory() {
		return false;
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#getName()
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#getPath()
	 */
	public String getPath() {
		return getName();
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#getAbsoluteName()
	 */
	public String getAbsoluteName() {
		// Gives the name as passed to the File, without the added ".java" suffix.
		return super.getName();
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#resetInputStream()
	 */
	public void resetInputStream() throws IOException {
		if(stream != null) {
			// Reset needs a stream that supports mark and reset; otherwise the stream's reset
			// throws IOException.
			stream.reset();
		}
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#isZipped()
	 */
	public boolean isZipped() {
		return false;
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#exists()
	 */
	public boolean exists() {
		// A null stream makes the compiler treat the source as absent.
		return stream != null;
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#lastModified()
	 */
	public long lastModified() {
		// Always reporting the current time makes the source look newer than any compiled output.
		return new Date().getTime();
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#length()
	 */
	public long length() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see sun.tools.java.ClassFile#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		return stream;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}

}
