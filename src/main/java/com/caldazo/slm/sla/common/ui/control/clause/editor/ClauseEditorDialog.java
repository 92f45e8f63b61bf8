package com.caldazo.slm.sla.common.ui.control.clause.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTStatus;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.dialog.async.AsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskListener;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTWindowHelper;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.control.variable.editor.VariableEditorBasePanel;
import com.caldazo.slm.sla.common.ui.service.SlaBaseService;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.ui.services.ResourceTypeService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ClauseEditorDialog displays a popup window for editing an existing clause or
 * for creating a new clause.
 * <p>
 * When editing, the complete SLA is retrieved from the SLA Service.
 * 
 * @see SlaBase
 * @see CTDialog
 * @see VariableEditorBasePanel
 * @see ClauseEditorBasePanel
 */
public class ClauseEditorDialog extends CTDialog implements ClauseStatusListener,
		AsyncTaskListener
{
	// ******************************************************************
	// Instance Data
	// ******************************************************************  	
	
	/** ok and cancel buttons */
	private CTButton okButton, cancelButton;
	
	/** editor base panel for displaying and editing clause and sla details */
	private ClauseEditorBasePanel clauseEditor;
	
	/** editor base panel for displaying and editing variable details */
	VariableEditorBasePanel variableEditor;
	
	/** indicates whether we are in editing mode or adding mode */
	private boolean isEditing;
	
	/** service used to retrieve and update the SLA Base */
	private SlaBaseService service = null;
	
	/** the 'light' SLA to edit on without the full set of clauses */
	private SlaBase lightSla = null;
	
	/** the full SLA - all clauses retrieved */
	private SlaBase completeSla = null;
	
	/** the name of the SLA being edited */
	private String slaName = "";
	
	/** the tabbed pane holding the clause and variable editors */
	private CTTabbedPane contentPanel;
	
	/** logger for this dialog */
	private CTLogger logger = LoggingManager.getLogger(getClass());
		
	/** clause to be selected upon dialog opening */
	private Clause initClause = null;
	
	/** min display time */
	public static final int ASYNC_TASK_MIN_DISPLAY_MILLIS = 1000;
	
	/** map of resource type keys with corresponding name for display */
	private static HashMap resourceTypeNames = new HashMap();
	
	/** Async task operation */
	private AbstractAsyncShortTask asyncTask;
	
	/** a reference to this dialog - used to close from within an instance method */
	private ClauseEditorDialog dialog;	
	
	
	/** label for status bar */
	private CTStatus clauseStatus = null;	
	
	// ******************************************************************
	// Constructors
	// ******************************************************************
	
	/** 
		Cosntructor
	 * 
	 * @param parentSla the SLA from the server.
	 * @param slaname: The name of the SLA being edited.
	 * @param isEditing indicates whether we are in editing mode or adding mode
	 */
	public ClauseEditorDialog(SlaBase parentSla, String slaname, 
			boolean isEditing)
	{
		// Built as a modal dialog owned by the desktop frame.
		super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
		// remove the logo from this dialog and move the content up
		remove(getLogoPanel());		
		// In editing mode this light SLA is only passed to the lookup; populate replaces
		// completeSla with the full copy.
		this.lightSla = parentSla;
		this.slaName = slaname;
		this.isEditing = isEditing;
		if (logger.isDebug1On())
		{
			logger.debug1("ClauseEditor: parentSla="+parentSla);
			logger.debug1("ClauseEditor: isEditing?"+isEditing);
		}
		// Kept so that code in inner classes and callbacks can refer to the dialog directly.
		this.dialog = this;
	}	
	
	/** define Service used to retrieve and update SLA Base */
	public void setService(Class serviceClass)
	{
		// get service
		ServiceManager manager = ServiceManager.getServiceManager();
		this.service = (SlaBaseService) manager.lookupService(serviceClass);
	}	
	
	/**
	 * If in editing mode, retrieve the full SLA Base from the SLA Service, and
	 * give to the base panel to display.
	 */
	public void populate()
	{	
		// in adding mode the light SLA is edited directly
		if (!isEditing)
			completeSla = lightSla;
		// retrieve the complete SLA from the server
		
		asyncTask = new AsyncLookupTask(isEditing);
		// The lookup runs in both modes, because resource type names are always loaded; only the
		// SLA fetch depends on isEditing.
		runAsyncTask(asyncTask, 
				ClauseEditorBundle.getString("clause.editor.update.async.title"));
        if (logger.isDebug1On()) 
        	logger.debug1("ClauseEditor: completeSla="+completeSla);
        // Builds the UI with completeSla, so it relies on runAsyncTask completing the lookup
        // before it returns.
        if (completeSla == null)
        	return;
        initComponent();
	}		
	
	// ******************************************************************
	// Operations
	// ****************************************************************** 	
	
	/**
	 * Make the component ready for viewing. 
	 */
	public void initComponent()
	{
		CTPanel lowerPanel = new CTPanel(new BorderLayout());
		lowerPanel.add(layoutStatusBar(), BorderLayout.CENTER);	
		lowerPanel.add(layoutOKCancelPanel(), BorderLayout.SOUTH);	
		
		// initialise the content panel
		contentPanel = new CTTabbedPane();
		
		contentPanel.setBorder(
				BorderFactory.createEmptyBorder(4, 4, 1, 4));		
		
		// determine which clause is selected, if any
		int selectedIndex = 0;
		if (initClause != null)
		{
			// The selected index is the clause's position in the SLA list; a clause not found
			// there falls back to the first entry.
			int index = completeSla.getClauses().indexOf(initClause);
			if (index != -1)
			{
				selectedIndex = index;
			}
		}
		// create the editor to handle variables
		variableEditor = new VariableEditorBasePanel(completeSla, isEditing);
		// provide the variable editor with resource type key/names map
		variableEditor.setResourceTypeNames(resourceTypeNames);
		variableEditor.initComponent();
		// create the editor for handling clauses
		clauseEditor = new ClauseEditorBasePanel(completeSla, isEditing);
		// The clause editor gets the variable editor's full list, so the variable editor must be
		// initialised first.
		clauseEditor.setCurrentVariableList(variableEditor.getAllVariables());
		clauseEditor.setResourceTypeNames(resourceTypeNames);
		clauseEditor.initComponent(selectedIndex);
		// Registered after initComponent, because the editor panel that receives the listener is
		// created there.
		clauseEditor.addClauseStatusListener(this);
		contentPanel.add(ClauseEditorBundle.getString("dialog.tab.title.clause.text"),
						clauseEditor);
		contentPanel.add(ClauseEditorBundle.getString("dialog.tab.title.variable.text"),
				    	variableEditor);
		
		// Attached after both tabs are added, so building the tabs does not fire the listener.
		contentPanel.addChangeListener(
				new EditorTabChangeListener());
		
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(lowerPanel, BorderLayout.SOUTH);
		
		String titleString = MessageFormat.format(
				ClauseEditorBundle.getString("dialog.title"), slaName);
		
		setTitle(titleString);		
		setSize(800, 600);
		
		CTWindowHelper.centerOnScreen(this);
	}	
	
	/**
	 * Set the Clause entry to select by default when clauses are displayed.
	 * 
	 * @param selected the Clause to be shown selected.
	 */
	public void setSelected(Clause selected)
	{
		initClause = selected;
	}
	
	// ******************************************************************
	// Layout
	// ******************************************************************

	
	/**
	 * Layout the bottom panel holding the OK, Cancel  buttons.
	 * 
	 * @return An CTPanel containing the respective buttons. 
	 */
	private Component layoutOKCancelPanel()
	{
		// create the panel containing ok and cancel buttons
		okButton = new CTButton();
		cancelButton = new CTButton();
		
		CTButtonHelper.loadResources(okButton, "ok");
		CTButtonHelper.loadResources(cancelButton, "cancel");
		
		// attach listeners
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				okClicked();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				cancelClicked();
			}
		});
		
		// lay out the buttons in a panel
		CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
		buttonPanel.addItem(okButton);
		buttonPanel.addSeparator();
		buttonPanel.addItem(cancelButton);
		// Indices 0 and 2 are the two buttons; the separator added in between takes index 1.
		buttonPanel.makeSameSize(new int[] { 0, 2 });
		CTCommandPanel commandPanel = new CTCommandPanel();
		commandPanel.add(buttonPanel);
		return commandPanel;
	}

	/**
	 * Layout the status bar.
	 * 
	 * @return the status bar component.
	 */
	private Component layoutStatusBar()
	{
		CTPanel statusBarPanel = new CTPanel(new BorderLayout());		
		statusBarPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 2, 5));

		clauseStatus = new CTStatus();

		statusBarPanel.add(clauseStatus, BorderLayout.CENTER);

		return statusBarPanel;
	}

	
	// ******************************************************************
	// Event handlers
	// ******************************************************************

	
	/**
	 * OK button handler.
	 * This checks for variable or clause errors and shows the tab
	 * containing the first errors found.
	 */
	private void okClicked()
	{	
		// Variables are checked first, so variable errors are shown before clause errors.
		if (!variableEditor.validateStates())
		{
			contentPanel.setSelectedComponent(variableEditor);
			return;
		}
		else if (!clauseEditor.validateStates())
		{
			contentPanel.setSelectedComponent(clauseEditor);
			return;
		}
		
		// commit edits to the SLABase held by this dialog
		variableEditor.commitUpdateEdits();
		clauseEditor.commitEdits();
		variableEditor.commitDeleteEdits();
		
		// Only in editing mode is the server updated; in adding mode the edits stay on the SLA
		// this dialog holds.
		if (isEditing)
		{
			// run the async task to interact with the server and update the Sla
			// across the network.
			asyncTask = new AsyncSlaUpdateTask();
			runAsyncTask(asyncTask, 
					ClauseEditorBundle.getString("clause.editor.update.async.title"));
		}
		else
		{
			// clear the initial selection and close the dialog
			initClause = null;
			setVisible(false);
		}
	}
	
	/**
	 * Execute the task asyncronously.
	 * 
	 * @param task the task to execute
	 */
	public void runAsyncTask(AsyncTask task, String taskTitle)
	{
		try
		{
			// The dialog listens to every task it runs, so operationFinished fires for lookups and
			// updates alike.
			task.addAsyncOperationListener(this);
			AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(this, task);
			worker.setTitle(taskTitle);
			worker.start();
		}
		catch (Exception e)
		{
			// A failure to start is only logged; callers carry on as if the task had run.
			logger.error(e);
		}
	}
	
	/**
	 * @return the complete SLA being edited.
	 */
	public SlaBase getCompleteSla()
	{
		return completeSla;
	}
	
	
	/**
	 * Cancel button handler.
	 */
	private void cancelClicked()
	{
		setVisible(false);
	}

	
	/**
	 * Notified when an operation is in progress.
	 * 
	 * @param task the progressed task.
	 */
	public void operationProgressed(AsyncTask task)
	{
	}	
	
	/**
	 * Stop the operation being performed.
	 */
	public void operationCancelled()
	{	
		// no implementation needed.
	}	
	
	/**
	 * Operation has finished, handle its result.
	 */
	public void operationFinished()
	{
		try
		{
			// Ensure that the Swing Event Dispatch thread handles the end of the 
			// operation
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					doFinished();
				}
			});
		}
		catch (Exception e)
		{
			logger.error(e);
		}
	}	
	
	/**
	 * Pass the result of the finished task to its handler.
	 */
	public void doFinished()
	{
		// Dispatch goes by the asyncTask field, which populate and okClicked set to the task
		// they run.
		if (asyncTask instanceof AsyncSlaUpdateTask)
		{
			updateFinished(asyncTask.getTaskResult());
		}
		else if (asyncTask instanceof AsyncLookupTask)
		{
			lookupFinished(asyncTask.getTaskResult());
		}
		else
		{
			if (logger.isDebug1On()) logger.debug1("ClauseEditor: Notified on unknown task!!");
			
		}
	    
	}	
	
	/**
	 * Executed on completion of Lookup of SLA
	 */
	public void lookupFinished(int taskResult)
	{
		// has task completed successfully (11 is the success result)
	    if (taskResult != 11)
	    {
			// Lookup failures are only reported; the dialog still opens with whatever data was
			// loaded.
			CTMessageDialog errorDialog = CTMessageDialog.createInstance(this, true);
			String errorMessage = 
				ClauseEditorBundle.getString("error.async.lookup.fail");
			String errorTitle = 
				ClauseEditorBundle.getString("error.async.operation.fail.title");
			errorDialog.showMessage(errorTitle, errorMessage);
	    }
	}
		
	
	/**
	 * Executed on completion of Update of SLA
	 */
	public void updateFinished(int taskResult)
	{
		// has task completed successfully (11 is the success result)
	    if (taskResult == 11)
	    {
	    	// Hide the dialog on success
	    	this.dialog.setVisible(false);
	    }
	    else
	    {
			CTMessageDialog errorDialog = CTMessageDialog.createInstance(this, true);
			String errorMessage = 
				ClauseEditorBundle.getString("error.async.update.fail");
			String errorTitle = 
				ClauseEditorBundle.getString("error.async.operation.fail.title");
			errorDialog.showMessage(errorTitle, errorMessage);
	    }
	}	

	
	/**
	 * Inform the editor dialog's clause status field of status change messages.
	 * 
	 * @param cse the clause status event containing information regarding the
	 *            status change.
	 */
	public void clauseStatusChanged(ClauseStatusEvent cse)
	{
		clauseStatus.setStatus(cse.getStatusMessage(), cse.getStatusCode());
	}
	
	// *********************************************************************
	// Inner classes
	// ********************************************************************* 	
	
	/**
	 * This sub class is used to ensure that the selected
	 * component for the tabbed pane contains the latest
	 * Variable List.
	 */
	private class EditorTabChangeListener implements
			ChangeListener
	{
	    /**
	     * Invoked when the target of the listener has changed
	     * its state.
	     *
	     * @param  ce  a ChangeEvent object
	     */
	    public void stateChanged(ChangeEvent ce)
	    {
	        CTTabbedPane pane =
	            (CTTabbedPane) ce.getSource();
	        Component c = pane.getSelectedComponent();
	        // Refreshed on every switch to the clause tab, so clause editing sees variables added
	        // or changed on the other tab.
	        if (clauseEditor.equals(c))
	        {
	        	clauseEditor.setCurrentVariableList(
	        			variableEditor.getAllVariables());
	        }
	    }
	}	
	
	/**
	 * Retrieves the complete SLA (if required) and the resource types.
	 *
	 */
    private class AsyncLookupTask extends AbstractAsyncShortTask
	{
    	private boolean fetchSla = true;
    	
        AsyncLookupTask(boolean slaLookupRequired)
        {
            super(ClauseEditorBundle.getString("clause.editor.lookup.async.message"),
            	ASYNC_TASK_MIN_DISPLAY_MILLIS);
            fetchSla = slaLookupRequired;
        }
        
        /**
         * Get a SlaBase from the SLA Service and load the resource types
         */
        public boolean doTask()
        {
        	boolean result = false;
            try
            {
                // In adding mode the SLA fetch is skipped and only resource types are loaded.
                if (fetchSla)
                	lookupSla();
                getResourceTypes();
                result = true;
            }
            catch (Exception e)
            {
                logger.error(e);
                result = false;
            }
            return result;
        }    	
        
        private void lookupSla() throws Exception
        {
    		// retrieve the complete SLA from the server
            if (logger.isDebug2On())
            	logger.debug2("ClauseEditor: Fetching SlaBase from UI OM Service=" 
            	+service);
            // retrieve
            completeSla = 
            	service.getCompleteSlaBase(lightSla);
            // A null result closes the dialog instead of leaving an editor with no SLA.
            if (completeSla == null)
            	closeDialog();
        }
        
        private void getResourceTypes() throws Exception
        {
        	EntityValueIterator iter = null;
			
        	// get service
    		ServiceManager manager = ServiceManager.getServiceManager();
    		ResourceTypeService rtService = (ResourceTypeService) manager.
    		lookupService(ResourceTypeService.class);
			
			// If the resource type service is inactive, the map is left as it was and the task
			// still reports success.
			if (rtService.isActive())
			{
				try
				{
					// get iterator from server
					iter = rtService.queryForAllTypes();
					
					// now perform the query
					if (iter != null)
					{
						// retrieve list of resource type keys to retrieve
						List queryResults = new ArrayList();

						try
						{
							EntityValue[] values = null;
							do
							{
								// Entries are fetched 50 at a time until an empty batch comes
								// back; null entries are skipped.
								values = iter.getNext(50);
								for (int i = 0; i < values.length; i++)
								{
									if (values[i] != null)
									{
										ResourceTypeValue value = (ResourceTypeValue) values[i];
										// save result
										queryResults.add(value);
									}
								}
							} while (values.length != 0);
						}
						catch (Exception ex)
						{
							if (logger.isDebug4On())
							logger.debug4(
								"ClauseEditorDialog: Resource Type query incomplete");
							logger.error(ex);
						}
						finally
						{
							// release iterator where possible
							try
							{
								// The iterator is released even if paging fails, so types read
								// before the failure are still kept.
								iter.release();
								iter = null;
							}
							catch (RemoteException ex)
							{
								logger.error(ex);
							}
						}
						
						// Save the resource types and names to a static HashMap for
						//future reference
						for (int t = 0; t < queryResults.size(); t++)
						{
							ResourceTypeValue rtv = 
								(ResourceTypeValue) queryResults.get(t);
							String rtKey = rtv.getEntityKey().toString();
							String rtName = rtv.getUserLabel();
							// The map is static and shared by all dialogs; keys are the entity key
							// strings, so an existing key is overwritten.
							resourceTypeNames.put(rtKey, rtName);
						}
					}
				}
				catch (Exception e)
				{
					throw e;
				}
			}        	
        }

    }    
	
	/**
	 * Updates the SLA Base through the SLA Service.
	 *
	 */
    private class AsyncSlaUpdateTask extends AbstractAsyncShortTask
	{
        AsyncSlaUpdateTask()
        {
            super(ClauseEditorBundle.getString("clause.editor.update.async.message"),
            	ASYNC_TASK_MIN_DISPLAY_MILLIS);
        }
        
        /**
         * Update the SlaBase through the SLA Service
         */
        public boolean doTask()
        {
        	boolean result = false;
            try
            {
            	// completeSla is sent as it is after the commits made in okClicked.
            	service.updateSlaBase(completeSla);
            	result  = true;
            }
            catch (Exception e)
            {
                logger.error(e);
                result = false;
            }
            return result;
        }    	

    }    	

}
