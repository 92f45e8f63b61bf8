package com.caldazo.sm.gui.monitor.report.dialog;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.report.connection.ReportService;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Will collect reports from server multi-threaded.
 */
public final class ReportWorker extends Thread
{
  private ReportContextDialog dialog = null;
  private Context context = null;

  /**
   * create a new worker.
   * 
   * @param dialog
   *          used to display value
   * @param context
   *          used with search
   */
  public ReportWorker(ReportContextDialog dialog, Context context)
  {
    this.dialog = dialog;
    this.context = context;
    setPriority(Thread.NORM_PRIORITY);
  }

  /**
   * Get reports and add to parent dialog.
   */
  public void run()
  {
    // Runs off the event thread so that fetching reports does not block the UI; the result lists
    // must be non-null and items must accept addAll.
    List items = ReportService.getReports(context);
    List defaults = ReportService.getDefaultReports(context);
    // Append the default reports
    items.addAll(defaults);
    // Just add reports
    try
    {
      // invokeAndWait makes sure the list is filled before the progress display is stopped.
      SwingUtilities.invokeAndWait(new AddReports(items));
    }
    catch (Exception ee)
    {
      ee.printStackTrace();
    }
    // set to stop progress bar
    try
    {
      // Kept separate from the first call so the progress stops even if adding the reports fails.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          dialog.stopProgress();
        }
      });
    }
    catch (Exception ew)
    {
      ew.printStackTrace();
    }
  }

  private class AddReports implements Runnable
  {
    List items = null;

    AddReports(List its)
    {
      items = its;
    }

    public void run()
    {
      dialog.addReports(items);
    }
  }
}
