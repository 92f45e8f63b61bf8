/*
 * Modal list dialog that lets the user pick one report and launch it with the current Context. The
 * constructor shows a progress indicator and starts a ReportWorker thread. That thread fetches
 * regular and default reports, calls addReports on the event thread, then stops the progress.
 * addReports keeps only reports the launch manager can launch; ReportGroups splits them into
 * default and non-default groups, and CellRenderer picks icons by report type. closeDialog writes
 * the chosen report's key and name into the context and hands it to ReportService before closing.
 */
package com.caldazo.sm.gui.monitor.report.dialog;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.report.CTReportLaunchManager;
import com.caldazo.gui.dialog.CTListDialog;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.report.bundle.ReportBundle;
import com.caldazo.sm.gui.monitor.report.connection.ReportService;
import com.caldazo.sm.gui.monitor.report.entity.ReportDescriptor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public final class ReportContextDialog extends CTListDialog
{
  private Context context = null;
  /**
   * Refreshed again in addReports; the renderer reads it for every cell it draws.
   */
  private CTReportLaunchManager launchManager = CTDesktopToolkit.getDesktopToolkit()
      .getReportLaunchManager();
  CTLogger log = LoggingManager.getLogger(this.getClass());

  /**
   * Create modal dialog.
   * 
   * @param context
   *          to use
   */
  public ReportContextDialog(Context context)
  {
    // startProgress runs before the worker starts, so the indicator is visible while reports load
    // in the background.
    super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
    setModal(true);
    this.context = context;
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setCellRenderer(new CellRenderer());
    setGrouping(new ReportGroups());
    startProgress();
    center();
    setTitle(ReportBundle.getString("title.report"));
    ReportWorker reportWorker = new ReportWorker(this, context);
    reportWorker.start();
  }

  /**
   * Add the reports that can be launched to the list.
   * 
   * @param reportItems
   *          the reports to display
   */
  public void addReports(List reportItems)
  {
    // A null list leaves the dialog without items, since initialize is not called. The canLaunch
    // filter means every listed report can be launched.
    if (reportItems != null)
    {
      launchManager = CTDesktopToolkit.getDesktopToolkit().getReportLaunchManager();
      ArrayList list = new ArrayList();
      Iterator iter = reportItems.iterator();
      while (iter.hasNext())
      {
        ReportDescriptor report = (ReportDescriptor) iter.next();
        if (launchManager.canLaunch(report.getReportType()))
        {
          list.add(report);
        }
      }
      Object[] reports = list.toArray();
      initialize(reports);
    }
  }

  /**
   * Extract the report and launch report afterwards.
   */
  public void closeDialog()
  {
    // The report is launched only when the inherited result flag is set and a report is selected;
    // super.closeDialog runs in every case.
    if (result)
    {
      ReportDescriptor tmp = (ReportDescriptor) selectedResult();
      if (tmp != null)
      {
        if (context == null)
        {
          // A dialog created with a null context gets a fresh one built from the controller's
          // application frame, so reportKey and reportName always have a context to go into.
          context = Context.buildContext(Controller.getCtrl().getApplicationFrame());
        }
        context.setContext("reportKey", tmp.getReportKey());
        context.setContext("reportName", tmp.getReportName());
        if (log.isDebug1On())
        {
          log.debug1("reportContextDialog:" + context.toStringDebug());
        }
        ReportService.viewReport(context);
      }
    }
    super.closeDialog();
  }

  /**
   * Group on report types.
   */
  public class ReportGroups implements CTListDialog.Grouping
  {
    private static final String ALL_REPORTS = "All Reports";
    private static final String DEFAULT_REPORTS = "Default report";

    /**
     * returns the list of groups (see {@link com.caldazo.gui.dialog.CTListDialog.Grouping}).
     */
    public List getGroups()
    {
      List groups = new ArrayList();
      groups.add(ALL_REPORTS);
      groups.add(DEFAULT_REPORTS);
      return groups;
    }

    /**
     * checks if the provided item belongs to the provided group (see
     * {@link com.caldazo.gui.dialog.CTListDialog.Grouping}).
     * 
     * @param group
     *          the group to be checked
     * @param item
     *          the item to be checked
     * 
     */
    public boolean inGroup(Object group, Object item)
    {
      // Group names match ignoring case. "All Reports" holds only non-default reports, so each
      // report falls into exactly one of the two groups, and unknown group names match nothing.
      String groupName = group.toString();
      if (groupName.equalsIgnoreCase(ALL_REPORTS))
      {
        ReportDescriptor desc = (ReportDescriptor) item;
        return !desc.isDefault();
      }
      else if (groupName.equalsIgnoreCase(DEFAULT_REPORTS))
      {
        return ((ReportDescriptor) item).isDefault();
      }
      return false;
    }
  }

  /**
   * to draw report desciption with correct icons.
   */
  private class CellRenderer extends DefaultListCellRenderer
  {
    private Icon repIcon = CTIcon.getIcon("icon.clientreport");
    private Icon webiIcon = CTIcon.getIcon("icon.webireport");

    public CellRenderer()
    {
      super();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
    {
      JLabel retValue = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
          cellHasFocus);
      // The component is reused for every cell, so the enabled state is reset before the launch
      // check below.
      retValue.setEnabled(true);
      ReportDescriptor rep = (ReportDescriptor) value;
      int repType = rep.getReportType();
      // The type comes from the report name suffix in ReportDescriptor: 2 for names ending in
      // "wid", 1 for "rep". Type 0 gets no icon from this code.
      if (repType == 2)
      {
        retValue.setIcon(webiIcon);
      }
      else if (repType == 1)
      {
        retValue.setIcon(repIcon);
      }
      if (!launchManager.canLaunch(repType))
      {
        // at the moment this is never called !
        retValue.setEnabled(false);
      }
      return retValue;
    }
  }
}
