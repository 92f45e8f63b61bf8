package com.caldazo.sm.slm.ui.psheet;

import com.caldazo.sm.slm.ui.activation.UIActivationData;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;

/**
 * Opens a property sheet on a node.
 */
public class PropertyActivationData implements UIActivationData {

  private final String nodeLabel;
  private final UIActivationNode node;

  public PropertyActivationData(String nodeLabel, UIActivationNode node) {
    this.nodeLabel = nodeLabel;
    this.node = node;
  }

  public String getNodeLabel() {
    return nodeLabel;
  }

  public UIActivationNode getActivationNode() {
    return node;
  }
}
