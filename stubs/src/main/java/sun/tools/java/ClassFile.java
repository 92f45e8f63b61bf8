/*
 * Stand-in for sun.tools.java.ClassFile of the JDK 8 compiler (tools.jar), which later JDKs
 * do not have. Only the members com.caldazo.compiler.java.sun uses: a source or class file
 * on disk that the subclasses there override for in-memory sources.
 */
package sun.tools.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClassFile {

    private final File file;

    public ClassFile(File file) {
        this.file = file;
    }

    public boolean isZipped() {
        return false;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public long lastModified() {
        return file.lastModified();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    public String getAbsoluteName() {
        return file.getAbsolutePath();
    }

    public long length() {
        return file.length();
    }

    /**
     * Nothing to reset for a file: every getInputStream opens it again.
     */
    public void resetInputStream() throws IOException {
    }

    public String toString() {
        return file.toString();
    }
}
