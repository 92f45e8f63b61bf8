/*
 * Explorer tree node for one KQI category, whose user object is the category name. The tree takes
 * menu entries from getActions and sends the chosen command to actionPerformed. actionPerformed
 * dispatches on the command string to refresh the node, create or paste a combined model through a
 * wizard, delete the category, search the tree or write an HTML report. The loading flag, changed
 * through setLoading, stops a second refresh from starting while one runs and adds a marker to the
 * label. Service access goes through KQIModelService, whose class is loaded once by loadClass and
 * kept in a static field.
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
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CacheException;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.provisioning.editor.explorer.KqiCategoryViewNode;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiModelClipboard;
import com.caldazo.sm.provisioning.kqimodeleditor.report.ReportAsync;
import com.caldazo.sm.provisioning.kqimodeleditor.report.Reporter;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.CombinerWizardPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.DetailsWizardPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.KqiIdWizardPanel;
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

public class CategoryNode extends KqiCategoryViewNode implements ExplorerNode {
  /**
   * Viewer class for this node type, loaded once when the class initializes. It stays null if
   * loading fails, and getViewerClass then returns null.
   */
  static Class viewerClass = null;
  static {
    try {
      viewerClass = (CTResourceHelper.forName("com.caldazo.sm.provisioning.kqimodeleditor.explorer.CategoryView"));
    } catch(Exception e ) {
      System.out.println("Cannot load KqiModelViewerPanel");
    }
  }

  // Action Commands
  final static String ACTION_CREATE_COMBINED_KQI_MODEL = "create_combined_kqi_model";

  /**
   * actionPerformed compares the event command against these strings to choose a handler.
   */
  final static String ACTION_CREATE_CUSTOM_KQI_MODEL = "create_custom_kqi_model";

  final static String ACTION_PASTE_KQI_MODEL = "paste_kqi_model";

  final static String ACTION_DELETE_KQI_CATEGORY = "delete_kqi_category";

  final static String ACTION_FIND_KQI_MODEL = "delete_kqi_model";

  final static String ACTION_REFRESH = "refresh";

  final static String ACTION_HTML_REPORT = "html_report";

  // Icons
  private final static ImageIcon refreshIcon = CTIcon.getIcon("icon.refresh");

  private final static ImageIcon createIcon = CTIcon.getIcon("icon.combinedKqi");

  private final static ImageIcon findIcon = CTIcon.getIcon("icon.find");

  /**
   * True while a refresh is running. It is changed only through the synchronized setLoading and is
   * read by toString.
   */
  private boolean loading = false;

  public void setUserObject(Object userObject) {
    super.setUserObject(userObject);
  }

  public Action[] getActions() {
    // The array is built anew on each call, and every action targets this node. The null entries
    // sit between groups of actions.
    Action[] actions = new Action[] {
      new DefaultTreeViewAction(new ActionDescription("Refresh", ACTION_REFRESH, 'R'),
                                this,
                                this, true, refreshIcon),

      new DefaultTreeViewAction(new ActionDescription("Create KQI Model", ACTION_CREATE_COMBINED_KQI_MODEL,
                                                      'C'), this, this,
                                                      true, createIcon),
      new DefaultTreeViewAction(new ActionDescription("Delete", ACTION_DELETE_KQI_CATEGORY, 'D'),
                                this, this),
      null,
      new DefaultTreeViewAction(new ActionDescription("Paste", ACTION_PASTE_KQI_MODEL, 'P'), this,
                                this,  false, null),
      new DefaultTreeViewAction(new ActionDescription("Find", ACTION_FIND_KQI_MODEL, 'I'), this,
                                this, true, findIcon),
      null,
      new DefaultTreeViewAction(new ActionDescription("HTML Report", ACTION_HTML_REPORT, 'L'), this,
                                this)
    };
    return actions;
  }

  public void invokePasteKqiModelAction(ActionNodeEvent evt) {
    // The clipboard may hold a full KqiModelValue or a CachedKQIModel, of which only the model
    // name is used.
    Object obj = KqiModelClipboard.getClipboard();


    KqiModelValue val = null;
    if(obj instanceof KqiModelValue)
      val = (KqiModelValue)(KqiModelClipboard.getClipboard());
    else if(obj instanceof CachedKQIModel) {
      CachedKQIModel ckm = (CachedKQIModel) (KqiModelClipboard.getClipboard());
      try {

          // A cached entry is resolved to its full value through the model service. On
          // CacheException, val stays null and the error dialog below is shown.
          KQIModelService modelService =
            (KQIModelService) (Object)
            ServiceManager.getServiceManager().lookupService(
            kqiModelServiceClass != null ?
            kqiModelServiceClass :
            (kqiModelServiceClass =
             loadClass("com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService")));

          // fetch the full KQI model value by its name
          val = modelService.getKqiModel(ckm.getModelName());
        
      }
      catch (CacheException ce) {
      }
    }

    // Only combined models can be pasted; anything else, including an empty clipboard or a failed
    // lookup, reports that no model was copied.
    if(val instanceof CombinedKqiModelValue) {
      invokeCreateCombinedKqiModelAction(evt, val);

    } else {
      JTree tree = (JTree)(evt.getSource());
      CTMessageDialog dia = (CTMessageDialog) CTMessageDialog.createInstance(tree, true);
      dia.showErrorMessage("No model has been copied into the clipboard");
      return;
    }

  }

  /**
   * Opens the three-panel creation wizard on a model for this category. When val is null it uses a
   * new combined model made by the service; otherwise it uses a clone of the given combined value
   * placed in this category. If no model results, the user sees an error and no wizard opens.
   */
  public void invokeCreateCombinedKqiModelAction(ActionNodeEvent evt, KqiModelValue val) {

      KQIModelService modelService =
        (KQIModelService) (Object)
        ServiceManager.getServiceManager().lookupService(
        kqiModelServiceClass != null ?
        kqiModelServiceClass :
        (kqiModelServiceClass =
         loadClass("com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService")));
      boolean modify = false;


      CTDefaultWizardPanelModel panelModel = new CTDefaultWizardPanelModel();
      panelModel.addWizardPanel("Model Name", KqiIdWizardPanel.getDefault(), 1);
      panelModel.addWizardPanel("Details", DetailsWizardPanel.getDefault(modify), 2);
      panelModel.addWizardPanel("Combination", CombinerWizardPanel.getDefault(), 3);

      CTWizard wizard = new CTDefaultWizard(panelModel, new CTDefaultWizardDataModel());

      JTree tree = (JTree)(evt.getSource());
      String category = (String)(getUserObject());

      KqiModelValue kmv=null;

      if(val==null){

        try {
          kmv = (KqiModelValue)modelService.makeCombinedKqiModel(category);
          

        } catch (CacheException cex) {
          kmv=null;
        }
      } else {

        if(val instanceof CombinedKqiModelValue) {
            kmv = modelService.cloneCombinedKqiModel(category, ((CombinedKqiModelValue)val));
                

        } else {
          kmv=null;
        }
      }

      if(kmv == null){
        CTMessageDialog dialog = (CTMessageDialog) CTMessageDialog.createInstance(tree, true);
        dialog.showErrorMessage("System temporarily unable to create a new KQI model. Please try again later.");
        return;
      }


      ((CTDefaultWizardDataModel)(wizard.getWizardView().getWizardDataModel())).setUserObject(kmv);
      // The model was stored in the wizard data model just before, so CreationWizardHandler reads
      // back the same object when the wizard finishes.
      CTWizardDialog dialog =
        (CTWizardDialog)CTWizardDialog.createInstance(tree, wizard, true);

      dialog.setTitle("Create a new Combined KQI Model");

      wizard.startWizard();
      // The handler keeps the event's tree and node, so it can create the model and refresh this
      // category when the wizard finishes.
      wizard.addWizardListener(new CreationWizardHandler(evt));

      dialog.setSize(new Dimension(700, 550));

      dialog.center();
      dialog.show();
  }

  /**
   * Starts a KqiModelDiscoverer thread for this node unless a load is already running. nodeChanged
   * is called first so the tree repaints the label with the loading marker from toString.
   */
  public void invokeRefreshAction(ActionNodeEvent evt) {
    JTree          tree  = (JTree)(evt.getSource());
    DefaultTreeModel model = (DefaultTreeModel)(tree.getModel());

    if(!setLoading(true)) {
      return;
    }
    model.nodeChanged(this);

    Thread thread = new Thread(new KqiModelDiscoverer(model, this));
    thread.setPriority(Thread.NORM_PRIORITY);
    thread.start();
  }

  /**
   * Asks for confirmation, then deletes on the server before touching the tree, so the node is
   * removed only after the server accepts. A refused deletion shows the error and refreshes the
   * category instead. A successful deletion removes the node and selects the tree root.
   */
  public void invokeDeleteKqiCategoryAction(ActionNodeEvent evt) {
    JTree          tree  = (JTree)(evt.getSource());
    DefaultTreeModel model = (DefaultTreeModel)(tree.getModel());

    String category = (String)(getUserObject());
    CTChoiceDialog dialog = (CTChoiceDialog)CTChoiceDialog.createInstance(tree);
    if(!dialog.askYesNo("Delete KQI Category?",
                        "Do you really want to delete the following KQI category?\n  - "
                         + category.toString() + "\nA Deleted KQI category cannot be recovered.")) {
      return;
    }

    try {
            KQIModelService modelService =
            (KQIModelService) (Object)
            ServiceManager.getServiceManager().lookupService(
            kqiModelServiceClass != null ?
            kqiModelServiceClass :
            (kqiModelServiceClass =
             loadClass("com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService")));
            modelService.deleteCategory(category);
    } catch(CacheException cex) {
      CTMessageDialog mssgDialog = (CTMessageDialog)CTMessageDialog.createInstance(tree, true);
      mssgDialog.showErrorMessage("Deletion of category refused by server.\nCheck if the category contains KQI models first.", cex);
      invokeRefreshAction(evt);
      return;
    }

    model.removeNodeFromParent(this);

    tree.getSelectionModel().setSelectionPath(new TreePath(model.getRoot()));
  }

  public void invokeSearchAction(ActionNodeEvent evt) {
    JTree tree = (JTree)(evt.getSource());
    // Finds the enclosing CTFrame to serve as the search window's parent; if there is none, the
    // parent is null.
    Frame parent = (Frame)getParent(tree);
    SearchTree st = new SearchTree(tree, parent);
    st.invokeSearch();
  }

  /**
   * Climbs the component hierarchy recursively and stops at the first CTFrame, or at null above
   * the top.
   */
  private Component getParent(Component comp) {
    if(!(comp instanceof CTFrame) && comp != null)
      return getParent(comp.getParent());
    return comp;
  }

  /**
   * A command that matches none of the constants is ignored.
   */
  public void actionPerformed(ActionNodeEvent evt) {
    String action = evt.getActionCommand();
    if(action.compareTo(ACTION_CREATE_COMBINED_KQI_MODEL) == 0)
      invokeCreateCombinedKqiModelAction(evt, null);
    else if(action.compareTo(ACTION_PASTE_KQI_MODEL) == 0)
      invokePasteKqiModelAction(evt);
    else if(action.compareTo(ACTION_DELETE_KQI_CATEGORY) == 0)
      invokeDeleteKqiCategoryAction(evt);
    else if(action.compareTo(ACTION_REFRESH) == 0)
      invokeRefreshAction(evt);
    else if(action.compareTo(ACTION_FIND_KQI_MODEL) == 0)
      invokeSearchAction(evt);
    else if(action.compareTo(ACTION_HTML_REPORT) == 0)
      invokeReportAction(evt);
  }

  /**
   * Asks for a target file, starting in the working directory with the name category_<name>.html,
   * for example category_Voice.html for the category Voice. Cancelling returns before any file is
   * opened. ReportAsync writes the report under a progress dialog, and afterwards the user may
   * open the file in an external browser.
   */
  public void invokeReportAction(ActionNodeEvent evt) {

    JTree tree = (JTree)(evt.getSource());
    PrintWriter writer = null;
    JFileChooser choose = new JFileChooser();
    String category = (String)(getUserObject());
    choose.setFileSelectionMode(JFileChooser.FILES_ONLY);
    File file = null;

    File currentDir = new File(System.getProperty("user.dir"));
    choose.setCurrentDirectory(currentDir);
    choose.setSelectedFile(new File("category_" + category + ".html"));

    int res = choose.showSaveDialog(tree);

    try {
      if(res != JFileChooser.APPROVE_OPTION)
        return;

      currentDir = choose.getCurrentDirectory();
      file = choose.getSelectedFile();

      // Any exception from here to the async start, such as a file that cannot be opened, shows an
      // error dialog and ends the action.
      writer = new PrintWriter(new FileOutputStream(file));

      Reporter reporter = new Reporter(writer);

      ReportAsync async = new ReportAsync(reporter, category);
      CTAsyncDialog.startAsync(tree, "Generating KQI Model report", async);
    } catch(Exception e) {
      CTMessageDialog errorDialog = (CTMessageDialog)CTMessageDialog.createInstance(tree, true);
      errorDialog.showErrorMessage("I/O Report", "Cannot save KQI model report", e);
      return;
    }

    URL url = null;
    try {
      // Builds the file URL that is handed to the browser; the URL is also printed to standard
      // output.
      url = file.toURL();
      System.out.println(url.toExternalForm());
    } catch(MalformedURLException e) {
      return;
    }

    CTChoiceDialog dialog = (CTChoiceDialog)CTChoiceDialog.createInstance(tree);
    if(dialog.askYesNo("Report Generation", "Do you want to see the report?")) {
      try {
        CTExternalBrowser browser = CTExternalBrowser.getInstance();
        browser.displayURL(url);
      } catch(IOException e) {
        CTMessageDialog errorDialog = (CTMessageDialog)CTMessageDialog.createInstance(tree, true);
        errorDialog.showErrorMessage("I/O Report", "Cannot visualise KQI model report", e);
      }
    }

  }

  public Class getViewerClass() {
    return viewerClass;
  }

  /**
   * Returns false when asked to set true while already loading, which is how a refresh that is
   * already running gets refused. Setting false also returns false. For example, with loading
   * false, setLoading(true) returns true, and a second setLoading(true) returns false.
   */
  synchronized boolean setLoading(boolean value) {
    if(value && loading)
      return false;
    loading = value;
    return loading;
  }

  /**
   * While loading, the label is the superclass text followed by " (...)".
   */
  public String toString() {
    if(loading) {
      return super.toString() + " (...)";
    }

    return super.toString();
  }

  /**
   * Wizard listener that creates the model when the wizard finishes; cancel and change events are
   * ignored.
   */
  private class CreationWizardHandler implements CTWizardListener {
    TreeView  tree     = null;

    CategoryNode catNode = null;
    protected CTLogger category = null;

    public CreationWizardHandler(ActionNodeEvent evt){
      this.category = LoggingManager.getLogger(this.getClass());
      // The event source must be a TreeView, otherwise this cast throws ClassCastException.
      this.tree     = (TreeView)(evt.getSource());
      this.catNode  = (CategoryNode)(evt.getNode());
    }

    public void wizardCancelled(CTWizard wizard) {
    }

    public void wizardFinished(CTWizard wizard) {
      KqiModelValue model = (KqiModelValue)(((CTDefaultWizardDataModel)(wizard.getWizardView().getWizardDataModel())).getUserObject());

      // Debug text is built only when level 4 debugging is on. Any exception while building it is
      // swallowed, so logging cannot stop the creation.
      if(category.isDebug4On()){
        try {
          category.debug4("About to create a model:" + model.toString());
          category.debug4("name:" + model.getModelName());
          category.debug4("computation:" + model.getComputation());
          category.debug4("computation add:" + model.extractComputation());
          category.debug4("weight formula:" + model.extractComputation().getWeightFormula());
          category.debug4("marshall:" + model.extractComputation().marshal());


        } catch(Exception any){}
      }

      try {
        // Creation happens by constructing a KqiModelCreator, and any exception is shown as a
        // refusal by the server.
        new KqiModelCreator(this.tree, model);
      } catch (Exception e) {
        CTMessageDialog dlg = (CTMessageDialog)CTMessageDialog.createInstance(this.tree, true);
        dlg.showErrorMessage("Creation of model refused by server.", e);
      }
      // The refresh runs whether creation succeeded or failed, so the category is rediscovered
      // either way.
      this.catNode.actionPerformed(new ActionNodeEvent(this.tree, ACTION_REFRESH, this.catNode));
    }

    public void wizardChanged(CTWizard wizard) {
    }
  }
  /**
   * KQIModelService class, filled in by the first lookup and reused after that.
   */
  static Class kqiModelServiceClass;
    /**
     * Throws the throwable as the unchecked type T through generic erasure, so loadClass can pass
     * on checked exceptions. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        throw (T) throwable;
    }
    /**
     * Loads a class by name. A ClassNotFoundException is wrapped in NoClassDefFoundError, and
     * other throwables pass through unchanged.
     */
    static Class loadClass(String s)
    {
        try
        {
            try
            {
                return Class.forName(s);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw (new NoClassDefFoundError()).initCause(classnotfoundexception);
            }
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }
    
}
