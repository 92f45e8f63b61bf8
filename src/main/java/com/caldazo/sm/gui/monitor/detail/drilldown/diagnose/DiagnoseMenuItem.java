/*
 * Runs a snapshot diagnosis when this menu item is chosen. The handler builds a root snapshot
 * descriptor from the shared context, takes the criteria from the diagnose preference or, if none
 * is set, from the registered DiagnoseService, and fetches the diagnosis panel from
 * DetailDialogFactory. It then clears that panel and hands the descriptor and criteria to a
 * DiagnoseWorker, which runs in a non-modal progress dialog. Any failure along the way is traced
 * and shown to the user in an error dialog naming the model.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.dialog.async.AsyncProgressDialog;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownMenuItem;
import com.caldazo.sm.gui.monitor.preference.DiagnosePreference;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.valvalia.dd.rca.api.RootRankableDDSnapshot;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;

import java.awt.event.ActionEvent;
import java.util.Date;

public final class DiagnoseMenuItem extends DrilldownMenuItem
{
   
    /**
     * Resolved once when the class loads; getMenuTitleText looks the same key up again on each
     * call.
     */
    private static final String TEXT = DiagnoseBundle.getString("menuitem.diagnose");

    public DiagnoseMenuItem( Context context )
    {
        super(TEXT);

        // A null context is rejected here, before the listener is registered, because
        // actionPerformed reads the context on every click.
        if( context == null )
        {
            throw new IllegalArgumentException();

        }

        this.context = context;
        addActionListener(this);
        setEnabled(true);
    }

    protected static String getMenuTitleText() {
    	return DiagnoseBundle.getString("menuitem.diagnose");
    }

    public void actionPerformed(ActionEvent event)
    {
        if(Trace.isDebug1On())
        {
            Trace.debug1("Snapshot diagnosis requested:" + context.toStringDebug() + " " + contractId);
        }

        // The model name, snapshot id and start time all come from context keys; a missing key
        // leaves that field null on the root descriptor.
        String model = (String) context.getContext("model");
        String snapshotKey = (String) context.getContext("snapshotId");
        
        RootRankableDDSnapshot root = new RootRankableDDSnapshot();
        root.setSnapshotID(snapshotKey);
        root.setStartTime((Date)context.getContext("kqiStartTime"));
        root.setModelName(model);
        	
    	try{

            CriteriaDescriptor criteriaDescriptor = null;
            DiagnosePreference pref = DiagnosePreference.get();
            criteriaDescriptor = pref.getCriteriaDescriptor();
            // The saved preference takes priority; only when it has no descriptor is the service
            // looked up.
            if ( null == criteriaDescriptor){
            	 ServiceManager mgr = ServiceManager.getServiceManager();
                 DiagnoseService diagnoseService = (DiagnoseService)mgr.lookupService(DiagnoseService.class);
                 criteriaDescriptor = diagnoseService.getCriteriaDescriptor();
            }
                       
            
    		// Asks the factory for the panel keyed by the snapshot id, using the same type code 11
    		// that DiagnosePanel passes to its superclass.
    		DiagnoseTabbedPanel rootPanel = (DiagnoseTabbedPanel)DetailDialogFactory.getInstance().getDetailPanel( root.getSnapshotID(), 11, context );
    		   		
    		
    		// Throwing here sends a missing panel through the same catch block as any other
    		// failure, so the user still gets the error dialog.
    		if (rootPanel == null)
                throw new Exception(  "Diagnosis panel has not been set" );
    		
            // Initialize, bring the frame to the front, then clear old tabs and retitle, so
            // results from an earlier run are gone before the worker adds new ones.
            rootPanel.initialize();
            rootPanel.getInternalFrame().select();     		
    		
            rootPanel.removeAllTabs();
            rootPanel.generateTitle();
            

            DiagnoseWorker worker = new DiagnoseWorker(rootPanel, root, criteriaDescriptor);
 
            AsyncTaskSyncWorker worker1 = new AsyncTaskSyncWorker(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), worker);
            AsyncProgressDialog d = worker1.getAsyncProgressDialog();

            // Non-modal, so the rest of the desktop stays usable while the diagnosis runs.
            d.setModal(false);

            worker1.setTitle(getMenuTitleText());

            worker1.start();
        }
        catch(Exception e)
        {
            // The exception is both traced and passed to the dialog, which names the model taken
            // from the context.
            Trace.error(e);
            CTMessageDialog errorDialog = new CTMessageDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
            errorDialog.showErrorMessage("Error Opening Diagnosis Dialog ", "Failed to open the Diagnosis Dialog for model " + model, e);
         }

    }
   
}
