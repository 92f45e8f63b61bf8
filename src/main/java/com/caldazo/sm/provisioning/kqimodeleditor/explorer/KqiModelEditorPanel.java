package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.sm.provisioning.ui.ApplicationPanel;
import com.caldazo.sm.provisioning.ui.TreeView;
import com.caldazo.sm.provisioning.ui.event.ActionListEventSource;
import com.caldazo.sm.provisioning.ui.event.ActionListListener;
import com.caldazo.sm.provisioning.ui.explorer.Explorer;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Application panel showing the KQI models in an explorer.
 */
public class KqiModelEditorPanel extends Explorer implements ApplicationPanel, ActionListEventSource {

    /** Icon of the application */
    private static ImageIcon applicationIcon = null;

    static {
        // Loaded once for every instance of the panel.
        applicationIcon = CTResourceHelper.loadIcon("/resources/sm/provisioning/kqimodeleditor/KqiModelEditor32.png");
    }

    /** the explorer (associated with this Kqi Model Editor ) */
    private Explorer explorer = null;

    public KqiModelEditorPanel() {

        initComponent();

        // Define every children (not loaded yet)
        DefaultTreeModel treeModel = (DefaultTreeModel) explorer.getTree().getModel();
        RootNode rootNode = new RootNode();
        // The root must be set before the refresh, which fills it with category nodes.
        treeModel.setRoot(rootNode);

        rootNode.invokeRefreshAction(treeModel, explorer.getTree());

        // Select the root node
        explorer.getTree().setSelectionPath(new TreePath(treeModel.getPathToRoot((TreeNode) treeModel.getRoot())));

    }

    // Used by clone to share the tree model
    protected KqiModelEditorPanel(TreeModel model) {
        // The shared model replaces the explorer's own, so a copy shows the same nodes and skips
        // the refresh.
        initComponent();
        explorer.getTree().setModel(model);
    }

    public void initComponent() {
        // Each call builds a new explorer and adds it to the panel.
        explorer = new Explorer();
        setLayout(new BorderLayout());
        add(explorer, BorderLayout.CENTER);
    }

    /** Returns the icon of the application */
    public ImageIcon getIcon() {
        return applicationIcon;
    }

    /** Returns the title of the application */
    public String getTitle() {
        return "KQI Models";
    }

    /** Returns the short title of the application */
    public String getShortTitle() {
        return "KQI Models";
    }

    /** Sets tree action list listener */
    public void setActionListListener(ActionListListener aListener) {
        ((ActionListEventSource) explorer).setActionListListener(aListener);
    }

    /** Returns tree action list listener */
    public ActionListListener getActionListListener() {
        return ((ActionListEventSource) explorer).getActionListListener();
    }

    /**
     * Returns the version number of this panel
     */
    public String getVersion() {
        return "2.2-August 2004";
    }

    /**
     * Returns a copy of this panel
     */
    public Object clone() {
        // The copy shares the tree model, so node changes appear in both panels.
        return new KqiModelEditorPanel(explorer.getTree().getModel());
    }

    public void activate() {
        // The explorer tree must be a TreeView for this cast.
        TreeView myTree = (TreeView) explorer.getTree();
        // Pushes the current tree actions to the listener each time the panel becomes active.
        myTree.fireActionUpdate();

    }

    public void deactivate() {

    }
}
