package com.caldazo.sm.gui.monitor.task.clean;

import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.sm.gui.cache.monitor.KQIManager;
import com.caldazo.sm.gui.cache.monitor.ResourceCache;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;
import com.caldazo.sm.gui.monitor.ctx.MonitorContextManager;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.panel.find.dialog.FindDialog;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;
import com.caldazo.sm.gui.monitor.service.MonitorServiceManager;
import com.caldazo.sm.gui.monitor.slaevent.SlaMonitorDialog;
import com.caldazo.sm.gui.monitor.slaevent.table.EventCache;
import com.caldazo.sm.gui.monitor.task.MonitorTask;
import com.caldazo.sm.gui.monitor.task.TaskBundle;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * This task is launched when the application is in shutdown.
 * It saves the preferences and configuration and cleans up the caches.
 * A cleanup task is launched in a thread handling a modale dialog. At the 
 * end of this task the dialog disappear and the monitor is no longer running.
 *
 */
public class CleanupTask implements MonitorTask {
    

    /** This is empty for this task */
    public CleanupTask() { }
    
    /**
     * Peform cleanup and save configuration.
     * Just warn the user about the cleanup activity by modifying
     * the text of the dialog used to display performed task.
     * @param task the asynchronous task handling the dialog
     */
    public void performTask(AbstractAsyncTask task) {        
        task.setText( TaskBundle.getString( "service.cleanup.message" ) );
        // notify cleanup
        task.notifyTaskProgress();
        if( Trace.isDebug1On() ) Trace.debug1( "Cleaning up the monitor application" );
        try {
            // Save user defined preferences
            MonitorContextManager.get().savePreference();
            // remove any listener for service connection and timeout
            MonitorServiceManager.getInstance().cleanup();
        
            // The configuration is saved only when a child controller exists; with none, no
            // configuration is written.
            ContainerController c = Controller.getCtrl().getChildController();
            if( null != c ) {
                ArrayList config = c.getConfiguration();
                MonitorContextManager.get().saveConfiguration( config );
            }
            try {
            	// The cache teardown runs on the Swing event thread and this task waits for it to
            	// finish, so the controller cleanup below only starts after the caches and dialogs
            	// are emptied.
            	SwingUtilities.invokeAndWait( new Runnable() {
            		public void run() {
           
                	//clean cache and empty it
                	KQIManager.getInstance().cleanup();
                
                	//clean Resource cache and empty it
                	ResourceCache.getInstance().cleanup();
                
                 	// clean event cache
                 	EventCache.getInstance().cleanup();
                                                
                 	// Clean the SLA manager
                 	SlaManager.getInstance().cleanup();

                 	//clean contract cache and empty it
                 	MonitorContractCache.getInstance().cleanup();

                 	//clean refresh manager
                 	RefreshManager.getInstance().cleanup();
                               
                 	// The dialogs are disposed last, after every cache they may read from has been
                 	// emptied.
                 	FindDialog.disposeAndCleanup();
                 	SlaMonitorDialog.disposeAndCleanup();            		}
            	});
            } catch(InterruptedException e) {
            	Trace.error(e);
            } catch(InvocationTargetException e) {
            	Trace.error(e);
            }
            // This pause runs between the cache teardown and the controller cleanup; an interrupt
            // only cuts it short.
            try {
                Thread.sleep( 500 );
            } catch( InterruptedException e ) {}
            
            // Just clean up the controller and controller resources
            Controller.getCtrl().cleanup();
        } catch( Exception e ) {
            Trace.error( e );
        }
    }
   
}
