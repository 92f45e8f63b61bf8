package com.caldazo.gui.help;

/**
 * Shows the help of the user interface.
 */
public interface CTHelpManager {

  /**
   * Shows a help topic.
   *
   * @param topic the topic, null for the contents
   */
  void showHelp(String topic);
}
