package com.caldazo.ant;

import org.apache.tools.ant.Task;

/**
 * All tasks defined by CT must extends this class.
 */
public abstract class CTTask
        extends Task
{
  /**
   * Messages go both to Ant's normal output and to the shared AntLogger.
   */
  public void log(String msg, int msgLevel) {
  	super.log(msg, msgLevel);
  	AntLogger.instance.log(msg, msgLevel);
  }
}
