package com.caldazo.sm.slm.ui.property;

import com.caldazo.sm.slm.ui.activation.UIActivationNode;

/**
 * Fills the property table with the properties of a node.
 */
public interface PropertyTableVisitor {

  void visit(UIActivationNode node, PropertyTableModel table);

  void doubleClicked(UIActivationNode node);
}
