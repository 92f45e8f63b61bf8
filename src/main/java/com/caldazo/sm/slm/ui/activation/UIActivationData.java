package com.caldazo.sm.slm.ui.activation;

/**
 * What activates a window (e.g. a property sheet): the node it is about.
 */
public interface UIActivationData {

  /**
   * The node the activated window is about, for example the subject of a property sheet.
   */
  UIActivationNode getActivationNode();
}
