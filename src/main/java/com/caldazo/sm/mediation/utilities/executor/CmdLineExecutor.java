package com.caldazo.sm.mediation.utilities.executor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Default implementation for the Executor class.
 * 
 */
public class CmdLineExecutor implements Executor {

    /**
     * class logger
     */
    private CTLogger category = null;

    /**
     * Constructor
     */
    public CmdLineExecutor() {
        category = LoggingManager.getLogger(this.getClass());
    }

    /**
     * run the command and return its exit code
     */
    public int runCmd(String[] cmd) {
        return run(cmd);
    }

    /**
     * run the command and return the output file path, which must exist afterwards
     */
    public String runCmd(String[] cmd, String output)
            throws FileNotFoundException {

        // Any nonzero code fails here, including 255, which run also returns when the process
        // could not be started or waited on.
        int ret = run(cmd);

        if (ret != 0) {
            throw new IllegalStateException("Command failed");
        }

        // Only checked after a successful exit; a directory or missing path at this location
        // counts as no output.
        File f = new File(output);
        if (!f.isFile()) {
            throw new FileNotFoundException("Output file not found : " + output);
        }

        return (output);
    }

    /**
     * run the command as a separate process
     * 
     * @param cmd the command
     * @return the exit code, 255 if the command could not be run
     */
    private int run(String[] cmd) {
        // Returned unchanged when exec or waitFor throws, so a launch failure looks like a command
        // exiting with 255.
        int ret = 255;
        if ((cmd == null) || (cmd.length == 0)) {
            throw new IllegalArgumentException("empty command");
        }
        try {
            category.debug4("Executing the following command : ");
            for (int i = 0; i < cmd.length; i++) {
                category.debug4("< " + cmd[i] + " >");
            }
            // The array form passes each element as one argument with no shell, so quoting and
            // wildcards are not interpreted. The command's printed output is discarded; a closed
            // pipe would make a command that writes fail.
            Process process = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try {
                process.getInputStream().close();
            } catch (IOException ie) {
                category.warn(ie);
            }
            try {
                process.getErrorStream().close();
            } catch (IOException ie) {
                category.warn(ie);
            }
            try {
                // Closing stdin gives the child end of input at once, so a command that reads from
                // it does not wait forever.
                process.getOutputStream().close();
            } catch (IOException ie) {
                category.warn(ie);
            }
            ret = process.waitFor();
            category.debug4("Command process return code : " + ret);
        } catch (java.io.IOException exe) {
            category.warn(exe);
        } catch (InterruptedException ie) {
            category.warn(ie);
        } catch (Exception ee) {
            category.warn(ee);
        }
        return ret;
    }

}
