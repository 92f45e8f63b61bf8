package com.caldazo.sm.gui.monitor.panel;

import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.preference.PreferenceListener;
import com.caldazo.sm.gui.monitor.refresh.RefreshListener;

import javax.swing.Icon;

/**
 * <p>
 * Abstract class needed to group the different subscribers to each refresh
 * manager's event. Strictly speaking, there is no need for a hierarchy between
 * them; however, this implementation allows to share the common code in cleanup
 * and register / unregiter mechanisms. The controller is associated to a view
 * (MonitorPanel).
 * </p>
 */
public abstract class MonitorPanelController implements RefreshListener, PreferenceListener {

  /** Controller of the parent. */
  protected ContainerController parent = null;

  /** Associated view. */
  protected MonitorPanel view = null;

  /** Category of the sub-entities supervised. */
  protected String category = null;

  /** Identifier of the supervised sub-entity. */
  protected String identifier = null;

  /**
   * Default constructor.
   * 
   * @param view
   *          the view to be managed by this controller.
   * @param category
   *          of sub-entities
   * @param id
   *          of the monitored sub-entities
   */
  public MonitorPanelController(MonitorPanel view, String category, String id) {
    super();
    this.view = view;
    this.category = category;
    this.identifier = id;
  }

  /**
   * Get the supervised sub-entities category.
   * 
   * @return the category.
   */
  public String getCategory() {
    return this.category;
  }

  /**
   * Get the supervised sub-entity identifier.
   * 
   * @return the identifier.
   */
  public String getIdentifier() {
    return this.identifier;
  }

  /**
   * Set the parent controller and register this controller to it.
   * 
   * @param parent
   *          controller.
   */
  public void setParentController(ContainerController parent) {
    this.parent = parent;
    // Registration is keyed by identifier, so the identifier must be set before this call.
    this.parent.register(this);
  }

  /**
   * Get the parent controller object.
   * 
   * @return its container's controller.
   */
  public ContainerController getParentController() {
    return this.parent;
  }

  /**
   * Get the view the controller manages.
   * 
   * @return the monitor panel.
   */
  public MonitorPanel getView() {
    return this.view;
  }

  /**
   * Common implementation of cleanup. Each subclass has to invoke this before
   * performing its own operations. If the parent controller is not null, the
   * method unregister() is invoked on it.
   */
  public void cleanup() {
    // A controller that never had a parent can be cleaned up without error.
    if (parent != null) {
      this.parent.unregister(this);
    }
  }

  /**
   * Subclasses must implement this method so the associated view update its
   * icon.
   */
  public abstract Icon getPanelIcon();

  /**
   * Search for the given criteria.
   * 
   * @param cr
   *          the criteria to search for.
   * @return SearchResultSet the result (can be null).
   */
  public abstract SearchResultSet search(StringCriteria cr);

  /**
   * Method to be called after the contracts have been loaded; by default, it
   * does nothing.
   */
  public void notifyContractLoaded() {

  }
}
