package com.caldazo.gui.desktop.timezone;

/**
 * Told when an application's time zone display policy changes.
 */
public interface CTTimeZoneListener {

  /**
   * @param abbrevOffset whether zones are shown by abbreviation (else by GMT offset)
   * @param displayPolicy the new policy
   */
  void displayPolicyChanged(boolean abbrevOffset, CTTZDisplayPolicy displayPolicy);
}
