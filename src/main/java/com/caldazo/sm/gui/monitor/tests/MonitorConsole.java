/*
 * A debug window whose Debug tab has buttons that append cache dumps and statistics to a text
 * area. Its Traces tab collects messages sent through the static debug method, and further tabs
 * host other test panels. One shared instance is kept in a static field and created lazily by
 * initialize or showMonitorConsole. debug writes only once that instance exists. Every button and
 * the checkbox report to actionPerformed, which acts on the event source.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.form.CTFrame;
import com.caldazo.gui.form.CTLogoPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.sm.gui.cache.monitor.KQIManager;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.ResourceCache;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.event.MonitorEventManager;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;
import com.caldazo.sm.gui.monitor.slaevent.table.EventCache;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/** *
 *   <b>Description:</b><br>
 *
 *   This class display a console for display and debug information.<br>
 *
 */
public class MonitorConsole extends CTFrame implements ActionListener
{
    /**
     * Created on first call of initialize or showMonitorConsole. While it is null, debug drops its
     * messages.
     */
    public static MonitorConsole instance = null;
    /**
     * Filled by the Debug tab buttons and emptied by clearDebug.
     */
    public CTTextArea debugField = new CTTextArea();
    /**
     * Receives the lines passed to debug and is emptied by clearTrace.
     */
    public CTTextArea traceField = new CTTextArea();

    /**
     * The two Clear buttons share a label and are told apart by field identity in actionPerformed:
     * this one empties the debug area.
     */
    private CTButton clearDebug = new CTButton("Clear"); //$NON-NLS-1$
    private CTButton clearTrace = new CTButton("Clear"); //$NON-NLS-1$

    private CTButton printContract = new CTButton("Contracts"); //$NON-NLS-1$
    private CTButton printResource = new CTButton("Resource"); //$NON-NLS-1$
    private CTButton stats = new CTButton("Stats"); //$NON-NLS-1$
    private CTButton printKQI = new CTButton("KQI"); //$NON-NLS-1$
    private CTButton printMonitor = new CTButton("Entities"); //$NON-NLS-1$
    private CTButton printKQIModel = new CTButton("KQI model"); //$NON-NLS-1$

    /**
     * Turns the debug mode of MonitorEventManager on or off.
     */
    private CTCheckBox cacheEvent = new CTCheckBox("Cache event");

    private CTTabbedPane mainTab = new CTTabbedPane();

    public MonitorConsole()
    {
        super(" - Monitor Console -"); //$NON-NLS-1$
        setIconImage(CTIcon.getIcon("icon.play").getImage()); //$NON-NLS-1$
        componentInit();

        setSize(600, 500);
        // A click on the window's close button does not hide or dispose the console here.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        center();
    }

    /**
     * Creates the console without showing it, so debug messages are collected from then on.
     */
    public static void initialize()
    {
        if (instance == null)
        {
            instance = new MonitorConsole();
        }
    }

    /**
     * Lets the console be started on its own, creating and showing it.
     */
    public static void main(String[] args)
    {
        showMonitorConsole();
    }

    public static void showMonitorConsole()
    {
        if (instance == null)
        {
            instance = new MonitorConsole();
        }

        // Runs on every call, so a console that already exists is shown again rather than rebuilt.
        instance.show();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        // Each branch matches the source against one control, and only the first match acts. Dump
        // buttons append the toStringDebug text of their cache to the debug area.
        if (source == printContract)
        {
            String result = SlaManager.getInstance().toStringDebug();
            debugField.append(result);
        }
        else if (source == printKQI)
        {
            String result = KQIManager.getInstance().toStringDebug();
            debugField.append(result);
        }
        else if (source == printMonitor)
        {
            String result = MonitorContractCache.getInstance().toStringDebug();
            debugField.append(result);
        }
        else if (source.equals(cacheEvent))
        {
            // The checkbox state is passed on directly: checked turns cache event debugging on,
            // unchecked turns it off.
            MonitorEventManager.setDebug(cacheEvent.isSelected());
        }
        else if (source.equals(printKQIModel))
        {
            String result = KQIModelManager.getInstance().toStringDebug();
            debugField.append(result);
        }
        else if (source.equals(printResource))
        {
            String result = ResourceCache.getInstance().toStringDebug();
            debugField.append(result);
        }
        else if (source.equals(stats))
        {
            // Appends memory figures followed by the stats text of each cache, in a fixed order.
            debugField.append("\n     STATS"); //$NON-NLS-1$

            // details stats
            long free = Runtime.getRuntime().freeMemory() / 1000;
            // Both figures are divided by 1000, so they are shown in thousands of bytes. For
            // example, 52,428,800 bytes shows as 52428.
            long total = Runtime.getRuntime().totalMemory() / 1000;

            debugField.append("\nFree Memory:" + free + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            debugField.append("Total memory :" + total + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            // Total minus free gives the memory currently in use.
            debugField.append("Total-free   :" + (total - free) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$

            // get cache stats
            debugField.append(ResourceCache.getInstance().getStats());
            debugField.append(SlaManager.getInstance().getStats());
            debugField.append(KQIManager.getInstance().getStats());
            debugField.append(KQIModelManager.getInstance().getStats());
            debugField.append(EventCache.getStats());
        }
        else if (source.equals(clearDebug))
        {
            debugField.setText(" "); //$NON-NLS-1$
        }
        else if (source.equals(clearTrace))
        {
            traceField.setText(" "); //$NON-NLS-1$
        }
    }

    /**
     * Appends a newline and then the message to the Traces area. Nothing happens when the console
     * has not been created or the message is null.
     */
    public static void debug(String ob)
    {
        if (instance != null && ob != null)
        {
            instance.traceField.append("\n"); //$NON-NLS-1$
            instance.traceField.append(ob);
        }
    }

    /**
     * Init components.
     */
    private void componentInit()
    {
        CTPanel panelCenter = new CTPanel(new BorderLayout());
        CTPanel panelArea = new CTPanel(new BorderLayout());
        CTPanel panelButton = new CTPanel();
        CTPanel panelOut = new CTPanel(new BorderLayout());
        CTPanel panelDebug = new CTPanel(new BorderLayout());
        CTPanel panelControlOut = new CTPanel(new GridLayout(10, 1));
        // Each control column is a grid of ten equal rows. The Debug side fills seven and the
        // Traces side two; the other rows stay empty.
        CTPanel panelControlDebug = new CTPanel(new GridLayout(10, 1));

        // creating layout
        panelCenter.add(panelArea, BorderLayout.CENTER);
        // mainTab is added to panelCenter again below. Because a Swing component has a single
        // parent, it ends up directly in panelCenter's centre.
        panelArea.add(mainTab, BorderLayout.CENTER);

        // east
        panelOut.add(panelControlOut, BorderLayout.EAST);
        panelDebug.add(panelControlDebug, BorderLayout.EAST);

        // area
        panelOut.add(new JScrollPane(traceField), BorderLayout.CENTER);
        panelDebug.add(new JScrollPane(debugField), BorderLayout.CENTER);

        // tab
        panelCenter.add(mainTab, BorderLayout.CENTER);
        panelCenter.add(panelButton, BorderLayout.SOUTH);

        // tab pane layout
        mainTab.setTabPlacement(SwingConstants.BOTTOM);

        // creating layout
        mainTab.addTab("Debug", panelDebug); //$NON-NLS-1$
        // Each test panel is built once, when the console is constructed.
        mainTab.addTab("SlaVersion", new ContractPanel()); //$NON-NLS-1$
        mainTab.addTab("Contracted KQI", new ContractedKQIPanel()); //$NON-NLS-1$
        mainTab.addTab("Adapter", new PerformancePanel()); //$NON-NLS-1$
        mainTab.addTab("KQI TEST", new KQIPerformance()); //$NON-NLS-1$

        // Traces is added last, so it is the rightmost of the bottom tabs.
        mainTab.addTab("Traces", panelOut); //$NON-NLS-1$

        // debug control
        panelControlDebug.add(printContract);
        // Buttons are stacked top to bottom in the order they are added.
        panelControlDebug.add(printKQI);
        panelControlDebug.add(printMonitor);
        panelControlDebug.add(printKQIModel);
        panelControlDebug.add(printResource);
        panelControlDebug.add(stats);
        panelControlDebug.add(clearDebug);

        // trace control
        panelControlOut.add(cacheEvent);
        panelControlOut.add(clearTrace);

        // main layout
        this.getContentPane().add(panelCenter, BorderLayout.CENTER);

        // actions
        printContract.addActionListener(this);
        // Every control is registered with this frame. A control left out here would do nothing
        // when clicked.
        printKQI.addActionListener(this);
        printMonitor.addActionListener(this);
        printKQIModel.addActionListener(this);
        cacheEvent.addActionListener(this);
        printResource.addActionListener(this);
        stats.addActionListener(this);
        clearDebug.addActionListener(this);
        clearTrace.addActionListener(this);
        
        // logo
        this.getContentPane().add(new CTLogoPanel(), BorderLayout.NORTH);
    }
}
