/*
 * Stand-in for sun.tools.java.ClassDefinition of the JDK 8 compiler (tools.jar), which later
 * JDKs do not have: only the base type of sun.tools.javac.SourceClass.
 */
package sun.tools.java;

public class ClassDefinition {
}
