package com.caldazo.gui.control.search;

/**
 * Tells whether an item matches the text typed to find it.
 */
public interface CTStringMatching {

  /**
   * @param toBeMatched the item
   * @param match the typed text
   * @return whether the item matches
   */
  boolean isMatching(Object toBeMatched, String match);
}
