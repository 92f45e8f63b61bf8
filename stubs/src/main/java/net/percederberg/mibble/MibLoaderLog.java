/*
 * Stand-in for mibble's MibLoaderLog (the MIB parser net.percederberg.mibble, not served): the
 * errors found loading a MIB. Only what com.caldazo.sm.agent.blackberry uses.
 */
package net.percederberg.mibble;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MibLoaderLog {

    private final List<LogEntry> entries = new ArrayList<LogEntry>();

    void addError(String file, int line, String message) {
        // Unlike mibble, getMessage here includes file and line.
        entries.add(new LogEntry(file + ":" + line + ": " + message));
    }

    int errorCount() {
        return entries.size();
    }

    public Iterator entries() {
        return entries.iterator();
    }

    public static class LogEntry {

        private final String message;

        LogEntry(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
