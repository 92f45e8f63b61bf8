/*
 * A tree node in the KQI model explorer that stands for one cached KQI model and carries the user
 * actions on it. getActions builds the popup menu, which is longer for combined models, and each
 * menu command comes back to actionPerformed, which hands it to an invoke method. Most of those
 * methods fetch the full model from the model service, using the name held in the CachedKQIModel
 * user object. They then delete it, edit it through a wizard or property sheet, test it, search
 * the tree or write an HTML report. After an edit, the node refreshes itself by sending a refresh
 * command to its own actionPerformed, which reloads the cache entry or removes the node if the
 * model is gone.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.browser.CTExternalBrowser;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.dialog.CTAsyncDialog;
import com.caldazo.gui.dialog.CTChoiceDialog;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTFrame;
import com.caldazo.gui.psheet.CTDefaultPropertySheet;
import com.caldazo.gui.psheet.spi.CTPropertyPagePanel;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.gui.wizard.CTDefaultWizard;
import com.caldazo.gui.wizard.CTDefaultWizardDataModel;
import com.caldazo.gui.wizard.CTDefaultWizardPanelModel;
import com.caldazo.gui.wizard.CTWizardDialog;
import com.caldazo.gui.wizard.event.CTWizardListener;
import com.caldazo.gui.wizard.spi.CTWizard;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CacheException;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.provisioning.editor.explorer.KqiModelViewNode;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiModelClipboard;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.KqiCalculationPropertyPagePanel;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.KqiCharacteristicsPropertyPagePanel;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.KqiDescriptionPropertyPagePanel;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.KqiModelPropertyDialog;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.KqiModelPropertySheet;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.KqiPropertyPageDataModel;
import com.caldazo.sm.provisioning.kqimodeleditor.report.ReportAsync;
import com.caldazo.sm.provisioning.kqimodeleditor.report.Reporter;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.CombinerWizardPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.DetailsWizardPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.KqiIdWizardPanel;
import com.caldazo.sm.provisioning.kqitest.KqiTestDialog;
import com.caldazo.sm.provisioning.ui.TreeView;
import com.caldazo.sm.provisioning.ui.event.ActionDescription;
import com.caldazo.sm.provisioning.ui.event.ActionNodeEvent;
import com.caldazo.sm.provisioning.ui.event.DefaultTreeViewAction;
import com.caldazo.sm.provisioning.ui.explorer.ExplorerNode;
import com.caldazo.sm.provisioning.ui.explorer.search.SearchTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Every action handler expects the user object to be a CachedKQIModel; the casts throw
 * ClassCastException otherwise.
 */
public class KqiModelNode extends KqiModelViewNode implements ExplorerNode {

	/**
	 * One logger shared by all nodes; the wizard handler uses it for a debug trace after a
	 * successful update.
	 */
	protected static CTLogger logger = LoggingManager.getLogger(KqiModelNode.class);
	
	/**
	 * Resolved once by the static block below; it stays null if loading fails, and getViewerClass
	 * returns it as it is.
	 */
	static Class viewerClass;									// Panel that displays de output of this viewer       
	
	/**
	 * Command strings carried by ActionNodeEvent; actionPerformed compares against these
	 * constants, so menu entries in getActions must use the same values.
	 */
	static final String ACTION_MODIFY_KQI_MODEL = "modify_kqi_model";
	static final String ACTION_DELETE_KQI_MODEL = "delete_kqi_model";
	static final String ACTION_TEST_KQI_MODEL = "test_kqi_model";
	static final String ACTION_FIND_KQI_MODEL = "find_kqi_model";
	static final String ACTION_HTML_REPORT = "html_report";
	static final String ACTION_COPY_KQI_MODEL = "copy_kqi_model";
	static final String ACTION_REFRESH = "refresh";
	static final String ACTION_PROPERTIES_KQI_MODEL = "properties";
	
	private static final ImageIcon refreshIcon = CTIcon.getIcon("icon.refresh");
	private static final ImageIcon testIcon    = CTIcon.getIcon("icon.testValidate");
	private static final ImageIcon findIcon    = CTIcon.getIcon("icon.find");
	
	KQIModelService modelService = (KQIModelService) ServiceManager.getServiceManager().lookupService(KQIModelService.class);
	
	

	static {
		try {
			
			// The class is loaded by name through the resource helper; a failure is only printed
			// to the console and does not stop this class from initialising.
			viewerClass = CTResourceHelper.forName("com.caldazo.sm.provisioning.kqimodeleditor.explorer.KqiModelView");
		}
		catch (Exception e) {
			System.out.println("Cannot load KqiModelView");
			e.printStackTrace();
		}
	}
	
    /**
     * Asks for confirmation, deletes the model on the server, then removes this node and selects
     * its former parent; on a CacheException the node stays in the tree and an error dialog is
     * shown.
     */
    public void invokeDeleteKqiModelAction(ActionNodeEvent evt) {
		
        JTree tree = (JTree) evt.getSource();		

		// Getting the CachedKQIModel part of the userObject
		String modelName = ((CachedKQIModel) getUserObject()).getModelName();
		// A No answer returns before any server call, so nothing changes.
		if (!CTChoiceDialog.createInstance(tree).askYesNo("Delete Kqi Model?", "Do you really want to delete the following KQI model?\n  - " + modelName
												+ "\n Deleted KQI models cannot be recovered.")) 
        return;

		// De-registers the newly removed KQI model from the configuration      
		try {
			KQIModelService modelService = (KQIModelService) ServiceManager.getServiceManager().lookupService(KQIModelService.class);
			modelService.deleteKqiModel(modelName);
		}
		catch(CacheException cex) {
			CTMessageDialog.createInstance(tree, true).showErrorMessage("The deletion of the model failed", cex);
			return;
		}		

		// Deleting the KQI model node
		CategoryNode parent = (CategoryNode) getParent();
		((DefaultTreeModel) tree.getModel()).removeNodeFromParent(this);
		// The parent was captured before removeNodeFromParent because getParent no longer reaches
		// it afterwards; the root/parent path assumes the category sits directly under the root.
		tree.setSelectionPath(new TreePath(new Object[] {tree.getModel().getRoot(), parent}));
		
		// Only a TreeView can update its action states after the selection change; a plain JTree
		// skips this.
		if (tree instanceof TreeView)
			((TreeView)tree).fireActionUpdate(null);

    }
	
    /**
     * Loads the full model, shows a three-step wizard seeded with it, and leaves saving to
     * ModificationWizardHandler, which reacts when the wizard finishes or is cancelled.
     */
    public void invokeModifyKqiModelAction(ActionNodeEvent evt) {
		
        JTree tree = (JTree) evt.getSource();

		// Getting from the server the whole KqiModelValue
		KqiModelValue model;
		try {
			KQIModelService modelService = (KQIModelService) ServiceManager.getServiceManager().lookupService(KQIModelService.class);
			// The wizard needs the complete KqiModelValue; the cached entry only supplies the name
			// used to fetch it.
			model = modelService.getKqiModel(((CachedKQIModel) getUserObject()).getModelName());  
	 	}
		catch(CacheException e) {
			CTMessageDialog.createInstance(tree, true).showErrorMessage("Kqi Model Information cannot be retrieved", e);
			return;
		}
 
		// Create a new wizard and register us as listener
		// for events
			CTDefaultWizardPanelModel panelModel = new CTDefaultWizardPanelModel();
			panelModel.addWizardPanel("Model Name"  , new KqiIdWizardPanel(true) , 1);
			panelModel.addWizardPanel("Details", DetailsWizardPanel.getDefault(true), 2);		
			panelModel.addWizardPanel("Combination", CombinerWizardPanel.getDefault(), 3);
			// The data model's user object is set to the fetched model below; on finish the
			// handler reads that same user object and sends it as the update.
			CTWizard wizard = new CTDefaultWizard(panelModel, new CTDefaultWizardDataModel());
		// Insert the model into the wizard, right now any change in the wizard will
		// result in a modification
		((CTDefaultWizardDataModel) wizard.getWizardView().getWizardDataModel()).setUserObject(model);
		
		// Create a Dialog around the wizard
        CTWizardDialog dialog = CTWizardDialog.createInstance(tree, wizard, true);
		dialog.setTitle("Modify Combined KQI model "+((CachedKQIModel) getUserObject()).getModelName());
			
		// Load first wizard panels
        wizard.startWizard();
		
		// Add a wizard listener to this node
		wizard.addWizardListener(new ModificationWizardHandler(evt));


		// Shows the dialog wrapping the wizard centered
		dialog.setSize(new Dimension(700,550));
		dialog.center();
        // The listener was added before the dialog is shown, so finishing or cancelling reaches
        // ModificationWizardHandler.
        dialog.show();
       
    }

	/**
	 * Rebuilds this node from the cache: children are dropped, the CachedKQIModel is looked up
	 * again by name, and the node is either reloaded and reselected or removed when the cache no
	 * longer has it.
	 */
	public void invokeRefreshAction(ActionNodeEvent evt) {

		// The selection path is restored by hand after the children
		// have been removed and reloaded


		JTree tree = (JTree) evt.getSource();
	    
			
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		// Children are cleared before the cache lookup; model.reload(this) below then reports the
		// changed subtree to the tree's listeners.
		removeAllChildren();

		CachedKQIModel ckm = (CachedKQIModel) getUserObject();
		String name = ckm.getModelName();

		KQICacheService cacheService = (KQICacheService) ServiceManager.getServiceManager().lookupService(KQICacheService.class);
		// A null result means the name is no longer cached, for instance after the model was
		// deleted.
		ckm = cacheService.getCachedKQIModel(name);
		 
		if (ckm == null) {
			// This means this model has not been found anymore in the cache
			// For instance because it has been deleted 
 			CategoryNode parent = (CategoryNode) getParent();
			((DefaultTreeModel) tree.getModel()).removeNodeFromParent(this);
			tree.setSelectionPath(new TreePath(new Object[] {tree.getModel().getRoot(), parent}));
		}
		else {			
			// Replaces the stale user object so toString and later actions use the fresh cache
			// entry.
			setUserObject(ckm);
			TreePath path = new TreePath(model.getPathToRoot(this));
			model.reload(this);
			// Selection is cleared, then set again after the node is made visible and expanded, so
			// the refreshed node ends up selected.
			tree.clearSelection();
			tree.makeVisible(path);
			tree.expandPath(path);
			tree.setSelectionPath(path);	    
		}
        
	}

	/**
	 * Opens the tester for this model, identified only by its name.
	 */
	public void invokeTestAction(ActionNodeEvent evt) {

		JTree tree = (JTree) evt.getSource();
		KqiTestDialog.showTester(tree, ((CachedKQIModel) getUserObject()).getModelName());
	}

	public void invokeSearchAction(ActionNodeEvent evt) {

		JTree tree = (JTree) evt.getSource();
	 
		// getParent climbs to the enclosing CTFrame; the cast assumes that frame is an AWT Frame,
		// and a tree outside any CTFrame yields null.
		Frame parent = (Frame) getParent(tree);
			
		// The search runs over the whole tree passed in, not only this node.
		SearchTree st = new SearchTree(tree, parent);	
	    
		st.invokeSearch();
	}	
	
	/**
	 * Shows a property sheet over the full model and saves changes only when the data model is
	 * dirty and the dialog was validated; after a save attempt it refreshes the node.
	 */
	public void invokePropertiesAction(ActionNodeEvent evt) {
		
		JTree tree = (JTree) evt.getSource();
		
		KQIModelService modelService = (KQIModelService) ServiceManager.getServiceManager().lookupService(KQIModelService.class);
		KqiModelValue model;
		
		// Testing whether model can be retrieved
		try {
			model = modelService.getKqiModel(((CachedKQIModel) getUserObject()).getModelName());
		}
		catch(CacheException e) {
			CTMessageDialog.createInstance(tree, true).showErrorMessage("Kqi Model Information cannot be retrieved", e);
			return;
		}
		// The enclosing frame owns the property dialog and the error dialogs from here on.
		Frame parent = (Frame) getParent(tree);
                String name =((CachedKQIModel) getUserObject()).getModelName();
                try {
                    model = modelService.getKqiModel(name);
                } catch (CacheException ex) {
                    CTMessageDialog.createInstance(parent, true).showErrorMessage("Kqi Model Information cannot be retrieved", ex);
                    return;
                }

                CTPropertyPagePanel[] panels = null;

                // All pages share one data model, so edits on any page change the same
                // KqiModelValue and set one dirty flag.
                KqiPropertyPageDataModel dataModel = new KqiPropertyPageDataModel(model);
		// Example: a CombinedKqiModelValue gets three pages (description, characteristics,
		// calculation); any other model gets only the first two.
		if ( model instanceof CombinedKqiModelValue) {			
			panels = new CTPropertyPagePanel[3];
			panels[0] = new KqiDescriptionPropertyPagePanel(dataModel);
			panels[1] = new KqiCharacteristicsPropertyPagePanel(dataModel);
			panels[2] = new KqiCalculationPropertyPagePanel(dataModel);			
		}		 
		else {			
			panels = new CTPropertyPagePanel[2];
			panels[0] = new KqiDescriptionPropertyPagePanel(dataModel);
			panels[1] = new KqiCharacteristicsPropertyPagePanel(dataModel);
		}
                
                CTDefaultPropertySheet psheet = new KqiModelPropertySheet(panels);
		
                KqiModelPropertyDialog pdialog = new KqiModelPropertyDialog(parent, psheet, true, name);
		
		// Changed values are persisted only if the dialog was validated
		pdialog.setVisible(true);
		// Both checks are needed: edits from a dialog that was not validated are dropped, and a
		// validated dialog with no edits sends nothing to the server.
		if (dataModel.isDirty()) {
			if (pdialog.isValidated()) {			
					try {						
						modelService.updateKqiModel(dataModel.getKqiModel());
					}
					catch(CacheException updateEx) {
						CTMessageDialog.createInstance(parent, true).showErrorMessage("Kqi Model Information cannot be updated", updateEx);
					}
					// The refresh runs even when the update failed, so the node shows the cache
					// state in either case.
					actionPerformed(new ActionNodeEvent(tree, ACTION_REFRESH, this));			
			}
		} 
	}  
	

	/**
	 * Walks up the component hierarchy recursively until it reaches a CTFrame or runs out of
	 * parents; it returns null when no CTFrame encloses comp.
	 */
	private Component getParent(Component comp) {
		
		if (comp instanceof CTFrame || comp == null)
			return comp;			
		return getParent(comp.getParent()); 
	}
	
	/**
	 * Dispatches on an exact string match of the command; an unknown command does nothing. Copy is
	 * handled inline by putting the CachedKQIModel user object on the editor clipboard.
	 */
	public void actionPerformed(ActionNodeEvent evt) {
		
		String action = evt.getActionCommand();
		if (action.compareTo(ACTION_MODIFY_KQI_MODEL) == 0)  
			invokeModifyKqiModelAction(evt);
		else if (action.compareTo(ACTION_DELETE_KQI_MODEL) == 0)
			invokeDeleteKqiModelAction(evt);
		else if (action.compareTo(ACTION_REFRESH) == 0) 
		        invokeRefreshAction(evt);
		else if (action.compareTo(ACTION_TEST_KQI_MODEL) == 0)
			invokeTestAction(evt);	
		else if (action.compareTo(ACTION_COPY_KQI_MODEL) == 0)
			KqiModelClipboard.setClipboard(this.getUserObject());
		else if (action.compareTo(ACTION_FIND_KQI_MODEL) == 0)
			invokeSearchAction(evt);
		else if (action.compareTo(ACTION_PROPERTIES_KQI_MODEL) == 0)
			invokePropertiesAction(evt);
                else if (action.compareTo(ACTION_HTML_REPORT) == 0)
			invokeReportAction(evt);
		
	}

        /**
         * Fetches the full model and asks for a file name, defaulting to model_<name>.html in the
         * working directory. It then writes the report asynchronously into that file and offers to
         * open it in the external browser.
         */
        public void invokeReportAction(ActionNodeEvent evt) {
                JTree tree = (JTree) evt.getSource();
                PrintWriter writer = null;
                JFileChooser choose = new JFileChooser();
                // Getting the selected CachedKQIModel
                CachedKQIModel ckm = (CachedKQIModel) getUserObject();
                KqiModelValue kmv = null;
                try {
                    KQIModelService modelService = (KQIModelService) ServiceManager.getServiceManager().lookupService(KQIModelService.class);
                    kmv = modelService.getKqiModel(ckm.getModelName());
                } catch (CacheException e) {
                        CTMessageDialog.createInstance(tree, true).showErrorMessage("Kqi Model Information cannot be retrieved", e);
                        return;
                }
                
                choose.setFileSelectionMode(JFileChooser.FILES_ONLY);

                File file=null;
                File currentDir = new File(System.getProperty("user.dir"));
                choose.setCurrentDirectory(currentDir);
                choose.setSelectedFile(new File("model_"+ckm.getModelName()+".html"));
                int res    = choose.showSaveDialog(tree);
                try {
	                // Cancelling the chooser returns inside the try block, before any file is
	                // opened.
	                if (res != JFileChooser.APPROVE_OPTION) return;
	                currentDir = choose.getCurrentDirectory();
	                file = choose.getSelectedFile();
	
	                writer = new PrintWriter(new FileOutputStream(file));
	                Reporter reporter = new Reporter(writer);
	                ReportAsync async = new ReportAsync(reporter,kmv);
	                // The Reporter runs in the background under a progress dialog; any exception
	                // from opening the file or starting the job shows the save error and stops
	                // here.
	                CTAsyncDialog.startAsync(tree, "Generating KQI Model report", async);
                }
                catch (Exception e) {
              	 CTMessageDialog.createInstance(tree, true).showErrorMessage("I/O Report", "Cannot save KQI model report", e );
              	 return;
                }

                URL url;
				try {
					// A malformed URL ends the method without a message and without asking about
					// viewing.
					url = file.toURL();
					System.out.println(url.toExternalForm());
				} catch (MalformedURLException e) {
					return;
				}
	            // Only a Yes answer opens the browser; if display fails an error dialog is shown
	            // and the written file is left in place.
	            if (CTChoiceDialog.createInstance(tree).askYesNo("Report Generation", "Do you want to see the report?" ) ) {
	    	            try  {
	    	            	CTExternalBrowser.getInstance().displayURL(url);
	    	            } catch (IOException e) {
		               	 CTMessageDialog.createInstance(tree, true).showErrorMessage("I/O Report", "Cannot visualise KQI model report", e );
	    	            }
	            }
        }
                
	/**
	 * Combined models get the full menu: refresh, delete, modify, copy, test, find, properties and
	 * report. Other models get only refresh, find, properties and report. Null entries mark
	 * separators, and each action sends its command back to this node.
	 */
	public Action[] getActions() {
		
		Action[] actions;

		CachedKQIModel ckm = (CachedKQIModel) getUserObject();
		if (ckm.isCombined()) {
			actions = new Action[] { 
					new DefaultTreeViewAction(new ActionDescription("Refresh"  , ACTION_REFRESH      , 'R'), this, this, true, refreshIcon),					
					new DefaultTreeViewAction(new ActionDescription("Delete"   , ACTION_DELETE_KQI_MODEL, 'D'), this, this),
					new DefaultTreeViewAction(new ActionDescription("Modify"   , ACTION_MODIFY_KQI_MODEL, 'M'), this, this),
					new DefaultTreeViewAction(new ActionDescription("Copy"     , ACTION_COPY_KQI_MODEL  , 'C'), this, this),
					null, // --------------------------
					new DefaultTreeViewAction(new ActionDescription("Test and Validate", ACTION_TEST_KQI_MODEL, 'V'), this, this, true, testIcon),
					new DefaultTreeViewAction(new ActionDescription("Find"     , ACTION_FIND_KQI_MODEL  , 'I'), this, this, true, findIcon),					
					null, // --------------------------
					new DefaultTreeViewAction(new ActionDescription("Properties", ACTION_PROPERTIES_KQI_MODEL, 'P'), this, this),
					null, // --------------------------
					new DefaultTreeViewAction(new ActionDescription("HTML Report", ACTION_HTML_REPORT, 'L'), this, this) };
		}
		else {
			actions = new Action[] { 
					new DefaultTreeViewAction(new ActionDescription("Refresh"  , ACTION_REFRESH      , 'R'), this, this, true, refreshIcon),
					new DefaultTreeViewAction(new ActionDescription("Find"     , ACTION_FIND_KQI_MODEL  , 'I'), this, this, true, findIcon),					
					null, // --------------------------
					new DefaultTreeViewAction(new ActionDescription("Properties", ACTION_PROPERTIES_KQI_MODEL, 'P'), this, this),
					null, // --------------------------
					new DefaultTreeViewAction(new ActionDescription("HTML Report", ACTION_HTML_REPORT, 'L'), this, this) };
		}
		return actions;
	}    

	/**
	 * The tree label is the model name taken from the cached user object.
	 */
	public String toString() {
		return ((CachedKQIModel) getUserObject()).getModelName();
	}
	
	public Class getViewerClass() {
		return viewerClass;
	}

	/**
	 * Handler for the modification wizard
	 */

	private class ModificationWizardHandler implements CTWizardListener {

		/**
		 * Captured when the handler is built, before the wizard runs, so the later refresh targets
		 * the node that started the edit.
		 */
		TreeView tree = null;
		KqiModelNode node;
		CategoryNode catNode = null;

		/**
		 * Requires the event source to be a TreeView and the event node a KqiModelNode; otherwise
		 * the casts throw ClassCastException.
		 */
		public ModificationWizardHandler(ActionNodeEvent evt) {
			tree = (TreeView) evt.getSource();
			node = (KqiModelNode) evt.getNode();
			catNode = (CategoryNode) node.getParent();			
		}

        /**
         * Cancelling with no changes does nothing; if the wizard data is dirty, the node is
         * refreshed so that it shows the cache state rather than the unsaved edits.
         */
        public void wizardCancelled(CTWizard wizard) {

			// Modification cancelled
			// The best way is probably to refresh the node to make sure
			// it is really in a consistent state
			if (!((CTDefaultWizardDataModel) wizard.getWizardView().getWizardDataModel()).isDirty()) return;
			node.actionPerformed(new ActionNodeEvent(tree, ACTION_REFRESH, node));
			return;

        }

        public void wizardFinished(CTWizard wizard) {

			// An unchanged wizard means no server call and no refresh.
			if (!((CTDefaultWizardDataModel) wizard.getWizardView().getWizardDataModel()).isDirty()) return;
			
			KqiModelValue model = (KqiModelValue) ((CTDefaultWizardDataModel) wizard.getWizardView().getWizardDataModel()).getUserObject();
			try { 
			
				try {
					KQIModelService modelService = (KQIModelService) ServiceManager.getServiceManager().lookupService(KQIModelService.class);
					// Sends the wizard's user object, which is the model loaded in
					// invokeModifyKqiModelAction.
					modelService.updateKqiModel(model);
				}
				catch(CacheException cex) {
				    CTMessageDialog.createInstance(tree, true).showErrorMessage("Modification of KQI Model refused by Server", cex);
					// This return still passes through the finally block, so the node is refreshed
					// after a refused update too.
					return;
				}

				logger.debug4("KqiModelNode: Model Updated!");			

				
			} finally {
				// Update the KqiModelNode
				// To update this node, we simply refresh it
				node.actionPerformed(new ActionNodeEvent(tree, ACTION_REFRESH, node));
			}
        }

        /**
         * Intermediate page changes are ignored; only finish and cancel act on the model.
         */
        public void wizardChanged(CTWizard wizard) {
		}


	}
}
