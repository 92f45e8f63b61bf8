/*
 * Stand-in for sun.tools.java.ClassDeclaration of the JDK 8 compiler (tools.jar), which later
 * JDKs do not have: a class named by a parsed source, whose definition is got from the
 * environment (sun.tools.javac.BatchEnvironment, handing on to javax.tools).
 */
package sun.tools.java;

public class ClassDeclaration {

    private final String name;

    public ClassDeclaration(String name) {
        this.name = name;
    }

    /**
     * The definition of the class in the environment that parsed it.
     */
    public ClassDefinition getClassDefinition(Environment env) throws ClassNotFound {
        if (env instanceof sun.tools.javac.BatchEnvironment) {
            return ((sun.tools.javac.BatchEnvironment) env).getSourceClass(name);
        }
        throw new ClassNotFound(name);
    }

    public String toString() {
        return name;
    }
}
