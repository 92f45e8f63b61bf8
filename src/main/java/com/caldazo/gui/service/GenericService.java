package com.caldazo.gui.service;

/**
 * A client service of the user interface (usually the client side of a server session). The
 * {@link ServiceManager} creates, activates and closes the services.
 */
public abstract class GenericService {

  private String name;
  private String description;

  /**
   * Without a name, getName falls back to the class name; without a description, getDescription
   * falls back to an empty string.
   */
  public GenericService() {
    this(null, null);
  }

  public GenericService(String name, String description) {
    this.name = name;
    this.description = description;
  }

  /**
   * Connects the service.
   *
   * @return whether the service is usable
   */
  public abstract boolean activate();

  /**
   * @return whether the service is usable
   */
  public abstract boolean isActive();

  /**
   * Releases the service.
   */
  public void close() {
  }

  /**
   * @return whether the service manager watches the service's state
   */
  public boolean isMonitored() {
    return false;
  }

  public String getName() {
    // Without a name, the simple class name is used; e.g. a.b.FooService gives FooService.
    return name == null ? getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) : name;
  }

  protected void setServiceName(String name) {
    this.name = name;
  }

  protected void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    // Never null: a missing description gives an empty string.
    return description == null ? "" : description;
  }

  public String toString() {
    return getName();
  }
}
