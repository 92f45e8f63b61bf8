package com.caldazo.sm.gui.monitor.detail.historical.chart;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownMenuItem;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseMenuItem;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalBundle;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;

import ilog.views.chart.IlvDefaultChartDataPicker;
import ilog.views.chart.IlvDisplayPoint;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * This class is responsible for showing the context menu
 * for the historical chart
 *
 */
public final class ChartPopupMenuHandler implements Runnable {

  /**
   * the candidate source event 
   */
  private MouseEvent trigger = null;
  
  
  /**
   * the chart to handle pop up menu 
   */
  private HistoricalChart chart = null;
    
  /**
   * the context 
   */
  private Context context = null;

  /**
   * 
   * @param e the trigger
   * @param hc the chart
   * @param context the context
   */
  protected ChartPopupMenuHandler(MouseEvent e, HistoricalChart hc, Context context) {
    this.trigger = e;
    this.chart   = hc;
    this.context = context;
  }


  /**
   * selects the nearest point and shows the popup menu on a right click
   * @see java.lang.Runnable#run()
   */
  public void run() {
    
    // Integer.MAX_VALUE as the pick distance means any point on the chart can be chosen, however
    // far the click is from it; point is null only when the chart has no points.
    IlvDisplayPoint point = chart.getNearestPoint(new IlvDefaultChartDataPicker(trigger.getX(), trigger.getY(), Integer.MAX_VALUE));
    
    JPopupMenu menu = chart.getMenu();
    
    HistoricalEntity entity = null;
    if (point != null) {
      entity = chart.getHistoricalEntity(point);      
      
      // Select the resource
      chart.showCrossHairs( point.getXData(), point.getYData() );
      chart.selectEntity(entity);

    } 
    
    if (SwingUtilities.isRightMouseButton(trigger)) { 
      /*
       * (re)build the analysis menu for this entity
       */
      String analysisMenuText = HistoricalBundle.getString("chart.menu.analysis");

      // The popup menu is reused between clicks, so an existing analysis submenu and its separator
      // are removed and rebuilt for the entity of this click.
      MenuElement[] existingMenus = menu.getSubElements();
      for (int i=0;i<existingMenus.length; i++) {
        if(existingMenus[i] instanceof CTMenu && ((CTMenu) existingMenus[i]).getText().equals(analysisMenuText)) {
          int index = menu.getComponentIndex((CTMenu) existingMenus[i]);
          menu.remove(index);
          if (index > 0 && menu.getComponent(index - 1) instanceof JPopupMenu.Separator) {
            menu.remove(index - 1);
          }
          break;
        }
      }
      
      addAnalysisMenu(analysisMenuText, menu, entity);
      
      // The menu is only shown on a right click; a left click still selects the nearest point and
      // moves the crosshairs.
      menu.show(trigger.getComponent(),trigger.getX(),trigger.getY());
      
    } 
    
  }
  
  /**
   * The analysis submenu gets its own copy of the context, so that entity values set here do not
   * reach the handler's context. When no point was found, entity is null and the items work on
   * that copy alone.
   */
  private void addAnalysisMenu(String analysisMenuText, JPopupMenu menu, HistoricalEntity entity) {
    
    Context cntx = Context.buildContext(context); 
    ReportContext.validate(cntx);
    
    if(entity != null)
      entity.initializeContext(cntx);
    
    menu.addSeparator();
    
    CTMenu analysisMenu = new CTMenu(analysisMenuText);
    
    // drilldown and diagnose are only offered for combined models
    Boolean isAggregated = (Boolean) cntx.getContext("combinedModel");
    if(isAggregated != null && isAggregated.booleanValue()) {
      analysisMenu.add(new DrilldownMenuItem(cntx));  
      analysisMenu.add(new DiagnoseMenuItem(cntx));  
      analysisMenu.addSeparator();
    }
    
    analysisMenu.add(new KQIModelMenuItem(cntx));  
    analysisMenu.addSeparator();
    analysisMenu.add(new ReportMenu(cntx));
    menu.add(analysisMenu);
  }

}
