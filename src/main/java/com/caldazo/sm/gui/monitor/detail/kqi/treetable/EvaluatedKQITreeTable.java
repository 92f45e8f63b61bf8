/*
 * Tree table for one contract's evaluated KQIs. Expansion events are recorded on the nodes so the
 * model can restore expansion after filtering. Mouse movement writes a description of the cell
 * under the pointer to the status bar. Preference changes choose and color the renderer for
 * service quality cells. freezeClauses and unfreezeClauses take the table off or put it back on
 * the RefreshManager and track this in the paused flag.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.gui.control.table.renderer.CTTimeZoneDate;
import com.caldazo.gui.desktop.timezone.CTDateFormat;
import com.caldazo.gui.desktop.timezone.CTTZPolicy;
import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.contract.treetable.ServiceQualityChartRenderer;
import com.caldazo.sm.gui.monitor.contract.treetable.ServiceQualityPieRenderer;
import com.caldazo.sm.gui.monitor.desktop.MonitorUIApplication;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseStatusHandler;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.TimeZone;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreePath;

/**
 * Table which contains evaluated KQI
 */
public final class EvaluatedKQITreeTable extends KQITreeTable implements ClauseStatusHandler {

  private ServiceQualityChartRenderer chartRenderer = null;

  private ServiceQualityPieRenderer pieRenderer = null;

  /**
   * Tells tables of this class apart in getContextName; it is -1 until the constructor sets it.
   */
  private int type = -1;
  
  /**
   * One formatter is shared by all tooltips; under the network time zone policy its zone is reset
   * before each date is formatted.
   */
  private CTDateFormat dateFormat = null;

  private boolean paused = false;

  public EvaluatedKQITreeTable(KQITreeTableModel model, Object contractId, int type) {
    super(model, contractId, MonitorUIApplication.class);
    this.type = type;
    dateFormat = CTDateFormat.getDateFormatter(MonitorUIApplication.class);
  }

  public void treeCollapsed(TreeExpansionEvent event) {
    TreePath treePath = event.getPath();
    FilteredTableEntityNode node = (FilteredTableEntityNode) treePath.getLastPathComponent();
    // EvaluatedKQITreeTableModel.checkExpansion reads this flag, so a node the user left open is
    // expanded again after filtering even when it holds no critical or warning clause.
    node.setExpanded(false);
  }

  public void treeExpanded(TreeExpansionEvent event) {
    TreePath treePath = event.getPath();
    FilteredTableEntityNode node = (FilteredTableEntityNode) treePath.getLastPathComponent();
    node.setExpanded(true);
  }

  public void mouseMoved(MouseEvent event) {
    // Make sure the description listener has been bound
    if (descriptionListener != null) {
      Point point = event.getPoint();
      int column = columnAtPoint(point);
      int row = rowAtPoint(point);
      // A value of -1 means the pointer is outside any row or column, so the status text is left
      // unchanged.
      if(row == -1 || column == -1 )
        return;
      Object ob = getValueAt(row, column);
      // The header allows column reordering, so the view index is converted before it is compared
      // with the entity's column constants.
      int modelColumn = convertColumnIndexToModel(column); 
      if (ob instanceof KQITableEntity) {
        // Only the model column returns the entity itself; this cast expects every such entity to
        // be an EvaluatedKQITableEntity.
        EvaluatedKQITableEntity cell = (EvaluatedKQITableEntity) ob;
        
        String last = null;
        
        // only the last updated time is shown for the model column
        CTTimeZoneDate dateLast = cell.getLastUpdated();
        if (dateLast != null) {
          // Under the network policy the date is shown in the zone resolved from its own zone id,
          // so the shared formatter is switched first.
          if(dateFormat.getPolicy().equals(CTTZPolicy.NETWORK)) {
            TimeZone lastTZ = tzManager.resolveNetworkTimeZone(new Integer(dateLast
              .getTimeZoneId()), cell.getLastUpdated()).getTimeZoneDetails();
            dateFormat.setTimeZone(lastTZ);
          }
          last = dateFormat.formatDate(cell.getLastUpdated());
        }
        StringBuffer text = new StringBuffer();
        text.append(cell.toString());
        // The result is the entity's text followed by the update time in brackets, or the text
        // alone when no update time was recorded.
        if (last != null) {
          text.append(" [");
          text.append(last);
          text.append("]");          
        }
        descriptionListener.setText(text.toString());
      }
      else if (ob == null) {
        descriptionListener.setText(" ");
      }
      //Start time or endTime case
      else if(modelColumn == EvaluatedKQITableEntity.START_TIME_IDX || modelColumn == EvaluatedKQITableEntity.END_TIME_IDX) {
        String columnName =  this.getColumnName(column);
        // The null case is handled above, so the value here is a start or end date supplied by the
        // entity.
        CTTimeZoneDate timeStamp = (CTTimeZoneDate)ob;
        if(dateFormat.getPolicy().equals(CTTZPolicy.NETWORK)) {
          TimeZone lastTZ = tzManager.resolveNetworkTimeZone(new Integer(timeStamp
            .getTimeZoneId()), timeStamp).getTimeZoneDetails();
          dateFormat.setTimeZone(lastTZ);
        }
        String formatted = dateFormat.formatDate(timeStamp);
        descriptionListener.setText(columnName + ": " + formatted);
      }
      else if(modelColumn == EvaluatedKQITableEntity.RESOURCE_IDX) {
          String columnName =  this.getColumnName(column);
          descriptionListener.setText(columnName + ": " + ob);
      }
      else {
        descriptionListener.setText(" ");
      }
    }
  }

  /**
   * Called when the preferences have changed.
   */
  public void preferenceChanged() {
    super.preferenceChanged();
    int mode = ContractPreference.get().getInteger(
        "ServiceQualityDecorator", ContractPreference.get().getDefaultSQDecorator());

    // Each renderer is built when missing and added to tableThemeUsers so that theme updates reach
    // it.
    if (chartRenderer == null) {
      chartRenderer = new ServiceQualityChartRenderer();
      tableThemeUsers.add(chartRenderer);
    }
    if (pieRenderer == null) {
      pieRenderer = new ServiceQualityPieRenderer();
      tableThemeUsers.add(pieRenderer);
    }

    // Modes 2 to 5 select icon, color, chart or pie rendering; any other mode leaves the current
    // renderer in place.
    switch (mode) {
      case 2:
        setDefaultRenderer(ServiceQualityCell.class, iconRenderer);
        break;
      case 3:
        setDefaultRenderer(ServiceQualityCell.class, colorRenderer);
        break;
      case 4:
        setDefaultRenderer(ServiceQualityCell.class, chartRenderer);
        break;
      case 5:
        setDefaultRenderer(ServiceQualityCell.class, pieRenderer);
        break;
    }

    TablePreference p = TablePreference.get();

    // Update the chartrenderer
    Color color = p.getColor("ClearColor");
    // Both renderers receive the same four colors from the table preferences.
    chartRenderer.setClearColor(color);
    pieRenderer.setClearColor(color);

    color = p.getColor("IndeterminateColor");
    chartRenderer.setIndeterminateColor(color);
    pieRenderer.setIndeterminateColor(color);

    color = p.getColor("WarningColor");
    chartRenderer.setWarningColor(color);
    pieRenderer.setWarningColor(color);

    color = p.getColor("ViolationColor");
    chartRenderer.setViolationColor(color);
    pieRenderer.setViolationColor(color);

    // Update the themed users
    super.preferenceChanged();
  }

  /**
   * Helper method to get the context name 
   * 
   */
  public String getContextName() {
      // For example, type 3 gives the class name followed by "#3".
      return this.getClass().getName() + "#" + type;
  }
  
  /**
   * Freeze the clauses in the tree table
   */
  public void freezeClauses() {
      // Unregistering stops refresh calls from RefreshManager; unfreezeClauses registers the table
      // again and clears the flag.
      RefreshManager.getInstance().unregister(this);
      setPaused(true);
  }
  
  /**
   * Unfreeze the clauses in the tree table
   */  
  public void unfreezeClauses() {
      RefreshManager.getInstance().register(this);
      setPaused(false);
  }

  /**
   * @return Returns the paused.
   */
  public boolean isPaused() {
    return paused;
  }

  /**
   * @param paused
   *          The paused to set.
   */
  public void setPaused(boolean paused) {
    this.paused = paused;
  }
}
