/*
 * Stand-in for mibble's MibLoaderException (the MIB parser net.percederberg.mibble, not served):
 * a MIB that could not be loaded, with the log of its errors.
 */
package net.percederberg.mibble;

public class MibLoaderException extends Exception {

    private final MibLoaderLog log;

    MibLoaderException(MibLoaderLog log) {
        super(log.errorCount() + " error(s) loading MIB");
        this.log = log;
    }

    public MibLoaderLog getLog() {
        return log;
    }
}
