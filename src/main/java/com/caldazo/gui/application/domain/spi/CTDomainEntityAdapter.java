/*
 * Holds a domain object with an optional name, description and icon, each null until its setter is
 * called. The class declares no abstract method, yet a subclass is needed to create one.
 */
package com.caldazo.gui.application.domain.spi;

import javax.swing.Icon;

/**
 * A {@link CTDomainEntity} holding its values.
 */
public abstract class CTDomainEntityAdapter implements CTDomainEntity {

  /** The domain object. */
  protected Object data;

  private String name = null;
  private String description = null;
  private Icon icon = null;

  public CTDomainEntityAdapter(Object data) {
    this.data = data;
  }

  public Object getData() {
    return data;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public String toString() {
    // Without a name the data's string form is shown, so null data and no name give "null".
    return name == null ? String.valueOf(data) : name;
  }
}
