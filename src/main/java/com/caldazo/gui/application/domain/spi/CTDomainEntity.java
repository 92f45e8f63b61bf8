package com.caldazo.gui.application.domain.spi;

import javax.swing.Icon;

/**
 * A domain object as the user interface shows it: name, description and icon.
 */
public interface CTDomainEntity {

  /**
   * @return the domain object
   */
  Object getData();

  /**
   * The text the user interface shows for the domain object.
   */
  String getName();

  String getDescription();

  Icon getIcon();
}
