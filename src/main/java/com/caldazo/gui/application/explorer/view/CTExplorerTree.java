/*
 * Shows explorer nodes with their own icons and lets the selected ones be dragged out as a copy.
 * The renderer changes only the icon, and the transfer handler wraps the selected explorer nodes
 * in a CTExplorerNodeBaseSet.
 */
package com.caldazo.gui.application.explorer.view;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBaseSet;
import com.caldazo.gui.control.CTTree;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A tree of explorer nodes: nodes show their icons, and the selected nodes can be dragged
 * (as a {@link CTExplorerNodeBaseSet}).
 */
public class CTExplorerTree extends CTTree {

  public CTExplorerTree() {
    super();
    setRootVisible(true);
    setShowsRootHandles(true);
    setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
          boolean leaf, int row, boolean hasFocus) {
        // The standard renderer sets text, colours and the default icon first; a node's own icon
        // replaces it only when non-null.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof CTExplorerNodeBase && ((CTExplorerNodeBase) value).getIcon() != null)
          setIcon(((CTExplorerNodeBase) value).getIcon());
        // One renderer component is reused for every cell, so the icon must be set anew each call.
        return this;
      }
    });
    setDragEnabled(true);
    setTransferHandler(new TransferHandler() {
      public int getSourceActions(JComponent c) {
        // Only COPY is offered, so a drop cannot ask for a move.
        return COPY;
      }
      protected Transferable createTransferable(JComponent c) {
        TreePath[] paths = getSelectionPaths();
        // With nothing selected no transferable is made and no drag starts.
        if (paths == null)
          return null;
        List nodes = new ArrayList();
        // Selected nodes of other types are skipped, so a selection of only such nodes still gives
        // an empty set.
        for (int i = 0; i < paths.length; i++)
          if (paths[i].getLastPathComponent() instanceof CTExplorerNodeBase)
            nodes.add(paths[i].getLastPathComponent());
        return new CTExplorerNodeBaseSet(nodes);
      }
    });
  }
}
