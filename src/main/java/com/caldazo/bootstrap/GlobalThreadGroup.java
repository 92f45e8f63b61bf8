package com.caldazo.bootstrap;

import com.caldazo.log.manager.LoggingManager;

final class GlobalThreadGroup extends ThreadGroup
{
	public GlobalThreadGroup(String name)
	{
		super(name);
	}

	public GlobalThreadGroup(ThreadGroup parent, String name)
	{
		super(parent, name);
	}

  /**
   * Called by the Java Virtual Machine when a thread in this
   * thread group stops because of an uncaught exception, and the thread itself
   * has no uncaught exception handler.
   * <p>
   * Any error passed to this method, is logged and then the JVM is halted,
   * as we're in an inconsistent state with an unexpected uncaught exception.
   * </p>
   *
   * @param    t   the thread that failed
   * @param    e   the exception
   */
  public void uncaughtException(Thread t, Throwable e)
  {
    // The trace is printed first so it survives even when logging itself fails.
    e.printStackTrace(System.err);

    try
    {
      LoggingManager.getLogger(GlobalThreadGroup.class).fatal(e);
    }
    catch ( Throwable tt )
    {
      tt.printStackTrace(System.err);
      // This return does not prevent the halt; the finally block always runs and halts the JVM.
      return;
    }
    finally {
      // halt is used instead of exit so no shutdown hooks run in this inconsistent state.
      Runtime.getRuntime().halt(-1);
    }
  }
}
