package com.caldazo.gui.application.explorer.tree.spi;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

/**
 * Explorer nodes dragged out of an explorer tree.
 */
public class CTExplorerNodeBaseSet implements Transferable {

  /** The flavour of dragged explorer nodes (within this program). */
  public static final DataFlavor INFO_FLAVOR = new DataFlavor(CTExplorerNodeBaseSet.class, "Explorer nodes");

  private final List nodes;

  public CTExplorerNodeBaseSet(List nodes) {
    // Copies the list, so later changes to the caller's list leave the dragged set unchanged.
    this.nodes = new ArrayList(nodes);
  }

  /**
   * @return the nodes ({@link CTExplorerNodeBase})
   */
  public List getExplorerNodes() {
    // The set's own list is returned, not a copy.
    return nodes;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {INFO_FLAVOR};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return INFO_FLAVOR.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    // The transfer data is this set itself; receivers read the nodes with getExplorerNodes.
    return this;
  }
}
