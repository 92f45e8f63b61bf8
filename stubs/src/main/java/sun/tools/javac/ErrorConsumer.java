/*
 * Stand-in for sun.tools.javac.ErrorConsumer of the JDK 8 compiler (tools.jar), which later
 * JDKs do not have: receives the errors sun.tools.javac.BatchEnvironment reports.
 */
package sun.tools.javac;

public interface ErrorConsumer {

    /**
     * @param errorFileName the source file
     * @param line the line of the error
     * @param message the error message
     * @param referenceText the source line, or null
     * @param referenceTextPointer a caret under the error column, or null
     */
    void pushError(String errorFileName, int line, String message,
                   String referenceText, String referenceTextPointer);
}
