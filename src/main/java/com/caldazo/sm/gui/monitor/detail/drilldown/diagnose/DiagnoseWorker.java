/*
 * Runs a diagnosis as an asynchronous task. performTask0 gets the ranked-path node lists for the
 * root snapshot from DiagnoseService, queues one tab per list on the DiagnoseTabbedPanel, and
 * reports progress through value and notifyTaskProgress. performTask then uses the result code and
 * the number of queued paths to decide whether to show a no-diagnosis message and whether to
 * dispose the panel's frame. The criteria descriptor is read when the task runs, so it must be set
 * before then.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.valvalia.dd.rca.api.RootRankableDDSnapshot;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Worker diagnose
 *
 */
public class DiagnoseWorker extends AbstractAsyncTask
{
  private RootRankableDDSnapshot root = null;
  private DiagnoseTabbedPanel tabbedPanel = null;
  /**
   * Counts the paths queued for display in this run; performTask uses the count to decide on the
   * message.
   */
  private int numberOfGeneratedRankingPaths;
  private CriteriaDescriptor criteriaDescriptor = null;
  /**
   * Initialize the diagnose worker.
   *
   * @param tabbedPanel the tabbed panel to handle diagnoses.
   * @param root the root node to perform diagnosis.
   */
  public DiagnoseWorker(DiagnoseTabbedPanel tabbedPanel, RootRankableDDSnapshot root)
  {
    super(true, false, 2);
    this.tabbedPanel = tabbedPanel;
    this.root = root;
    super.setText(DiagnoseBundle.getString("worker.text"));
  }

  /**
   * Initialize the diagnose worker.
   *
   * @param tabbedPanel the tabbed panel to handle diagnoses.
   * @param root the root node to perform diagnosis.
   * @param criteriaDescriptor the CriteriaDescriptor to use to rank the Ddsnapshots of a path
   */
  public DiagnoseWorker(DiagnoseTabbedPanel tabbedPanel, RootRankableDDSnapshot root, CriteriaDescriptor criteriaDescriptor)
  {
    this(tabbedPanel , root);
    setCriteriaDescriptor(criteriaDescriptor);
  }

  /**
   * Set the criteriaDescriptor.
   *
   * @param criteriaDescriptor the CriteriaDescriptor to use to rank the Ddsnapshots of a path
   */
  public void setCriteriaDescriptor(CriteriaDescriptor criteriaDescriptor){
    this.criteriaDescriptor = criteriaDescriptor;
  }

  public int performTask()
  {
    int results = performTask0();
    // Code 13 comes from performTask0 when no paths came back, after its message, or after its
    // error dialog, so here the frame is only closed.
    if (results == 13)
    {
      Runnable closeDialog = new Runnable()
      {
        public void run()
        {
          if ((tabbedPanel != null) && (tabbedPanel.getInternalFrame() != null))
          {
            tabbedPanel.getInternalFrame().dispose();
          }
        }
      };
      SwingUtilities.invokeLater(closeDialog);
    }
    else
    {
      // A message appears unless the code is 10, or is 11 with at least one path queued; for
      // example, code 11 after two tabs shows nothing.
      if ((results != 10) && ((numberOfGeneratedRankingPaths == 0) || (results != 11)))
      {
        CTMessageDialog messageDialog =
          new CTMessageDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
        messageDialog.showMessage(DiagnoseBundle.getString("menuitem.diagnose"),DiagnoseBundle.getString("no.diagnose.dialog.message"));
      }
      // Every code other than 11 also closes the frame, so the tabs stay on screen only when the
      // code is 11.
      if (results != 11)
      {
        Runnable closeDialog = new Runnable()
        {
          public void run()
          {
            if ((tabbedPanel != null) && (tabbedPanel.getInternalFrame() != null))
            {
              tabbedPanel.getInternalFrame().dispose();
            }
          }
        };
        SwingUtilities.invokeLater(closeDialog);
      }
    }
    return results;
  }

  private int performTask0()
  {
    try
    {
      value = 0;
      notifyTaskProgress();
      ServiceManager mgr = ServiceManager.getServiceManager();
      DiagnoseService srv = (DiagnoseService)mgr.lookupService(DiagnoseService.class);
      value = 20;
      notifyTaskProgress();
      // Reset before the fetch so that an empty or failed run leaves the count at zero.
      numberOfGeneratedRankingPaths = 0;
      List[] objects = srv.getNodes(root, criteriaDescriptor);
      if(null == objects || 0 ==objects.length){
        CTMessageDialog messageDialog =
          new CTMessageDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
        messageDialog.showMessage(DiagnoseBundle.getString("menuitem.diagnose"),DiagnoseBundle.getString("no.diagnose.dialog.message"));
          return 13;
      }
      value = 60;
      notifyTaskProgress();
      int objCount = (objects != null ? objects.length : 0);
      int newVal = 0;
      if (0 == objCount)
      {
        newVal = 20;
      }
      else
      {
        // Each path adds this integer share of 20 twice; 3 paths give 6 per step and reach 96
        // before the jump to 100, while more than 20 paths give 0.
        newVal = 20 / objCount;
      }
      for (int i = 0; i < objects.length; i++)
      {
        // stop as soon as the task is no longer running
        if (taskResult != 12)
        {
          if (Trace.isDebug4On())
          {
            Trace.debug4("Interrupt diagnose task because state is " + taskResult);
          }
          return taskResult;
        }
        value += newVal;
        if (getMaximum() < value)
        {
          value = getMaximum();
        }
        notifyTaskProgress();
        // Copied into finals for the anonymous Runnable; tab numbers start at 1.
        final int index = i + 1;
        final List object = objects[i];
        // displayHierarchy changes Swing tabs, so it is queued on the event dispatch thread rather
        // than called from this task.
        SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                tabbedPanel.displayHierarchy(index, object);
              }
            });
        this.numberOfGeneratedRankingPaths = (this.numberOfGeneratedRankingPaths + 1);
        value += newVal;
        if (getMaximum() < value)
        {
          value = getMaximum();
        }
        notifyTaskProgress();
      }
      value = 100;
      notifyTaskProgress();
      if (null != objects)
      {
        return 11;
      }
      else
      {
        return 13;
      }
    }
    catch(Exception e){
      // A failure in the lookup or in getNodes is traced and shown to the user, then falls through
      // to code 13 so that performTask closes the frame.
      Trace.error(e);
      CTMessageDialog errorDialog =
        new CTMessageDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
      errorDialog.showErrorMessage("Error Opening Diagnosis Dialog ", "Failed to open the Diagnosis Dialog ", e);
    }
    return 13;
  }
}
