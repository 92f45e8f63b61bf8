package com.caldazo.sm.slm.ui.menu;

import com.caldazo.sm.slm.ui.activation.UIActivationNode;

/**
 * A menu whose items follow the selected node of an application.
 */
public interface ContextualMenu {

  String getApplicationContext();

  void validateState(UIActivationNode node);
}
