/*
 * Stand-in for sun.tools.java.ClassNotFound of the JDK 8 compiler (tools.jar), which later
 * JDKs do not have.
 */
package sun.tools.java;

public class ClassNotFound extends Exception {

    private static final long serialVersionUID = 1L;

    public ClassNotFound(String name) {
        super(name);
    }
}
