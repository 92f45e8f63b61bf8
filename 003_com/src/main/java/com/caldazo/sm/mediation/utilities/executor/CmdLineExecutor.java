package com.caldazo.sm.mediation.utilities.executor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CmdLineExecutor implements Executor {
  private CTLogger category = null;
  
  public CmdLineExecutor() {
    category = LoggingManager.getLogger(getClass());
  }
  
  /**
   * @see Executor#runCmd(String[])
   */
  @Override
  public int runCmd(String[] cmd) {
    // Unlike the output variant, this returns the exit code as is, including 255 when the process
    // could not be started or waited for.
    return run(cmd);
  }
  
  /**
   * @see Executor#runCmd(String[], String)
   */
  @Override
  public String runCmd(String[] cmd, String output) throws FileNotFoundException {
    // A nonzero code also covers a launch or wait failure, since run reports those as 255 after
    // logging them.
    int ret = run(cmd);
    
    if (ret != 0) {
      throw new IllegalStateException("Command failed");
    }
    
    File f = new File(output);
    // Only existence as a regular file is checked; the command's own success is already settled by
    // the return code above.
    if (!f.isFile()) {
      throw new FileNotFoundException("Output file not found : " + output);
    }
    
    return output;
  }
  
  private int run(String[] cmd) {
    // 255 is returned whenever the process cannot be started or waited for, so callers cannot tell
    // that case apart from a real exit status of 255.
    int ret = 255;
    if (cmd == null || cmd.length == 0) {
      throw new IllegalArgumentException("empty command");
    }
    try {
      category.debug4("Executing the following command : ");
      for (int i = 0; i < cmd.length; i++) {
        category.debug4("< " + cmd[i] + " >");
      }
      // Each array element is one argument, so no shell splits or expands the values. The output
      // is discarded; a closed pipe would make a command that writes fail.
      Process process = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD)
          .redirectError(ProcessBuilder.Redirect.DISCARD).start();
      // we dont need these processes output content so close immediately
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
        process.getOutputStream().close();
      } catch (IOException ie) {
        category.warn(ie);
      }
      
      ret = process.waitFor();
      category.debug4("Command process return code : " + ret);
    } catch (IOException exe) {
      category.warn(exe);
    } catch (InterruptedException ie) {
      category.warn(ie);
    } catch (Exception ee) {
      category.warn(ee);
    }
    
    return ret;
  }
  
}
