package com.caldazo.sm.slm.ui.control.toolbar;

import com.caldazo.sm.slm.ui.activation.UIActivationNode;

/**
 * A tool bar control whose state follows the selected node.
 */
public interface ContextualToolbar {

  /**
   * Brings the control's state up to date for the selected node, which may be null.
   */
  void validateState(UIActivationNode selectedNode);
}
