package com.caldazo.slm.sla.slam.ui.tree;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.slam.ui.util.SlaContainer;

/**
 * Explorer node of one SLA (a leaf); its data is the SLA.
 */
public class SlaContainerNode extends CTExplorerNodeBase {

  public SlaContainerNode(SlaContainer container) {
    // getData casts the user object back, so it must be a SlaContainer.
    super(container);
    setIcon(CTIcon.getIcon("icon.contract"));
    // A leaf: it is marked discovered and allows no children.
    setDiscovered(true);
    setAllowsChildren(false);
  }

  public Object getData() {
    return ((SlaContainer) getUserObject()).getSla();
  }
}
