package com.caldazo.gui.application.explorer.tree.spi;

import com.caldazo.gui.util.CTUIException;

/**
 * Finds the children of an explorer node.
 */
public interface CTDiscoveryService {

  /**
   * @param context the user object of the node expanded
   * @return the children this service knows of (null or empty if none)
   */
  CTExplorerNodeBase[] getChildren(Object context) throws CTUIException;
}
