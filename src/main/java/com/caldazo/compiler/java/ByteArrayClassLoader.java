package com.caldazo.compiler.java;

/**
 * Simple ClassLoader that transforms byte array to
 * loaded class
 */
public final class ByteArrayClassLoader extends ClassLoader {
	/**
	 * @param parent parent class loader
	 */
	public ByteArrayClassLoader(ClassLoader parent) {
		super(parent);
	}

	/**
	 * Load class from byte[]
	 * @param content class content
	 * @return java class
	 * @throws ClassFormatError if error occures
	 */
	public Class loadClass(byte[] content) throws ClassFormatError {
		// A null name lets the JVM take the class name from the bytes themselves.
		Class c = defineClass(null, content, 0, content.length);
		try {
			// Resolving now links the class before it is handed to the caller.
			resolveClass(c);
		}
		catch(IncompatibleClassChangeError err) {
			new ClassFormatError();
		}
		return c;
	}
}
