/*
 * Handles a mouse event on the clause historical chart as a Runnable. It snaps to the nearest
 * plotted point, shows crosshairs there and selects the matching entity. On a right-click it then
 * shows the chart's popup menu. Before showing it, it makes sure the popup holds a single analysis
 * submenu, whose drilldown, diagnose, KQI model and report items are built from the handler's
 * context.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical.chart;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownMenuItem;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseMenuItem;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalBundle;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;

import ilog.views.chart.IlvDefaultChartDataPicker;
import ilog.views.chart.IlvDisplayPoint;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

public final class ClauseHistoricalChartPopupMenuHandler implements Runnable {

    private MouseEvent trigger = null;

    private ClauseHistoricalChart chart = null;

    private Context context = null;

    protected ClauseHistoricalChartPopupMenuHandler(MouseEvent trigger, ClauseHistoricalChart chart, Context context) {
        this.trigger = trigger;
        this.chart = chart;
        this.context = context;
    }

    public void run() {
        // The picker searches from the click position with a distance of Integer.MAX_VALUE, so a
        // point can be returned however far it lies from the click; a null result leaves the
        // crosshairs and selection untouched.
        IlvDefaultChartDataPicker picker = new IlvDefaultChartDataPicker(trigger.getX(), trigger.getY(),
                Integer.MAX_VALUE);
        IlvDisplayPoint nearestPoint = chart.getNearestPoint(picker);
        JPopupMenu menu = chart.getMenu();
        if (nearestPoint != null) {
            ClauseHistoricalEntity nearestEntity = chart.getClauseHistoricalEntity(nearestPoint);
            // show point
            chart.showCrossHairs(nearestPoint.getXData(), nearestPoint.getYData());
            chart.selectEntity(nearestEntity);
        }
        // Only the right button opens the menu; any other button just moves the crosshairs and
        // selection.
        if (SwingUtilities.isRightMouseButton(trigger)) {
            // seek for analysis menu
            String reportMenuLabel = HistoricalBundle.getString("chart.menu.analysis");
            MenuElement[] menus = menu.getSubElements();
            boolean found = false;
            // The popup is reused between clicks, so the analysis submenu is looked for by
            // comparing each top-level CTMenu's text with the localized label; this keeps repeated
            // right-clicks from appending a second copy.
            for (int i = 0; i < menus.length; i++) {
                MenuElement elmt = menus[i];
                if (elmt instanceof CTMenu) {
                    CTMenu menut = (CTMenu) elmt;
                    if (menut.getText().equals(reportMenuLabel)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                addAnalysisMenu(reportMenuLabel, menu);
            }
            menu.show(trigger.getComponent(), trigger.getX(), trigger.getY());
        }
    }

    /**
     * Appends analysis menu to current chart popup menu.
     */
    private void addAnalysisMenu(String labelkey, JPopupMenu menu) {
        // The submenu is built only when it is missing, so its items are created from the context
        // this handler holds at that moment and are reused by later right-clicks.
        Context c = Context.buildContext(context);
        ReportContext.validate(c);
        menu.addSeparator();
        CTMenu main = new CTMenu(labelkey);
        boolean combinedModel = false;
        // A missing combinedModel entry counts as false, which leaves out the drilldown and
        // diagnose items and their separator.
        if (((Boolean) c.getContext("combinedModel")) != null) {
            combinedModel = ((Boolean) c.getContext("combinedModel")).booleanValue();
        }
        if (combinedModel) {
            main.add(new DrilldownMenuItem(c));
            main.add(new DiagnoseMenuItem(c));
            main.addSeparator();
        }
        main.add(new KQIModelMenuItem(c));
        main.addSeparator();
        main.add(new ReportMenu(c));
        menu.add(main);
    }
}
