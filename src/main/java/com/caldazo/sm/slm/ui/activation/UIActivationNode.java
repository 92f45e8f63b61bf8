package com.caldazo.sm.slm.ui.activation;

import com.caldazo.sm.slm.ui.data.DataAccessor;

/**
 * A selectable item of the user interface (tree node, table row). Its activation code tells
 * which commands apply to it.
 */
public interface UIActivationNode {

  /**
   * Tells which commands apply to the node. Use equals(int) and isEnabled(int) to test a given
   * code.
   */
  int getActivationCode();

  /**
   * @return whether the node has the activation code
   */
  boolean equals(int activationCode);

  /**
   * @return whether the commands of the activation code apply to the node
   */
  boolean isEnabled(int activationCode);

  /**
   * @return the data of the node, or null
   */
  DataAccessor getDataAccessor();
}
