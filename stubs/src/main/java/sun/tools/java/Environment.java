/*
 * Stand-in for sun.tools.java.Environment of the JDK 8 compiler (tools.jar), which later
 * JDKs do not have: only the base type of sun.tools.javac.BatchEnvironment.
 */
package sun.tools.java;

public class Environment {
}
