/*
 * Keeps one alarm table window per SLA name in a map, reached through a single eagerly created
 * instance. startAlarmView either reuses a stored frame and reloads its table, or builds a new
 * frame, panel and wrapper, loads the table, stores the wrapper and adds the frame to the
 * application frame. Either way the frame is then displayed. cleanup unregisters the stored
 * panel's model from the broker and drops the entry.
 */
package com.caldazo.sm.gui.monitor.alarm;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.dialog.async.AsyncTaskMonitor;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.alarm.active.ui.application.AlarmUIBundle;
import com.caldazo.slm.alarm.active.ui.table.AlarmTableBroker;
import com.caldazo.slm.alarm.active.ui.table.AlarmTableLoader;
import com.caldazo.slm.alarm.active.ui.table.AlarmTableModel;
import com.caldazo.slm.alarm.active.ui.table.AlarmTablePanel;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.slm.ui.dialog.AsyncProgressDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLayeredPane;

public final class AlarmManager
{
	private static AlarmManager instance = new AlarmManager();
	
	/**
	 * Maps an SLA name to the wrapper holding its frame and panel; startAlarmView adds entries and
	 * cleanup removes them.
	 */
	private Map views = new HashMap();
	
	
	private AlarmManager(){ }
	
	protected static void cleanup(Object sla)
	{
		// The key must already be in views, because an unknown key gives null here and the next
		// line throws.
		AlarmPanelWrapper tuple = (AlarmPanelWrapper) instance.views.get(sla);
		AlarmTablePanel panel = tuple.getPanel();
		AlarmTableBroker broker = AlarmTableBroker.getAlarmTableBroker();
		// The model leaves the broker and the entry is removed, so a later startAlarmView for this
		// name builds a fresh panel.
		broker.unregister((AlarmTableModel)panel.getAlarmTable().getModel());
		panel.getAlarmTable().cleanup();
		instance.views.remove(sla);
	}
	
    public static void startAlarmView(String slaName, String custName)
    {
        CTApplicationFrame dialog = null;
        // A repeat call for an open SLA reuses its frame and reloads the table instead of opening
        // a duplicate window.
        if(instance.views.containsKey(slaName))
        {
        	AlarmPanelWrapper tuple = (AlarmPanelWrapper) instance.views.get(slaName);
        	dialog = tuple.getInternalFrame();
			AlarmTablePanel panel = tuple.getPanel();
			loadAlarmView(panel);
        }
        else
        {
            CTApplicationFrame applicationFrame = Controller.getCtrl().getApplicationFrame();
            dialog = applicationFrame.buildApplicationFrame(slaName);            
			
			dialog.addInternalFrameListener(new AlarmInternalListener(slaName));
            InstanceFilter instances = new InstanceFilter(slaName, custName);
            AlarmTablePanel panel = new AlarmTablePanel(instances);
            AlarmPanelWrapper tuple = new AlarmPanelWrapper(dialog, panel);
            loadAlarmView(panel);
            
            dialog.getContentPane().add(panel);
    
            dialog.setTitle(slaName);
            dialog.setDefaultCloseOperation(javax.swing.JInternalFrame.DISPOSE_ON_CLOSE);
            dialog.setSize(600, 400);
            // The wrapper is stored before the frame is added, so the entry already exists once
            // the frame is live.
            instance.views.put(slaName, tuple);
            applicationFrame.addApplicationFrame(dialog, JLayeredPane.MODAL_LAYER);
        }
        if ( dialog != null )
        {
            dialog.display();
        }       
    }

	/**
	 * Wraps the panel's model in an AlarmTableLoader and starts it through an AsyncTaskMonitor on
	 * the desktop frame, titled from the alarm bundle. Any exception goes to Trace.error and is
	 * not rethrown, so startAlarmView still displays the frame.
	 */
	private static void loadAlarmView(AlarmTablePanel tablePanel)
    {
		try
		{
		CTUILocalResource bundle = AlarmUIBundle.getUILocalResource();

		Frame desktopFrame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
		AsyncProgressDialog dialog = new AsyncProgressDialog(desktopFrame, true, false, null);
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		dialog.setSize(350, 110);
		String label = bundle.loadString("slm.alarm.application.title");
		dialog.setTitle(label);
		AlarmTableModel model = (AlarmTableModel)tablePanel.getAlarmTable().getModel();

		AlarmTableLoader task = new AlarmTableLoader(model);
		AsyncTaskMonitor monitor = new AsyncTaskMonitor(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), 
    												    task, 
													    0, 
														1000,
														true);

		monitor.getAsyncProgressDialog().setTitle(bundle.loadString("slm.alarm.application.title"));
		
		monitor.start();
		} catch (Exception exception) { Trace.error(exception);}

    }
	
}
