/*
 * Plugs the report feature into the desktop as an add-in. init keeps the category it is given,
 * getMenuActions builds a single report action, and destroy shuts down the report manager returned
 * by CTReportManager.getReportManager(). Name and description come from the report bundle, and the
 * toolbar gets an empty array.
 */
package com.caldazo.sm.gui.monitor.report.spi;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.addin.CTAddIn;
import com.caldazo.sm.gui.monitor.report.bundle.ReportBundle;
import com.caldazo.sm.report.client.reportclient.CTReportManager;

import javax.swing.Action;

public class ReportGuiAddIn implements CTAddIn
{
    /**
     * Stays null until init runs, so getCategory returns null before that.
     */
    private String category = null;

    public ReportGuiAddIn()
    {
    }

    public void destroy()
    {
        CTReportManager.getReportManager().shutdown();
    }

    public Action[] getMenuActions(Object context)
    {
        String title = ReportBundle.getString("menu.addin.report");
        // A null bundle entry falls back to a fixed English title; an empty string is kept as it
        // is.
        if(title == null)
            title = "Open Report";
        ReportGuiAction action = new ReportGuiAction(title);
        return (new Action[] {
            action
        });
    }

    public String getCategory()
    {
        return category;
    }

    public String getDescription()
    {
        return ReportBundle.getString("addin.description");
    }

    public String getName()
    {
        return ReportBundle.getString("addin.name");
    }

    public boolean init(CTDesktopFrame desktop, String args, String category)
    {
        this.category = category;
        // Always reports success; the desktop and args are not used.
        return true;
    }

    public Action[] getToolbarActions(Object context) {
        return new Action[]{};
    }
}
