package com.caldazo.gui.dialog.async;

/**
 * A task done in one step (<code>doTask</code>); its progress dialog stays at least a given time
 * so that it does not flicker.
 */
public abstract class AbstractAsyncShortTask extends AbstractAsyncTask {

  private final long minDisplayMillis;

  /**
   * @param text the text shown
   * @param minDisplayMillis the least time the progress dialog is shown
   */
  public AbstractAsyncShortTask(String text, int minDisplayMillis) {
    // The task is not cancellable, has no known end and shows one line of text.
    super(false, true, 1);
    this.text = text;
    this.minDisplayMillis = minDisplayMillis;
  }

  /**
   * Does the work.
   *
   * @return whether it succeeded
   */
  public abstract boolean doTask();

  /**
   * Never returns RUNNING, so run calls this only once.
   */
  public int performTask() {
    long start = System.currentTimeMillis();
    boolean ok;
    try {
      ok = doTask();
    }
    catch (RuntimeException e) {
      // A RuntimeException counts as failure. An Error still ends the task thread.
      ok = false;
    }
    // For example, with 500 ms and a doTask of 120 ms, it sleeps 380 ms. A slower task does not
    // sleep at all.
    long left = minDisplayMillis - (System.currentTimeMillis() - start);
    if (left > 0) {
      try {
        Thread.sleep(left);
      }
      catch (InterruptedException e) {
        // The interrupt flag is restored so later code still sees it.
        Thread.currentThread().interrupt();
      }
    }
    return ok ? FINISHED : FAILED;
  }
}
