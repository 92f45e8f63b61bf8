/*
 * Stand-in for sun.tools.javac.SourceClass of the JDK 8 compiler (tools.jar), which later JDKs
 * do not have. Only the members com.caldazo.compiler.java.sun uses: a top-level class of a
 * source parsed by BatchEnvironment; check and compile hand on to that environment's
 * javax.tools task (analyze, generate).
 */
package sun.tools.javac;

import java.io.IOException;
import java.io.OutputStream;

import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Environment;

public class SourceClass extends ClassDefinition {

    private final BatchEnvironment env;

    private final String name;

    private boolean nestError = false;

    SourceClass(BatchEnvironment env, String name) {
        this.env = env;
        this.name = name;
    }

    /**
     * Checks the class (attribution and flow analysis); the errors go to the environment's
     * error consumer on its next flushErrors.
     */
    public void check(Environment env) throws ClassNotFound {
        // The env argument is ignored, and the class is checked in the environment that parsed it.
        this.env.analyze();
    }

    /**
     * Writes the class file of this class.
     */
    public void compile(OutputStream out) throws InterruptedException, IOException {
        byte[] bytes = env.generate(name);
        if (bytes == null) {
            nestError = true;
            return;
        }
        out.write(bytes);
    }

    /**
     * True when the class file could not be generated.
     */
    public boolean getNestError() {
        return nestError;
    }

    public String toString() {
        return name;
    }
}
