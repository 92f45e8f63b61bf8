/*
 * The root of the KQI model explorer tree; its four actions are dispatched by action command in
 * actionPerformed. A refresh is guarded by a synchronized loading flag. While the flag is set,
 * toString() adds "(...)" and nodeChanged() makes the tree redraw that label; CategoryDiscoverer
 * runs the reload either under an async dialog or on a plain thread. Creating a category runs a
 * one-panel wizard whose WizardHandler checks for existing children case-insensitively, asks the
 * service to create the category, and appends a CategoryNode. The HTML report writes to a
 * user-chosen file through Reporter, then optionally opens it in an external browser.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.browser.CTExternalBrowser;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.dialog.CTAsyncDialog;
import com.caldazo.gui.dialog.CTChoiceDialog;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTFrame;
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
import com.caldazo.sm.kqims.service.kqimodel.ui.CacheException;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.provisioning.editor.explorer.KqiCategoryViewNode;
import com.caldazo.sm.provisioning.editor.wizard.CategoryWizardPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.report.ReportAsync;
import com.caldazo.sm.provisioning.kqimodeleditor.report.Reporter;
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

/**
 * RootNode is a KqiCategoryViewNode used as the root of the tree
 */
public class RootNode extends KqiCategoryViewNode implements ExplorerNode {

    /** The view for this class **/
    private static Class viewerClass;
    static {
        // The view class is resolved by name when this class is initialised. A failure throws an
        // Error carrying only the message, so RootNode itself cannot be initialised.
        try {
            viewerClass = CTResourceHelper.forName("com.caldazo.sm.provisioning.kqimodeleditor.explorer.RootView");
        } catch (Exception ex) {
            throw new Error(ex.getMessage());
        }
    }

    /** Action commands **/
    static final String ACTION_CREATE_KQI_CATEGORY = "create_kqi_category";
    static final String ACTION_SEARCH_KQI_CATEGORY = "search_kqi_category";
    static final String ACTION_REFRESH = "refresh";
    /**
     * These command strings are the values actionPerformed compares against; an action's
     * ActionDescription must use the same constant to be dispatched.
     */
    static final String ACTION_HTML_REPORT = "html_report";

    private static final ImageIcon refreshIcon = CTIcon.getIcon("icon.refresh");
    private static final ImageIcon createIcon = CTIcon.getIcon("icon.kqiCategory");
    private static final ImageIcon findIcon = CTIcon.getIcon("icon.find");

    /** Are the models being loaded? **/
    private boolean loading = false;

    /** KQI Model Manager **/
    private KQIModelService modelService = null;

    /**
     * The service is looked up once here; the inner WizardHandler also uses this field to create
     * categories.
     */
    public RootNode() {
    	ServiceManager mgr = ServiceManager.getServiceManager();
    	modelService = (KQIModelService)mgr.lookupService(KQIModelService.class);
    }

    /** The actions available on the root node */
    final Action[] actions = {
        /* 0 */
        new DefaultTreeViewAction(new ActionDescription("Refresh", ACTION_REFRESH, 'R'), this, this, true, refreshIcon),

        /* 1 */
        new DefaultTreeViewAction(new ActionDescription("Create Category", ACTION_CREATE_KQI_CATEGORY, 'C'),
                                  this, this, true, createIcon),

        /* 2 */
        new DefaultTreeViewAction(new ActionDescription("Find", ACTION_SEARCH_KQI_CATEGORY, 'I'), this, this, true,
                                  findIcon),

        null,

        /* 4 */
        new DefaultTreeViewAction(new ActionDescription("HTML Report", ACTION_HTML_REPORT, 'L'), this, this)
    };

    /**
     * A compareTo result of 0 means the strings are equal; a command matching none of the four
     * constants is ignored.
     */
    public void actionPerformed(ActionNodeEvent evt) {
        String action = evt.getActionCommand();

        if (action.compareTo(ACTION_CREATE_KQI_CATEGORY) == 0) {
            invokeCreateKqiCategoryAction(evt);
        } else if (action.compareTo(ACTION_REFRESH) == 0) {
            invokeRefreshAction(evt);
        } else if (action.compareTo(ACTION_SEARCH_KQI_CATEGORY) == 0) {
            invokeSearchAction(evt);
        } else if (action.compareTo(ACTION_HTML_REPORT) == 0) {
            invokeReportAction(evt);
        }
    }

    /**
     * The wizard has a single "Category Name" panel. The listener is registered before the dialog
     * is shown, so a finish or cancel reaches WizardHandler.
     */
    public void invokeCreateKqiCategoryAction(ActionNodeEvent evt) {
        JTree tree = (JTree) evt.getSource();

        CTDefaultWizardPanelModel panelModel = new CTDefaultWizardPanelModel();
        panelModel.addWizardPanel("Category Name", CategoryWizardPanel.getDefault(), 1);

        CTWizard wizard = new CTDefaultWizard(panelModel, new CTDefaultWizardDataModel());

        CTWizardDialog dialog = CTWizardDialog.createInstance(tree, wizard, true);
        dialog.setTitle("Create a new KQI Category");

        wizard.startWizard();
        wizard.addWizardListener(new WizardHandler(evt));

        dialog.setSize(new Dimension(450, 250));
        dialog.center();
        dialog.show();
    }

    /**
     * Invoke refresh of the root node **
     *
     * @param evt  an ActionNodeEvent
     */
    public void invokeRefreshAction(ActionNodeEvent evt) {
        // setLoading(true) fails while a reload is running, so a second click returns without
        // starting another discoverer. Otherwise nodeChanged() redraws the label as "KQI Models
        // (...)".
        JTree tree = (JTree) evt.getSource();

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

        // Already loading ? go away !
        if (!setLoading(true)) {
            return;
        }

        model.nodeChanged(this);

        try {
            // If startAsync throws, loading is reset and the error is shown.
            CTAsyncDialog.startAsync(tree, "Reloading models ...", new CategoryDiscoverer(model, tree, this));
        } catch (Exception ex) {
            setLoading(false);
            model.nodeChanged(this);
            CTMessageDialog.createInstance(tree, true).showErrorMessage("Refresh", "Cannot reload KQI models", ex);
        }
    }

    /**
     * Invoke refresh of the root node **
     *
     * @param model  the tree model
     * @param tree   the tree
     */
    public void invokeRefreshAction(DefaultTreeModel model, JTree tree) {

        // Already loading ? go away !
        if (!setLoading(true)) {
            return;
        }

        model.nodeChanged(this);

        // This overload skips the progress dialog and runs the discoverer on a separate thread at
        // normal priority. It is for callers that already hold the tree model and tree.
        Thread thread = new Thread(new CategoryDiscoverer(model, tree, this));
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

    /**
     * Invoke search on the root node **
     *
     * @param evt  an ActionNodeEvent
     */
    public void invokeSearchAction(ActionNodeEvent evt) {
        JTree tree = (JTree) evt.getSource();
        // getParent yields the nearest enclosing CTFrame, or null when there is none. The cast
        // therefore relies on CTFrame being a Frame.
        Frame parent = (Frame) getParent(tree);
        SearchTree search = new SearchTree(tree, parent);
        search.invokeSearch();
    }

    /**
     * Walks up the component hierarchy recursively, stopping at the first CTFrame or when the
     * chain ends in null.
     */
    private Component getParent(Component comp) {
        if (comp instanceof CTFrame || comp == null) {
            return comp;
        } else {
            return getParent(comp.getParent());
        }
    }

    /**
     * The file chooser proposes kqimodel_summary.html in the working directory. Cancelling returns
     * without writing anything. Failures in opening the file or starting the async report show one
     * error dialog and end the method before any browser prompt.
     */
    public void invokeReportAction(ActionNodeEvent evt) {
        PrintWriter out = null;
        JFileChooser choose = new JFileChooser();
        choose.setFileSelectionMode(JFileChooser.FILES_ONLY);
        File file = null;
        File currentDir = new File(System.getProperty("user.dir"));
        choose.setCurrentDirectory(currentDir);
        choose.setSelectedFile(new File("kqimodel_summary.html"));

        JTree tree = (JTree) evt.getSource();
        int res = choose.showSaveDialog(tree);

        try {

            if (res != JFileChooser.APPROVE_OPTION) {
                return;
            }
            currentDir = choose.getCurrentDirectory();
            file = choose.getSelectedFile();
            // The writer is handed to the Reporter, and ReportAsync drives the generation under
            // the async dialog.
            out = new PrintWriter(new FileOutputStream(file));
            Reporter reporter = new Reporter(out);
            ReportAsync async = new ReportAsync(reporter);
            CTAsyncDialog.startAsync(tree, "Generating KQI Model report", async);
        } catch (Exception e) {
            CTMessageDialog.createInstance(tree, true).showErrorMessage("I/O Report", "Cannot save KQI model report", e);

            return;
        }

        URL url;

        try {
            url = file.toURL();
            // The report's URL is echoed to standard output; a malformed URL silently ends the
            // method.
            System.out.println(url.toExternalForm());
        } catch (MalformedURLException e) {
            return;
        }

        // The browser is opened only on a yes answer, and a failure to open it is reported without
        // affecting the saved file.
        if (CTChoiceDialog.createInstance(tree).askYesNo("Report Generation", "Do you want to see the report?")) {
            try {
                CTExternalBrowser.getInstance().displayURL(url);
            } catch (IOException e) {
                CTMessageDialog.createInstance(tree, true).showErrorMessage("I/O Report",
                                                                            "Cannot visualise KQI model report", e);
            }
        }
    }

    public Action[] getActions() {
        return actions;
    }

    public Class getViewerClass() {
        return viewerClass;
    }

    /**
     * WizardHandler implements the CTWizardListener used to create the category named in the wizard once it is finished.
     */
    private class WizardHandler implements CTWizardListener {
        TreeView tree = null;
        ActionNodeEvent evt = null;
        RootNode rootNode = null;

        /** The log category */
        protected CTLogger category = LoggingManager.getLogger(getClass());

        /** Default Constructor */
        public WizardHandler(ActionNodeEvent evt) {
            this.evt = evt;
            // The event source is cast to TreeView here, while invokeCreateKqiCategoryAction casts
            // the same source to JTree.
            this.tree = (TreeView) evt.getSource();
            this.rootNode = (RootNode) evt.getNode();
        }

        /**
         * Triggered when the wizard is cancelled
         */
        public void wizardCancelled(CTWizard wizard) {
            category.debug4("Wizard Cancelled");
        }

        /**
         * Triggered when the wizard is finished
         */
        public void wizardFinished(CTWizard wizard) {
            // The category name is taken from the wizard data model's user object.
            String name = (String) (((CTDefaultWizardDataModel) wizard.getWizardView().getWizardDataModel()).getUserObject());

            CategoryNode categoryNode = null;

            // Looking for pre-existing category
            if (rootNode.getChildCount() > 0) {
                // Walks the root's children as CategoryNode siblings. Names are compared ignoring
                // case, so "Network" clashes with an existing "network", and the handler stops
                // before contacting the service.
                categoryNode = (CategoryNode) rootNode.getFirstChild();

                while (categoryNode != null) {
                    if (name.compareToIgnoreCase(categoryNode.toString()) == 0) {

                        CTMessageDialog.createInstance(tree, true).showErrorMessage("Creation Failure",
                                                                                    "A Category named " + name +
                                                                                    " already exists.");
                        return;
                    }

                    categoryNode = (CategoryNode) categoryNode.getNextSibling();
                }
            }

            try {
                // If the service rejects the creation, an error is shown and the tree is refreshed
                // so it reflects the server's categories.
                modelService.createCategory(name);
            } catch (CacheException cex) {
                CTMessageDialog.createInstance(tree, true).showErrorMessage("Creation Failure",
                                                                            "Creation of category refused by server.\n" +
                                                                            "Check if the category already exists.",
                                                                            cex);
                invokeRefreshAction(evt);
                return;
            }

            // The new node is appended after the existing children, with no sorting.
            categoryNode = new CategoryNode();
            categoryNode.setUserObject(name);
            ((DefaultTreeModel) tree.getModel()).insertNodeInto(categoryNode, rootNode, rootNode.getChildCount());
        }

        /**
         * Triggered when the wizard is changed
         */
        public void wizardChanged(CTWizard wizard) {
        }
    }

    /**
     * Returns false only when asked to set true while already loading. Otherwise it stores the
     * value and returns it, so setLoading(true) on an idle node returns true and setLoading(false)
     * always returns false. Synchronisation keeps two concurrent refresh requests from both seeing
     * the flag unset.
     */
    synchronized boolean setLoading(boolean loading) {
        if (loading && this.loading) {
            return false;
        }

        this.loading = loading;

        return loading;
    }

    /**
     * The tree shows this text as the node label, which is why refresh calls nodeChanged() after
     * changing the flag.
     */
    public String toString() {
        if (loading) {
            return "KQI Models (...)";
        } else {
            return "KQI Models";
        }
    }
}
