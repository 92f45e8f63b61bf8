/*
 * Stand-in for sun.tools.java.ClassPath of the JDK 8 compiler (tools.jar), which later JDKs
 * do not have. Only the members com.caldazo.compiler.java.sun uses: the class path string,
 * handed on to javax.tools as -classpath by sun.tools.javac.BatchEnvironment, and the
 * lookup of a file in its directories.
 */
package sun.tools.java;

import java.io.File;
import java.util.StringTokenizer;

public class ClassPath {

    private final String pathstr;

    public ClassPath(String pathstr) {
        this.pathstr = pathstr;
    }

    /**
     * Finds a file (e.g. "java/lang/String.class") in the directories of the path; null when
     * none holds it.
     */
    public ClassFile getFile(String name) {
        // Only directories are searched; the JDK 8 ClassPath also looks inside zip and jar
        // entries.
        StringTokenizer entries = new StringTokenizer(pathstr, File.pathSeparator);
        while (entries.hasMoreTokens()) {
            File file = new File(entries.nextToken(), name);
            if (file.exists()) {
                return new ClassFile(file);
            }
        }
        return null;
    }

    public String toString() {
        return pathstr;
    }
}
