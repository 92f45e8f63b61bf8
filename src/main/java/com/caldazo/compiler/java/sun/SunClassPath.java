/*
 * Extends the sun.tools ClassPath so that class lookups first ask a ClassLoader for the resource
 * and fall back to the file-based search path only when the loader has none. getFile turns
 * backslashes into forward slashes, since resource names use '/', and wraps each hit in an inner
 * ClassFile that always reports itself as existing and reads its bytes through the same loader.
 */
package com.caldazo.compiler.java.sun;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import sun.tools.java.ClassFile;
import sun.tools.java.ClassPath;

/**
 * Class java.tools.Environment operates on files only.
 * Class SunClassPath extends ClassPath and adds support
 * for resources stored in input streams. This mechanism
 * uses standard Java ClassLoader capabilities.
 *
 */
final class SunClassPath extends ClassPath {
  /**
   * Fallback search path: the application class path followed by the boot class path, joined with
   * the platform path separator.
   */
  private static final String CLASS_PATH =
    new StringBuffer().append(System.getProperty("java.class.path")).
    append(File.pathSeparatorChar).append(System.getProperty("sun.boot.class.path")).toString();

  private ClassLoader loader;

  SunClassPath(ClassLoader cl) {
    super(CLASS_PATH);
    loader = cl;
  }

  public ClassFile getFile(String file) {
    String trans = file.replace('\\', '/');

    // A resource visible to the loader takes precedence over any file of the same name on
    // CLASS_PATH.
    if(loader.getResource(trans) != null) {
      return  new InnerClassFile(trans);
    }

    return super.getFile(file);
  }

	private final class InnerClassFile extends ClassFile {
		private String file;
		InnerClassFile(String file) {
			super(new File(file));
			this.file = file;
		}

		public InputStream getInputStream() throws IOException {
			return loader.getResourceAsStream(file);
		}

		public boolean exists() {
			return true;
		}

		public boolean isDirectory() {
			return false;
		}

		public boolean isZipped() {
			return false;
		}

		public long lastModified() {
			return 0;
		}
	}
}
